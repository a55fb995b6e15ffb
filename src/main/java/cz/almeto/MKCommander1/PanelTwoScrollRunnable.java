/*
 * Scrolls the second panel's path scroll view fully right, so the end of a long path is in view.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class PanelTwoScrollRunnable implements Runnable {
    final MainPanel owner;

    PanelTwoScrollRunnable(MainPanel mainPanel) {
        this.owner = mainPanel;
    }

    @Override
    public final void run() {
        this.owner.panels[1].pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
