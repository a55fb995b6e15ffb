/*
 * Shows a cancelable help dialog whose message is the Choose_media_help string rendered from HTML.
 * Both the OK button and a cancel dismiss it, through DismissOkClickListener and
 * DialogCancelDismissListener2, each handed this listener and the new dialog.
 */
package cz.almeto.MKCommander1;

import android.text.Html;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HelpButtonClickListener
        implements android.view.View.OnClickListener {

    HelpButtonClickListener(Browser browser1) {
        browser = browser1;
    }

    @Override
    public final void onClick(View view) {
        CustomAlertDialog customalertdialog = new CustomAlertDialog(browser.appContext, MKCommander.dialogTheme, "MKK");
        customalertdialog.setContentView(R.layout.dialog_alert);
        customalertdialog.setCancelable(true);
        customalertdialog.setTitle(R.string.btnHelp_);
        // Html.fromHtml turns tags in the string resource into styled text instead of showing them
        // literally.
        customalertdialog.setMessage(Html.fromHtml(browser.appContext.getString(R.string.Choose_media_help)));
        customalertdialog.setPositiveButton(browser.appContext.getString(R.string.OK), new DismissOkClickListener(this, customalertdialog));
        customalertdialog.setOnCancelListener(new DialogCancelDismissListener2(this, customalertdialog));
        customalertdialog.show();
    }

    final Browser browser;
}
