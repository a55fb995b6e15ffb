/*
 * Handles a pick in the "Other" popup: the item's view id goes to MKCommander.onToolbarChoice as a
 * short press, then the popup is dismissed.
 */
package cz.almeto.MKCommander1;

import android.graphics.drawable.Drawable;
import android.view.View;

import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.LogViewerPopup;

final class OtherMenuItemClickListener implements View.OnClickListener {
    final OtherMenuClickListener parent;
    final View anchor;
    final LogViewerPopup dialog;

    OtherMenuItemClickListener(OtherMenuClickListener parent, View anchor, LogViewerPopup dialog) {
        super();
        this.parent = parent;
        this.anchor = anchor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.tbLogViewer) {
            ListItem2 logView = (ListItem2) this.anchor.getTag();
            // Choosing the log viewer restores the anchor's saved background and clears the tag,
            // so the next highlight saves a fresh original.
            this.anchor.setBackgroundDrawable((Drawable) logView.tag);
            logView.tag = null;
        }
        this.parent.commander.onToolbarChoice(v_id, false);
        dialog.dismiss();
    }
}
