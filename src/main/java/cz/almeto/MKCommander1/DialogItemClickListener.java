/*
 * Opens a path chosen in a list dialog: the row index picks an entry from the shared
 * MKCommander.bookmarks list or from this browser's history, and the browser moves there through
 * onPathChanged.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DialogItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    final Browser browser;
    final CustomAlertDialog dialog;
    /**
     * false reads MKCommander.bookmarks, true reads browser.history; the dialog's rows must be in
     * the same order as that list so that row i maps to entry i.
     */
    final boolean useAltList;

    DialogItemClickListener(Browser browser1, CustomAlertDialog customalertdialog, boolean flag) {
        browser = browser1;
        dialog = customalertdialog;
        useAltList = flag;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s;
        dialog.dismiss();
        if (!useAltList) {
            s = (String)MKCommander.bookmarks.get(i);
        } else {
            s = (String)browser.history.get(i);
        }
        browser.onPathChanged(s, null, false);
    }
}
