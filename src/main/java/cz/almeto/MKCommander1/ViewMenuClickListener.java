/*
 * Opens the view popup menu centred over the btnView window, after setting its controls to the
 * current state: thumbnails, hidden files, multi-select, permanent size calculation, sort field
 * and split-button visibility. Clicks go to ViewMenuItemClickListener and a long press on the size
 * item to PermaCalcLongClickListener. Both listeners hold the same popup so they can dismiss it.
 */
package cz.almeto.MKCommander1;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class ViewMenuClickListener implements View.OnClickListener {
    final MKCommander commander;

    ViewMenuClickListener(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void onClick(View v) {
        View viewRoot = this.commander.findViewById(R.id.btnView);
        LogViewerPopup lpv = new LogViewerPopup(MKCommander.appContext, R.layout.menu_view);

        // Thumbnails count as on when the thumbModes entry indexed by the active panel's viewMode
        // is 1.
        if (MKCommander.thumbModes[this.commander.mainPanel.getActivePanel().viewMode] == 1) {
            ((CheckBox) lpv.getContentView().findViewById(R.id.tbThumb)).setChecked(true);
        }
        if (MKCommander.showHiddenFiles != 0) {
            ((CheckBox) lpv.getContentView().findViewById(R.id.btnShowHidden)).setChecked(true);
        }
        CheckBox selectMultiple = (CheckBox) lpv.getContentView().findViewById(R.id.btnSelectMultiple);
        // The multi-select box mirrors the active panel's fullScreenMode and is checked for any
        // non-zero value.
        if (this.commander.getMainPanel().getActivePanel().fullScreenMode != 0) {
            selectMultiple.setChecked(true);
        } else {
            selectMultiple.setChecked(false);
        }

        Button refButton7 = (Button) lpv.getContentView().findViewById(R.id.tbCalcSize);
        if (this.commander.getMainPanel().getActivePanel().permaCalcSize == 1) {
            refButton7.setText("PCalc on");
        }

        refButton7.setOnLongClickListener(new PermaCalcLongClickListener(this, lpv));
        // sortField 0 to 3 checks name, extension, size or date; any other value leaves no sort
        // button checked.
        switch (this.commander.mainPanel.getActivePanel().sortField) {
        case 0:
            ((RadioButton) lpv.getContentView().findViewById(R.id.btnSort_Name)).setChecked(true);
            break;
        case 1:
            ((RadioButton) lpv.getContentView().findViewById(R.id.btnSort_Ext)).setChecked(true);
            break;
        case 2:
            ((RadioButton) lpv.getContentView().findViewById(R.id.btnSort_Size)).setChecked(true);
            break;
        case 3:
            ((RadioButton) lpv.getContentView().findViewById(R.id.btnSort_Date)).setChecked(true);
            break;
        }
        // With a single panel, the split-view row is removed from the popup.
        if (this.commander.mainPanel.panelCount < 2){
            ((LinearLayout)lpv.getContentView().findViewById(R.id.ll_Splitview)).setVisibility(View.GONE);
        }
        CheckBox splitSbutton = (CheckBox) lpv.getContentView().findViewById(R.id.btnShowSplitSbutton);
        if (MKCommander.splitButtonVisible != 0) {
            splitSbutton.setChecked(true);
        } else {
            splitSbutton.setChecked(false);
        }
        lpv.setClickListener(new ViewMenuItemClickListener(this, lpv));
        lpv.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        // Focus is set after the popup is shown, and update() applies that change to the showing
        // window.
        lpv.setFocusable(true);
        lpv.update();
    }
}
