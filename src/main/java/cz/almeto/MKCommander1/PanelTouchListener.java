/*
 * On ACTION_DOWN, activates the touched pane when tap-to-activate applies, and records the raw
 * touch point into the owner fields shared with PanelSwipeListener. It always returns false, so
 * the event still reaches other handlers.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

final class PanelTouchListener implements PaneTouchListener {
    final MainPanel owner;

    PanelTouchListener(MainPanel owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public final boolean onPaneTouch(byte paneID, MotionEvent event) {
        byte activePanel = -1;
        byte touchPanel = 0;
        if (event.getAction() == 0) {
            this.owner.panelWidthRatio = event.getRawX();
            this.owner.panelHeightRatio = event.getRawY();
            Display d1 = ((WindowManager) this.owner.panelContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int xpixForPortrait = d1.getWidth();
            boolean isPortrait = d1.getHeight() > xpixForPortrait;

            // Touching a pane activates it when tap-to-activate is enabled for the current orientation
            if ((isPortrait && MKCommander.portraitSwipeMode == 1) || (!isPortrait && xpixForPortrait >= 480 && MKCommander.wideSwipeMode == 1)) {
                activePanel = paneID;
                touchPanel = paneID;
            } else {
                touchPanel = 0;
                activePanel = -1;
            }
        }

        // setActivePanel runs only when the touched pane differs from the active one. With tap
        // mode off, activePanel stays -1 and nothing changes. Landscape screens narrower than 480
        // px never activate by tap.
        if (activePanel != -1 && touchPanel != this.owner.activePanel) {
            this.owner.activePanel = activePanel;
            this.owner.setActivePanel(this.owner.activePanel);
        }
        return false;
    }
}
