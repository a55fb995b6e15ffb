/*
 * Closes the bookmarks dialog when its Close button is pressed, by dismissing the dialog instance
 * captured at construction rather than anything taken from the clicked view.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkDialogCloseListener implements View.OnClickListener {
	final BookmarksClickListener parent;
	final CustomAlertDialog dialog;

	BookmarkDialogCloseListener(BookmarksClickListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();

	}
}
