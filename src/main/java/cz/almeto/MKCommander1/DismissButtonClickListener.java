/*
 * Handles a button click by dismissing the captured CustomAlertDialog and nothing else; the host
 * panel's state is left unchanged.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissButtonClickListener implements android.view.View.OnClickListener {
    final Browser host;
    final CustomAlertDialog dialog;

    DismissButtonClickListener(Browser host, CustomAlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
