/*
 * Handles a tap in the view-mode list by rebuilding the host's adapter for the tapped position.
 * The other panel is switched through setAdapterMode only if it exists and the checkbox is ticked,
 * then the dialog closes.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ViewModeItemClickListener implements AdapterView.OnItemClickListener {
    final Browser host;
    final CheckBox checkBox;
    final CustomAlertDialog dialog;

    ViewModeItemClickListener(Browser host, CheckBox checkBox, CustomAlertDialog dialog) {
        this.host = host;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // recreateAdapter is given the current adapter and returns the one the panel uses from now
        // on, so its result must be stored back into host.adapter.
        host.adapter = host.recreateAdapter((byte) position, host.adapter);
        if (host.otherPanel != null) {
            if (checkBox.isChecked()) {
                host.otherPanel.setAdapterMode(position);
            }
        }
        dialog.dismiss();
    }
}
