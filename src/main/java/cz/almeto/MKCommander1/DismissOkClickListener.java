/*
 * OK-button handler for the help dialog that HelpButtonClickListener builds: a click dismisses
 * that dialog and does nothing else, though the creating listener is kept as parent.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissOkClickListener
        implements android.view.View.OnClickListener {

    DismissOkClickListener(HelpButtonClickListener helpbuttonclicklistener, CustomAlertDialog customalertdialog) {
        parent = helpbuttonclicklistener;
        dialog = customalertdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    final HelpButtonClickListener parent;
    final CustomAlertDialog dialog;
}
