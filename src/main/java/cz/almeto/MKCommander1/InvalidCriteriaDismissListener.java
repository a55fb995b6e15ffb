/*
 * Closes the alert shown when the search criteria are rejected. The FindFilesClickListener
 * reference is stored but not used by the click handler.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class InvalidCriteriaDismissListener implements View.OnClickListener {
	final CustomAlertDialog dialog;
	final FindFilesClickListener findFilesClickListener;
		InvalidCriteriaDismissListener(
				FindFilesClickListener findFilesClickListener,
				CustomAlertDialog dialog) {
			this.findFilesClickListener = findFilesClickListener;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			dialog.dismiss();
		}
	}
