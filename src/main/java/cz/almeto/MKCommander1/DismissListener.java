/*
 * Click listener for OK-style buttons that dismisses the CustomAlertDialog given at construction,
 * no matter which view fired the click.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/** Dismisses the parent dialog - used for OK/dismiss buttons. */
final class DismissListener implements View.OnClickListener {
    final Browser panel;
    final CustomAlertDialog dialog;

    DismissListener(Browser panel, CustomAlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
