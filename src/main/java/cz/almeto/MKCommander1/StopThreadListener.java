/*
 * Click handler that raises a thread's cancelFlag to Integer.MAX_VALUE and then dismisses its
 * dialog. Type 10001 targets the open thread and any other type the copy thread;
 * CancelThreadListener instead writes 254.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Stops the active thread (open or copy) and dismisses the dialog.
 */
final class StopThreadListener implements View.OnClickListener {
    final Browser panel;
    final int type;
    final CustomAlertDialog dialog;

    StopThreadListener(Browser panel, int type, CustomAlertDialog dialog) {
        this.panel = panel;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A missing thread is skipped silently, and the dialog is dismissed either way.
        if (type == 10001) {
            if (panel.controller.openThread != null) {
                panel.controller.openThread.cancelFlag = Integer.MAX_VALUE;
            }
        } else {
            if (panel.controller.copyThread != null) {
                panel.controller.copyThread.cancelFlag = Integer.MAX_VALUE;
            }
        }
        dialog.dismiss();
    }
}
