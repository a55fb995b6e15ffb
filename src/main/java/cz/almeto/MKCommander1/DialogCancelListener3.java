/*
 * Cancel listener that reacts to any cancel event by dismissing the CustomAlertDialog it was built
 * with, whichever DialogInterface the event reports.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/** Dismisses the dialog when it is cancelled. */
final class DialogCancelListener3 implements android.content.DialogInterface.OnCancelListener {
    final EqPresetsClickListener host;
    final CustomAlertDialog dialog;

    DialogCancelListener3(EqPresetsClickListener host, CustomAlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(android.content.DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
