/*
 * Click handler that stops the panel's running delete task by copying that task's own abortValue
 * into its state field. When no delete task is set, it only logs a fatal entry and nothing else
 * happens.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Aborts the active delete thread.
 */
final class AbortDeleteListener implements View.OnClickListener {
    final Browser panel;

    AbortDeleteListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.deleteTask != null) {
            panel.deleteTask.state = panel.deleteTask.abortValue;
        } else {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "Clicked Abort:deleteThread==null");
        }
    }
}
