/*
 * Long-click listener that requests panel dialog 50066 with MKC_ID and MKC_LONG_CLICK set to true,
 * and keeps the result in panel.dialog. It returns true to consume the press.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/** Long click - opens the panel dialog marked as a long click. */
final class PanelLongClickListener implements View.OnLongClickListener {
    final Browser panel;

    PanelLongClickListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onLongClick(View listing) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("MKC_ID", panel.browserId);
        args.putBoolean("MKC_LONG_CLICK", true);
        panel.dialog = (CustomAlertDialog) panel.createDialog(50066, args);
        return true;
    }
}
