/*
 * Dismisses the time-buttons help dialog opened by TimeButtonsHelpListener when it is cancelled,
 * for example by the back key.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class TimeButtonsHelpCancelListener implements DialogInterface.OnCancelListener {
	final TimeButtonsHelpListener parent;
	final CustomAlertDialog dialog;
	
	TimeButtonsHelpCancelListener(TimeButtonsHelpListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
