/*
 * Click handler that answers the copy thread from a dialog by writing to copyThread.cancelFlag: 1
 * when the checkbox is checked, 0 when not. The dialog is then dismissed. copyThread is
 * dereferenced directly, so it must be set while this dialog is shown.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Sets the copy thread's flag to 1 or 0 from the checkbox and dismisses the dialog.
 */
final class ToggleModeOneListener implements View.OnClickListener {
    final Browser panel;
    final CheckBox checkBox;
    final CustomAlertDialog dialog;

    ToggleModeOneListener(Browser panel, CheckBox checkBox, CustomAlertDialog dialog) {
        this.panel = panel;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (checkBox.isChecked()) {
            panel.controller.copyThread.cancelFlag = 1;
        } else {
            panel.controller.copyThread.cancelFlag = 0;
        }
        dialog.dismiss();
    }
}
