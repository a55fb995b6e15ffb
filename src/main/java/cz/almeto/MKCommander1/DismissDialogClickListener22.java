/*
 * Click listener that closes the custom alert dialog passed to its constructor, whatever view was
 * clicked; it is built with the equalizer-presets click listener as its owner.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissDialogClickListener22 implements View.OnClickListener
{
	final EqPresetsClickListener owner;
	final CustomAlertDialog dialog;
	
	
	DismissDialogClickListener22(EqPresetsClickListener owner, CustomAlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	
	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
