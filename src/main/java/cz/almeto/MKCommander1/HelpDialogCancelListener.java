/*
 * Dismisses the help alert it was created for when that alert is cancelled.
 * HelpDialogClickListener registers it next to the OK button handler.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HelpDialogCancelListener implements DialogInterface.OnCancelListener {
    final HelpDialogClickListener owner;

    final CustomAlertDialog dialog;

    HelpDialogCancelListener(HelpDialogClickListener owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
