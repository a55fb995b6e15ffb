/*
 * Handles a pick from a list of numeric strings: the chosen value becomes the panel ratio for the
 * current screen orientation. The main panel's setActivePanel is then called with the unchanged
 * active panel, and the dialog is closed.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class FloatChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final MainPanel owner;
    final String[] items;
    final CustomAlertDialog dialog;

    FloatChoiceItemClickListener(MainPanel owner2, String[] items2, CustomAlertDialog dialog2) {
        super();
        this.owner = owner2;
        this.items = items2;
        this.dialog = dialog2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l_id) {
        Display d1 = ((WindowManager) this.owner.panelContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int xpixForPortrait = d1.getWidth();
        // Height greater than width counts as portrait, so a square display is treated as
        // landscape.
        boolean isPortrait = d1.getHeight() > xpixForPortrait;
        if (isPortrait) {
            // Float.valueOf parses the item text, so "0.5" stores 0.5f; a non-numeric item throws
            // NumberFormatException.
            MKCommander.portraitRatio = Float.valueOf(this.items[position]);
        } else {
            MKCommander.landscapeRatio = Float.valueOf(this.items[position]);
        }
        this.owner.setActivePanel(this.owner.activePanel);
        this.dialog.dismiss();
    }
}
