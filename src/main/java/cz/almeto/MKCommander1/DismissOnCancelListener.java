/*
 * Cancel listener that answers the system cancel event by dismissing the CustomAlertDialog it
 * holds, rather than the DialogInterface passed to onCancel.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/** Dismisses parent dialog when OS cancel event fires. */
final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final Browser panel;
    final CustomAlertDialog dialog;

    DismissOnCancelListener(Browser panel, CustomAlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
