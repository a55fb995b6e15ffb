/*
 * Hands the dialog's data to the activity's fileEntry through onItemsSelected and finishes the
 * activity; if data or fileEntry is null, the click does nothing and the activity stays open.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class PropertiesConfirmClickListener implements View.OnClickListener {
	final PropertiesDialog dialog;

	PropertiesConfirmClickListener(PropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.data != null && ((PropertiesActivityMKC) dialog.activity).fileEntry != null) {
			((PropertiesActivityMKC) dialog.activity).fileEntry.onItemsSelected(dialog.data);
			dialog.activity.finish();
		}
	}
}
