/*
 * Cancel listener for the help dialog that HelpButtonClickListener builds; that dialog is made
 * cancelable, so a cancel, such as the back key, ends here and calls dismiss on the stored dialog.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogCancelDismissListener2
        implements android.content.DialogInterface.OnCancelListener {

    DialogCancelDismissListener2(HelpButtonClickListener helpbuttonclicklistener, CustomAlertDialog customalertdialog) {
        parent = helpbuttonclicklistener;
        dialog = customalertdialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        dialog.dismiss();
    }

    final HelpButtonClickListener parent;
    final CustomAlertDialog dialog;
}
