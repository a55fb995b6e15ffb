/*
 * When a dialog is cancelled, calls dismiss on the CustomAlertDialog stored at construction rather
 * than on the DialogInterface passed in, and changes no browser state.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelListener2
        implements android.content.DialogInterface.OnCancelListener {

    DialogCancelListener2(Browser browser1, CustomAlertDialog customalertdialog) {
        browser = browser1;
        dialog = customalertdialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        dialog.dismiss();
    }

    final Browser browser;
    final CustomAlertDialog dialog;
}
