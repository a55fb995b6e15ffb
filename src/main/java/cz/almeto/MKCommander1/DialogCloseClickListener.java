/*
 * Clicking closes the given dialog and does nothing else. The browser reference is kept but not
 * read.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCloseClickListener implements View.OnClickListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	DialogCloseClickListener(Browser browser,CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
	
}
