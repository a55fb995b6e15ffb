/*
 * Runnable posted one second after a scroll stops. It hides both scroll buttons only if scrolling
 * has not started again. Clearing buttonsShown lets the next scroll show them again.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.view.View;

final class HideButtonsTask implements Runnable {
    final ScrollFadeListener listener;

    HideButtonsTask(ScrollFadeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (!listener.scrolling) {
            listener.buttonsShown = false;
            listener.browser.topButton.setVisibility(View.INVISIBLE);
            listener.browser.bottomButton.setVisibility(View.INVISIBLE);
        }
    }
}
