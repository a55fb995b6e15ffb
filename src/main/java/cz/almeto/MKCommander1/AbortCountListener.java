/*
 * Click handler that stops the panel's size-counting thread by raising its cancelFlag to
 * Integer.MAX_VALUE. When the panel holds no such thread, it only logs a fatal entry and changes
 * nothing.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Abort the directory-size count operation.
 */
final class AbortCountListener implements View.OnClickListener {
    final Browser panel;

    AbortCountListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.sizeThread != null) {
            panel.sizeThread.cancelFlag = Integer.MAX_VALUE;
        } else {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked Abort:countThread==null");
        }
    }
}
