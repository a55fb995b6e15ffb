/*
 * Clicking dismisses the stored dialog and runs no other confirm step. The browser reference is
 * kept but not read.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogOkClickListener implements View.OnClickListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	DialogOkClickListener(Browser browser,CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
	
}
