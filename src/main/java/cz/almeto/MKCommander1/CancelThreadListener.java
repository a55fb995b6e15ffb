/*
 * Click handler that writes 254 into a thread's cancelFlag and then closes its dialog. Type 10001
 * targets the controller's open thread; any other type targets the copy thread.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Sets the open or copy thread's flag to 254 and dismisses the dialog.
 */
final class CancelThreadListener implements View.OnClickListener {
    final Browser panel;
    final int type;
    final CustomAlertDialog dialog;

    CancelThreadListener(Browser panel, int type, CustomAlertDialog dialog) {
        this.panel = panel;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A missing thread is skipped without logging. The dialog is still dismissed in every
        // case.
        if (type == 10001) {
            if (panel.controller.openThread != null) {
                panel.controller.openThread.cancelFlag = 254;
            }
        } else {
            if (panel.controller.copyThread != null) {
                panel.controller.copyThread.cancelFlag = 254;
            }
        }
        dialog.dismiss();
    }
}
