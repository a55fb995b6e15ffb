/*
 * Handles cancelling of the action chooser dialog built by HtbSettingsItemClickListener. It
 * dismisses that dialog and leaves the toolbar button list as it was.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbActionCancelListener implements DialogInterface.OnCancelListener
{
    final HtbSettingsItemClickListener owner;
    final CustomAlertDialog dialog;

    HtbActionCancelListener(HtbSettingsItemClickListener htbsettingsitemclicklistener, CustomAlertDialog alertDialog)
    {
        owner = htbsettingsitemclicklistener;
        dialog = alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        dialog.dismiss();
    }
}
