/*
 * Click listener that closes the custom alert dialog given to its constructor, whatever view was
 * clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissDialogClickHandler implements View.OnClickListener
{
	final Browser owner;	
	final CustomAlertDialog dialog;
	
	
	DismissDialogClickHandler(Browser owner, CustomAlertDialog d)
	{
		this.owner = owner;
		this.dialog = d;
	}

	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
