/*
 * Handles a tap on a bookmark row by closing the bookmarks dialog and moving the folder picker to
 * the tapped bookmark's path.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	final BookmarksClickListener parent;
	final CustomAlertDialog dialog;

	BookmarkItemClickListener(BookmarksClickListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		dialog.dismiss();
		// The row position indexes MKCommander.bookmarks directly, which works because the
		// dialog's list adapter is built over that same list.
		String p = (String) MKCommander.bookmarks.get(position);
        this.parent.picker.onPathChanged(p, null, false);
    }
}
