package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * OK button handler for the dialog built by TimeButtonsHelpListener; clicking it dismisses that
 * dialog and does nothing else.
 */
final class TimeButtonsHelpOkListener implements android.view.View.OnClickListener {
	final TimeButtonsHelpListener parent;
	final CustomAlertDialog dialog;
	
	TimeButtonsHelpOkListener(TimeButtonsHelpListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
