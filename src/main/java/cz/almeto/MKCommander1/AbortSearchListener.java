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
        if (panel.searchThread != null) {
            panel.searchThread.abortFlag = panel.searchThread.searchActive;
        } else {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked searchThread==null");
        }
    }
}
