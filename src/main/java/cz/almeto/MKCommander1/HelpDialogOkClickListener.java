/*
 * Handles the OK button of the alert built by HelpDialogClickListener. It only dismisses that
 * alert and keeps the owner listener as a back reference.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HelpDialogOkClickListener implements View.OnClickListener {
    final HelpDialogClickListener owner;

    final CustomAlertDialog dialog;

    HelpDialogOkClickListener(HelpDialogClickListener owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
