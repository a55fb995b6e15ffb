/*
 * Moves the folder picker to the internal storage path resolved in FolderPicker.showNavButtons
 * when the internal storage button is clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

 final class InternalStorageClickListener implements View.OnClickListener {
	final FolderPicker picker;

	InternalStorageClickListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View arg0) {
        picker.onPathChanged(picker.internalStoragePath, null, true);
	}
}
