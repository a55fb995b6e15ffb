/*
 * Dismisses the dialog passed to the constructor when that dialog is cancelled, so cancelling ends
 * it the same way as an explicit dismiss.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelDismissListener implements DialogInterface.OnCancelListener {
    final MKCommander commander;

    final CustomAlertDialog dialog;

    DialogCancelDismissListener(MKCommander commander, CustomAlertDialog dialog) {
        this.commander = commander;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
