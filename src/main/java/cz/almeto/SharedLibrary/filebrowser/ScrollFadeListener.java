/*
 * Shows the scroll buttons when scrolling starts and hides them again about one second after it
 * stops. The scrolling and buttonsShown flags are shared with HideButtonsTask. scrolling lets a
 * delayed hide be skipped if a new scroll has begun. buttonsShown keeps repeated scroll events
 * from setting the visibility again and again.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.view.View;
import android.widget.AbsListView;

final class ScrollFadeListener implements AbsListView.OnScrollListener {
    final FileBrowserView browser;
    boolean buttonsShown, scrolling;

    ScrollFadeListener(FileBrowserView browser) {
        this.browser = browser;
        this.scrolling = false;
        this.buttonsShown = false;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging count as scrolling. Only the idle state schedules the
        // hide.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = true;
            if (!buttonsShown) {
                buttonsShown = true;
                browser.topButton.setVisibility(View.VISIBLE);
                browser.bottomButton.setVisibility(View.VISIBLE);
            }
        } else {
            scrolling = false;
            // Without a handler the buttons stay visible until the next hide is scheduled.
            if (browser.handler != null)
                browser.handler.postDelayed(new HideButtonsTask(this), 1000);
        }
    }
}
