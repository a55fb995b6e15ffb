package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Click handler whose only effect is to dismiss the stored dialog, so whatever view it is attached
 * to closes the dialog without applying anything.
 */
final class DialogDismissListener2 implements View.OnClickListener {
	final CustomAlertDialog dialog;
	@SuppressWarnings("hiding")
	final Browser owner;
	
	DialogDismissListener2(Browser owner, CustomAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
