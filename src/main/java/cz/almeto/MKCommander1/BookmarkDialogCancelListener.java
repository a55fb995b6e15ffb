/*
 * Dismisses the bookmarks dialog it was constructed with when that dialog is cancelled, such as by
 * the back key, since BookmarksClickListener makes the dialog cancelable.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkDialogCancelListener implements DialogInterface.OnCancelListener {
	final BookmarksClickListener parent;
	final CustomAlertDialog dialog;

	BookmarkDialogCancelListener(BookmarksClickListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog2) {
		dialog.dismiss();
	}
}
