/*
 * Cancelling a browser dialog only dismisses it, with no other effect on the browser. The stored
 * browser reference is not read.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BrowserCancelListener implements DialogInterface.OnCancelListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	BrowserCancelListener(Browser browser,CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();		
	}

}
