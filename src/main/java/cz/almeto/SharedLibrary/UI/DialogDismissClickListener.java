/*
 * Dismisses the CustomAlertDialog given at construction on any click of the view it is attached
 * to; the clicked view itself is not examined.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogDismissClickListener implements View.OnClickListener
{
	final BasePropertiesFragment owner;
	final CustomAlertDialog dialog;

	DialogDismissClickListener(BasePropertiesFragment owner, CustomAlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
