package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Long click listener for buttons of selectable menu.
 */
final class MenuButtonLongClickListener implements View.OnLongClickListener {

    /**
     * Parent commander.
     */
    final MKCommander commander;

    /**
     * Gets parent commander.
     * @param commander parent commander
     */
    MenuButtonLongClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final boolean onLongClick(View v) {
        MKCommander.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        ListItem2 it = (ListItem2) v.getTag();
        int viewId = it == null || !(it instanceof ListItem2) ? v.getId() : it.groupIndex;
        commander.onToolbarChoice(viewId, true);
        return true;
    }
}
