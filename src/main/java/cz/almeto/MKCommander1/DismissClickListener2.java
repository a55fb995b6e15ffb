/*
 * Handles a click by dismissing the captured CustomAlertDialog and nothing else; the host panel is
 * not touched.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissClickListener2 implements android.view.View.OnClickListener {
    final Browser host;
    final CustomAlertDialog dialog;

    DismissClickListener2(Browser host, CustomAlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
