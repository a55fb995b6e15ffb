/*
 * Long-press counterpart of the toolbar click listener: it derives a command code for the pressed
 * button and passes it to MainPanel.onToolbarChoice flagged as a long press.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.StorageUtils;

final class ButtonLongClickHandler implements View.OnLongClickListener {
    final MainPanel owner;

    ButtonLongClickHandler(MainPanel owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public final boolean onLongClick(View v) {
        try {
            Button target = (Button) v;
            StorageUtils.indexOfView(MainPanel.toolbarButtons, target);
            int intValue;
            ListItem2 logView = (ListItem2) target.getTag();
            // Here a ListItem2 tag supplies groupIndex rather than sortIndex; untagged buttons use
            // their view id.
            if (logView == null || !(logView instanceof ListItem2)) {
                intValue = target.getId();
            } else {
                intValue = logView.groupIndex;
            }
            this.owner.onToolbarChoice(intValue, true);
        } catch (Exception e) {
            AppLogger.fatal("MKK", "myButtonHandler::Error: " + e.getMessage());
        }
        // Reports the long press as handled even after a logged error, so no ordinary click
        // follows.
        return true;
    }
}
