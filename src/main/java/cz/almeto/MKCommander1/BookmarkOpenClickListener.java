/*
 * Closes the given dialog, then starts BookmarkActivity from the browser's activity with
 * startActivityForResult and request code 0x2711, so any result comes back to that activity's
 * onActivityResult.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkOpenClickListener
        implements android.view.View.OnClickListener {

    BookmarkOpenClickListener(Browser browser1, CustomAlertDialog customalertdialog) {
        browser = browser1;
        dialog = customalertdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(browser.appContext, cz.almeto.MKCommander1.BookmarkActivity.class);
        browser.activity.startActivityForResult(intent, 0x2711);
    }

    final Browser browser;
    final CustomAlertDialog dialog;
}
