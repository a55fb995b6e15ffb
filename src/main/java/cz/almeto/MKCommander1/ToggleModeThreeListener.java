/*
 * Click handler that answers the copy thread from a dialog by writing to copyThread.cancelFlag: 5
 * when the checkbox is checked, 4 when not. The dialog is then dismissed. copyThread is
 * dereferenced directly, so it must be set while this dialog is shown.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Sets the copy thread's flag to 5 or 4 from the checkbox and dismisses the dialog.
 */
final class ToggleModeThreeListener implements View.OnClickListener {
    final Browser panel;
    final CheckBox checkBox;
    final CustomAlertDialog dialog;

    ToggleModeThreeListener(Browser panel, CheckBox checkBox, CustomAlertDialog dialog) {
        this.panel = panel;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (checkBox.isChecked()) {
            panel.controller.copyThread.cancelFlag = 5;
        } else {
            panel.controller.copyThread.cancelFlag = 4;
        }
        dialog.dismiss();
    }
}
