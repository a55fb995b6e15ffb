/*
 * Click listener that closes a CustomAlertDialog: any click on its view dismisses the dialog
 * captured at construction.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final MainPanel owner;
    final CustomAlertDialog dialog;

    DialogDismissClickListener(MainPanel owner2, CustomAlertDialog dialog2) {
        super();
        this.owner = owner2;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
