/*
 * Closes the wallpaper list picker when it is cancelled, by dismissing the same dialog object
 * handed in at construction.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelListener5 implements 
		DialogInterface.OnCancelListener {
	final WallpaperPickerClickListener	owner;
	final CustomAlertDialog pickerDialog;

	DialogCancelListener5 (WallpaperPickerClickListener listener, CustomAlertDialog picker) {
		super ();
		owner = listener;
		pickerDialog = picker;
	}

	@Override
	public void onCancel (DialogInterface di) {
		pickerDialog.dismiss ();
	}
}
