/*
 * Opens the file-operations menu as a popup anchored on the file button's window and wires its
 * buttons to a toolbar listener.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class FileMenuClickListener implements View.OnClickListener {
    final MKCommander commander;

    FileMenuClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View view) {
        View myButton = this.commander.findViewById(R.id.btnFileOper);
        LogViewerPopup pw = new LogViewerPopup(MKCommander.appContext, R.layout.menu_file);
        pw.setClickListener(new ToolbarButtonClickListener(this, pw));
        pw.showAtLocation(myButton, 17, 0, 0);
        // update() follows setFocusable so that the change reaches the popup already on screen.
        pw.setFocusable(true);
        pw.update();
    }
}
