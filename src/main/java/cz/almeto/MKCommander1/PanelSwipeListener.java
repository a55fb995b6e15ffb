/*
 * Turns horizontal swipes across the two panes into a switch of the active pane. ACTION_DOWN
 * stores the raw start point in the owner's panelWidthRatio and panelHeightRatio fields, which
 * PanelTouchListener also writes. ACTION_UP or ACTION_CANCEL measures the end point against that
 * start. The return value tells the caller whether to consume the event.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

final class PanelSwipeListener implements PaneTouchCallback {
    final MainPanel owner;

    PanelSwipeListener(MainPanel owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public final boolean onPaneTouchEvent(byte paneID, MotionEvent event) {
        byte activePanel = -1;
        boolean consume = false;
        // With a single pane there is nothing to switch to, so the event passes through and no
        // start point is recorded.
        if (this.owner.panelCount < 2) {
            return false;
        }
        if (event.getAction() == 0) {
            this.owner.panelWidthRatio = event.getRawX();
            this.owner.panelHeightRatio = event.getRawY();
            activePanel = -1;
            consume = false;
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            float touchX = event.getRawX();
            float touchY = event.getRawY();
            Display d1 = ((WindowManager) this.owner.panelContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int xpixForPortrait = d1.getWidth();
            int ypixForPortrait = d1.getHeight();
            boolean isPortrait = ypixForPortrait > xpixForPortrait;
            float deltaX = Math.abs(touchX - this.owner.panelWidthRatio);
            float deltaY = Math.abs(touchY - this.owner.panelHeightRatio);

            // A horizontal swipe over half the screen width switches to the other pane
            if ((isPortrait && MKCommander.portraitSwipeMode == 0) || ((!isPortrait && xpixForPortrait < 480) || (!isPortrait && xpixForPortrait >= 480 && MKCommander.wideSwipeMode == 0))) {
                // Switching needs a mainly horizontal move longer than half the display width, in
                // the right direction. On a 720-pixel-wide portrait screen, a drag on pane 0 from
                // x 100 to x 500 gives deltaX 400, which is over 360, so pane 1 becomes active.
                // The same drag on pane 1 changes nothing.
                if (paneID != -1 && deltaX > ((float) (xpixForPortrait / 2)) && deltaX > deltaY) {
                    if (paneID == 0 && touchX - this.owner.panelWidthRatio > 0.0f) {
                        activePanel = 1;
                    } else if (paneID == 1 && touchX - this.owner.panelWidthRatio < 0.0f) {
                        activePanel = 0;
                    }
                }
            }
            // The event is consumed only when the move is mainly horizontal and longer than a
            // tenth of the width, 72 px at 720 wide; taps and vertical drags fall through.
            if (deltaX <= deltaY || deltaX <= ((double) xpixForPortrait) * 0.1d) {
                if (deltaX < ((double) xpixForPortrait) * 0.05d && deltaY < ((double) ypixForPortrait) * 0.05d) {
                    consume = false;
                } else {
                    consume = false;
                }
            } else {
                consume = true;
            }
        }

        if (activePanel != -1 && activePanel != this.owner.activePanel) {
            this.owner.activePanel = activePanel;
            this.owner.setActivePanel(this.owner.activePanel);
        }
        return consume;
    }
}
