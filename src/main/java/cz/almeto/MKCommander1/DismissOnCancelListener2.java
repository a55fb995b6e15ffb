/*
 * Cancel handler that dismisses the stored dialog, so a cancel, for example from the back key or
 * an outside touch, closes it with no further action.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {
	@SuppressWarnings("hiding")
	final Browser owner;
	final CustomAlertDialog dialog;
	
	DismissOnCancelListener2(Browser owner, CustomAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
