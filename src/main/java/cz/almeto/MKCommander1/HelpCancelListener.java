package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Dismisses the help dialog opened by HelpButtonListener when it is cancelled, for example by the
 * back key.
 */
final class HelpCancelListener implements android.content.DialogInterface.OnCancelListener {
	final HelpButtonListener parent;
	final CustomAlertDialog dialog;
	
	HelpCancelListener(HelpButtonListener helpButton, CustomAlertDialog dialog) {
		parent = helpButton;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
