/*
 * Opens a cancelable help dialog for the toolbar settings screen, with its message built from HTML
 * in a string resource. Both OK and back dismiss it.
 */
package cz.almeto.MKCommander1;

import android.text.Html;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbHelpClickListener implements View.OnClickListener
{
    final HTBSettingsActivity activity;

    HtbHelpClickListener(HTBSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        CustomAlertDialog dialog = new CustomAlertDialog(activity.context, MKCommander.dialogTheme, "MKK");
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.btnHelp_);
        // Html.fromHtml turns the resource's markup into styled text, so the string may contain
        // HTML tags.
        dialog.setMessage(Html.fromHtml(activity.getString(R.string.HTBSettingsActivity_help)));
        dialog.setPositiveButton(activity.context.getString(R.string.OK), new HtbHelpOkClickListener(this, dialog));
        dialog.setOnCancelListener(new HtbHelpCancelListener(this, dialog));
        // A new dialog is built and shown on each click rather than reused.
        dialog.show();
    }
}
