/*
 * Click handler whose target depends on the progress dialog's layoutMode: 10000 cancels the
 * controller's copy thread and 10001 cancels its open thread. Either way, the chosen thread's
 * cancelFlag is raised to Integer.MAX_VALUE, and a missing thread is only logged.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Aborts copy or open thread based on layout mode.
 */
final class AbortThreadListener implements View.OnClickListener {
    final Browser panel;
    final CopyProgressDialog spec;

    AbortThreadListener(Browser panel, CopyProgressDialog spec) {
        this.panel = panel;
        this.spec = spec;
    }

    @Override
    public final void onClick(View v) {
        // layoutMode is read at click time, not at construction. Any value other than 10000 or
        // 10001 falls to the default branch, which logs and cancels nothing.
        switch (spec.layoutMode) {
        case 10000:
            if (panel.controller.copyThread != null) {
                panel.controller.copyThread.cancelFlag = Integer.MAX_VALUE;
            } else {
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked copyThread==null");
            }
            break;
        case 10001:
            if (panel.controller.openThread != null) {
                panel.controller.openThread.cancelFlag = Integer.MAX_VALUE;
            } else {
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked openThread==null");
            }
            break;
        default:
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "ABORT: Don't know which thread to abort...ignoring");
            break;
        }
    }
}
