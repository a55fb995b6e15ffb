/*
 * Scrolls the first panel's path scroll view to its right end, so the tail of a long path shows.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class PanelOneScrollRunnable implements Runnable {
    final MainPanel owner;

    PanelOneScrollRunnable(MainPanel mainPanel) {
        this.owner = mainPanel;
    }

    @Override
    public final void run() {
        this.owner.panels[0].pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
