/*
 * Handles a tap in the sort list: the tapped position, cast to a byte, becomes the sort key, and
 * the host's current sortDirection is kept. The other panel is updated only if it exists and the
 * checkbox is ticked, then the dialog closes.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class SortOptionItemClickListener implements AdapterView.OnItemClickListener {
    final Browser host;
    final CheckBox checkBox;
    final CustomAlertDialog dialog;

    SortOptionItemClickListener(Browser host, CheckBox checkBox, CustomAlertDialog dialog) {
        this.host = host;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        host.setSort((byte) position, host.sortDirection);
        if (host.otherPanel != null) {
            if (checkBox.isChecked()) {
                // The other panel receives this panel's sortDirection, not its own, so both panels
                // end up with the same direction.
                host.otherPanel.setSort((byte) position, host.sortDirection);
            }
        }
        dialog.dismiss();
    }
}
