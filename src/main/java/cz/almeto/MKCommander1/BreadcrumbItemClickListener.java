/*
 * Turns a tapped breadcrumb row into a path and sends the browser there. The row index decides how
 * many path segments are joined, a prefix that depends on browser.mode is added, and the result
 * goes to onPathChanged before the dialog is dismissed.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BreadcrumbItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    BreadcrumbItemClickListener(Browser browser1, String as[], CustomAlertDialog customalertdialog) {
        browser = browser1;
        segments = as;
        dialog = customalertdialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s = "/";
        // segments[0] is never read: row 0 gives "/", and for segments {"", "sdcard", "Music"} row
        // 2 gives /sdcard/Music.
        for (int j = 1; j <= i; j++) {
            // The check keeps the leading "/" from being doubled before the first segment.
            if (!s.endsWith("/")) {
                s += "/";
            }
            s += segments[j];
        }

        if (browser.mode == 11) {
            s = (new StringBuilder()).append("ftp://").append(browser.archivePath).append(":").append(s).toString();
        } else if (browser.mode == 12) {
            s = (new StringBuilder()).append("smb://").append(browser.archivePath).append(":").append(s).toString();
        } else if (browser.mode == 21) {
            s = (new StringBuilder()).append("dropbox://").append(browser.account.extra).append(":").append(s).toString();
        } else if (browser.mode == 50) {
            s = (new StringBuilder()).append(browser.archivePath).append(":").append(s).toString();
        }
        browser.onPathChanged(s, null, false);
        dialog.dismiss();
    }

    final Browser browser;
    final String segments[];
    final CustomAlertDialog dialog;
}
