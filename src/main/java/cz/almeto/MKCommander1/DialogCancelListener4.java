/*
 * When the dialog is cancelled, for example by the back key, this explicitly dismisses it, so
 * cancelling ends the same way as closing through a button.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
	final CustomAlertDialog dialog;
	@SuppressWarnings("hiding")
	final Browser owner;
	
	DialogCancelListener4(Browser owner, CustomAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
