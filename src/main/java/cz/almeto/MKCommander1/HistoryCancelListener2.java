package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Dismisses the history dialog opened by HistoryDialogClickListener when it is cancelled, so the
 * list closes without changing the filter field.
 */
final class HistoryCancelListener2 implements DialogInterface.OnCancelListener {
	final CustomAlertDialog dialog;
	final HistoryDialogClickListener parent;
	
	HistoryCancelListener2(HistoryDialogClickListener historyDialogClickListener, CustomAlertDialog dialog) {
		parent = historyDialogClickListener;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
