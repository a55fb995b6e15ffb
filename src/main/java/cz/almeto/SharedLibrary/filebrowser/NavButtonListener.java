/*
 * Handles clicks on the two scroll buttons. The top button scrolls to the start, and any other
 * view scrolls to the end. The scroll is posted to the list's message queue and does not run
 * inside the click.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.view.View;

import cz.almeto.SharedLibrary.MiscResourceIds;

final class NavButtonListener implements View.OnClickListener {
    final FileBrowserView browser;

    NavButtonListener(FileBrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == MiscResourceIds.scrollTopButton) {
            browser.absListView.post(new ScrollTopTask(this));
        } else {
            browser.absListView.post(new ScrollBottomTask(this));
        }
    }
}
