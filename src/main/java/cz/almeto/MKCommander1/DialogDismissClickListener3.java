/*
 * Click handler that dismisses the CustomAlertDialog given at construction, whichever view was
 * clicked; it also stores a Browser reference and has no other effect.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogDismissClickListener3
        implements android.view.View.OnClickListener {

    DialogDismissClickListener3(Browser browser1, CustomAlertDialog customalertdialog) {
        browser = browser1;
        dialog = customalertdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    final Browser browser;
    final CustomAlertDialog dialog;
}
