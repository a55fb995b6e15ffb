/*
 * Long-press handler for the size-calculation entry of the view popup: it sends tbPermaCalcSize to
 * the active panel's menuChoice and closes the popup. It returns true, so no ordinary click
 * follows.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class PermaCalcLongClickListener implements View.OnLongClickListener {
    final ViewMenuClickListener parent;
    final LogViewerPopup dialog;

    PermaCalcLongClickListener(ViewMenuClickListener parent, LogViewerPopup dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.parent.commander.getMainPanel().getActivePanel().menuChoice(null, R.id.tbPermaCalcSize, false, this.parent.commander.mainPanel.activePanel);
        dialog.dismiss();
        return true;
    }
}
