package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * OK button handler for the help dialog from HelpButtonListener; clicking it dismisses that
 * dialog.
 */
final class HelpOkListener implements android.view.View.OnClickListener {
	final HelpButtonListener parent;
	final CustomAlertDialog dialog;
	
	HelpOkListener(HelpButtonListener helpButton, CustomAlertDialog dialog) {
		parent = helpButton;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
