/*
 * Cancel listener for a CustomAlertDialog: on cancel it dismisses the dialog captured at
 * construction, not the interface passed to the callback.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MainPanel owner;
    final CustomAlertDialog dialog;

    DialogCancelListener(MainPanel owner2, CustomAlertDialog dialog2) {
        super();
        this.owner = owner2;
        this.dialog = dialog2;
    }

    @Override
    public final void onCancel(DialogInterface dialog2) {
        this.dialog.dismiss();
    }
}
