/*
 * Click handler that dismisses the CustomAlertDialog handed to its constructor, whatever view was
 * clicked; the Browser reference is stored beside it.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissClickListener
        implements android.view.View.OnClickListener {

    DismissClickListener(Browser browser1, CustomAlertDialog customalertdialog) {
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
