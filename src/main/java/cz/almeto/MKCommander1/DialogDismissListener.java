/*
 * Click listener that dismisses the CustomAlertDialog passed at construction, no matter which view
 * was clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/** Dismisses a dialog. */
final class DialogDismissListener implements View.OnClickListener {
    final Browser panel;
    final cz.almeto.SharedLibrary.CustomAlertDialog dialog;
    DialogDismissListener(Browser panel, cz.almeto.SharedLibrary.CustomAlertDialog dialog) { this.panel = panel; this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
