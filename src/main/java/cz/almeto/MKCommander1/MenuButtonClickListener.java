/*
 * Hides the soft keyboard, then passes the clicked menu button to the commander's toolbar handler
 * as a short-click choice.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Click listener for buttons of selectable menu.
 */
final class MenuButtonClickListener implements View.OnClickListener {

    /**
     * Parent commander.
     */
    final MKCommander commander;

    /**
     * Gets parent commander.
     * @param commander parent commander
     */
    MenuButtonClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        MKCommander.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        try {
            ListItem2 it = (ListItem2) v.getTag();
            // A button tagged with a ListItem2 is identified by the item's sortIndex. An untagged
            // button falls back to its view id.
            int viewId = it == null || !(it instanceof ListItem2) ? v.getId() : it.sortIndex;
            commander.onToolbarChoice(viewId, false);
        } catch (Exception e) {
            // Failures, including a tag of another type failing the cast, are logged and the click
            // is dropped.
            AppLogger.fatal("MKK", "myButtonHandler::Error: " + e.getMessage());
        }
    }
}
