/*
 * Cancelling the bookmark dialog, by back key or outside touch, only dismisses it. The browser is
 * kept but not used.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkCancelListener implements DialogInterface.OnCancelListener {
	final Browser browser;
	final CustomAlertDialog dialog;

	BookmarkCancelListener(Browser browser, CustomAlertDialog dialog1) {
		this.browser = browser;
		dialog = dialog1;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();

	}

}
