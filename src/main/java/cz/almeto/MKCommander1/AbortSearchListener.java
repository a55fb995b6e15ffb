/*
 * Click handler that stops the panel's pending search by setting its stopState to the same
 * operation's maxEntries value. When there is no pending operation, it only logs a fatal entry.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Aborts the active file search.
 */
final class AbortSearchListener implements View.OnClickListener {
    final Browser panel;

    AbortSearchListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.pendingOperation != null) {
            panel.pendingOperation.stopState = panel.pendingOperation.maxEntries;
        } else {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked searchThread==null");
        }
    }
}
