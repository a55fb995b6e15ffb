/*
 * Handles a click by setting the host panel's sort to key 2 with direction -1, then dismissing the
 * dialog. The other panel gets the same setting only if it exists and the checkbox is ticked.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class SortDescClickListener implements android.view.View.OnClickListener {
    final Browser host;
    final CheckBox checkBox;
    final CustomAlertDialog dialog;

    SortDescClickListener(Browser host, CheckBox checkBox, CustomAlertDialog dialog) {
        this.host = host;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        host.setSort((byte) 2, (byte) -1);
        // When otherPanel is null, the mirroring step is skipped whatever the checkbox says.
        if (host.otherPanel != null) {
            if (checkBox.isChecked()) {
                host.otherPanel.setSort((byte) 2, (byte) -1);
            }
        }
        dialog.dismiss();
    }
}
