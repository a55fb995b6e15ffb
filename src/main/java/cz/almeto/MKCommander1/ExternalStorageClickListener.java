/*
 * Moves the folder picker to the external storage path resolved in FolderPicker.showNavButtons
 * when the external storage button is clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ExternalStorageClickListener implements View.OnClickListener {
	final FolderPicker picker;

	ExternalStorageClickListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View arg0) {
        picker.onPathChanged(picker.externalStoragePath, null, true);
	}
}
