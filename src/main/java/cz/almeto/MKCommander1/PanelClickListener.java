/*
 * Click listener that requests panel dialog 50066 with the panel's browserId under MKC_ID and
 * MKC_LONG_CLICK set to false. The result is cast and kept in panel.dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/** Click - opens the panel dialog marked as a short click. */
final class PanelClickListener implements View.OnClickListener {
    final Browser panel;

    PanelClickListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View listing) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("MKC_ID", panel.browserId);
        args.putBoolean("MKC_LONG_CLICK", false);
        panel.dialog = (CustomAlertDialog) panel.createDialog(50066, args);
    }
}
