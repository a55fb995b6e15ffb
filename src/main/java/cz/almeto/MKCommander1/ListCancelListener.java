/*
 * Cancelling a list dialog only dismisses it. The browser is stored but not used.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ListCancelListener implements DialogInterface.OnCancelListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	ListCancelListener(Browser b1,CustomAlertDialog d1){
		browser = b1;
		dialog = d1;
	}
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();	
		
	}

}
