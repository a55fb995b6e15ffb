/*
 * Dismisses the captured CustomAlertDialog when a dialog is cancelled (for example by the back
 * key). It acts on the stored dialog, not on the DialogInterface passed to onCancel.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissBackCancelListener implements DialogInterface.OnCancelListener {
    final Browser host;
    final CustomAlertDialog dialog;

    DismissBackCancelListener(Browser host, CustomAlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog2) {
        dialog.dismiss();
    }
}
