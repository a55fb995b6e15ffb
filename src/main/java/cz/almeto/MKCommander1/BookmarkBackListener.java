/*
 * Click handler that closes the bookmark screen the same way as the system Back key, by calling
 * the activity's onBackPressed.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class BookmarkBackListener implements View.OnClickListener {
    final BookmarkActivity activity;

    BookmarkBackListener(BookmarkActivity bookmarkActivity) {
        activity = bookmarkActivity;
    }

    @Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
