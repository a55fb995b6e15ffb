/*
 * Closes the dialog passed to the constructor whenever the attached view is clicked. Each instance
 * is tied to one dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogOkDismissListener implements View.OnClickListener {
    final MKCommander commander;

    final CustomAlertDialog dialog;

    DialogOkDismissListener(MKCommander commander, CustomAlertDialog dialog) {
        this.commander = commander;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
