/*
 * Click listener that closes the custom alert dialog passed to its constructor alongside the
 * browser, whatever view was clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissDialogClickListener4 implements View.OnClickListener
{
	final Browser owner;
	final CustomAlertDialog dialog;
	
	
	DismissDialogClickListener4(Browser owner, CustomAlertDialog dialog)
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
