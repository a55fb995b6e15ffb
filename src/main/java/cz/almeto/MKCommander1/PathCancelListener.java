/*
 * Cancelling the path dialog only dismisses it, leaving the browser path as it was.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class PathCancelListener implements DialogInterface.OnCancelListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	PathCancelListener(Browser browser,CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();		
	}

}
