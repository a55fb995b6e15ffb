/*
 * Click listener for toolbar buttons: it works out a command code for the tapped button and passes
 * it to MainPanel.onToolbarChoice as a short press. Any exception is logged instead of escaping
 * the click.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.StorageUtils;

final class ButtonClickHandler implements View.OnClickListener {
    final MainPanel owner;

    ButtonClickHandler(MainPanel owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        Button target = (Button) v;
        StorageUtils.indexOfView(MainPanel.toolbarButtons, target);
        try {
            int intValue;
            ListItem2 logView = (ListItem2) target.getTag();
            // A ListItem2 tag supplies its sortIndex as the command code; a button without a tag
            // falls back to its own view id.
            if (logView == null || !(logView instanceof ListItem2)) {
                intValue = target.getId();
            } else {
                intValue = logView.sortIndex;
            }
            this.owner.onToolbarChoice(intValue, false);
        } catch (Exception e) {
            AppLogger.fatal("MKK", "myButtonHandler::Error: " + e.getMessage());
        }
    }
}
