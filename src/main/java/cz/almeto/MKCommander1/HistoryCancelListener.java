/*
 * Dismisses the history dialog when it is cancelled and does nothing else. The owning button
 * listener is stored but not read.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HistoryCancelListener implements DialogInterface.OnCancelListener {
	final HistoryButtonListener owner;
	final CustomAlertDialog dialog;
	HistoryCancelListener(HistoryButtonListener owner2, CustomAlertDialog d1) {
		owner = owner2;
		dialog = d1;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();

	}

}
