/*
 * Handles a tap in the wallpaper picker list. It writes the tapped file's full path into the
 * owner's path field, then closes the picker.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class FilePickItemClickListener implements AdapterView.OnItemClickListener {
	final WallpaperPickerClickListener	owner;
	final File[] fileList;
	final CustomAlertDialog pickerDialog;

	FilePickItemClickListener (WallpaperPickerClickListener listener, File[] files, CustomAlertDialog picker) {
		super ();
		owner = listener;
		fileList = files;
		pickerDialog = picker;
	}

	@Override
	public void onItemClick (AdapterView parent, View view, int position, long id) {
		// The position is used directly as an index into fileList, so the adapter rows must stay
		// in the array's order. The path is rebuilt from the wallpapers folder and the file's
		// name.
		File selectedFile = new File (MKCommander.wallpapersDir, fileList[position].getName ());
		owner.pathEditText.setText (selectedFile.getAbsolutePath ());
		pickerDialog.dismiss ();
	}
}
