/*
 * Handles a pick in the view popup. The layout button goes to MainPanel.onToolbarChoice, the
 * split-button checkbox toggles the main screen's second layout button, and anything else goes to
 * the active panel's menuChoice. The popup is dismissed afterwards in every case.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class ViewMenuItemClickListener implements View.OnClickListener {
    final ViewMenuClickListener parent;
    final LogViewerPopup dialog;

    ViewMenuItemClickListener(ViewMenuClickListener parent, LogViewerPopup dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.btnPanelLayout) {
            this.parent.commander.mainPanel.onToolbarChoice(v_id, false);
        } else if (v_id == R.id.btnShowSplitSbutton){
            ImageButton splitButton = (ImageButton) this.parent.commander.findViewById(R.id.btnPanelLayout2);
            CheckBox splitCb = (CheckBox) dialog.getContentView().findViewById(R.id.btnShowSplitSbutton);
            // The checkbox state at click time decides: checked stores 1 and shows
            // btnPanelLayout2, unchecked stores 0 and hides it.
            if (splitCb.isChecked()){
                MKCommander.splitButtonVisible = 1;
                splitButton.setVisibility(View.VISIBLE);
            } else {
                MKCommander.splitButtonVisible = 0;
                splitButton.setVisibility(View.GONE);
            }
        }else {
            this.parent.commander.mainPanel.getActivePanel().menuChoice(null, v.getId(), false, this.parent.commander.mainPanel.activePanel);
        }
        dialog.dismiss();
    }
}
