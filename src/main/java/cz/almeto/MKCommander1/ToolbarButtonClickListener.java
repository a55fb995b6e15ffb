/*
 * Routes a pick from the file popup menu: FTP and new-folder go to MKCommander.onToolbarChoice,
 * and everything else to the active panel. The popup is dismissed after every pick.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class ToolbarButtonClickListener implements View.OnClickListener {
    final FileMenuClickListener parent;
    final LogViewerPopup dialog;

    ToolbarButtonClickListener(FileMenuClickListener parent, LogViewerPopup dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.tbFtp || v_id == R.id.tbMkDir) {
            this.parent.commander.onToolbarChoice(v_id, false);
        } else {
            // Clipboard actions go to the active panel's copy/move listener, the rest to the active panel itself
            switch (v_id) {
                case R.id.tbCP_copy:
                case R.id.tbCP_cut:
                case R.id.tbCP_delete:
                    // The tapped view itself is passed on, so the panel's listener can tell copy,
                    // cut and delete apart by view id.
                    parent. commander.mainPanel.getActivePanel().clickListener.onClick(v);
                    break;
                default:
                    // Other items call menuChoice with a null first argument, a short-press flag
                    // and the active panel index.
                    parent. commander.mainPanel.getActivePanel().menuChoice(null, v_id, false, this.parent.commander.mainPanel.activePanel);
                    break;
            }
        }
        dialog.dismiss();
    }

}
