/*
 * Cancel handler of the help dialog shown by HtbHelpClickListener. On back it dismisses that same
 * dialog, matching what the OK button does.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbHelpCancelListener implements DialogInterface.OnCancelListener
{
    final HtbHelpClickListener owner;
    final CustomAlertDialog dialog;

    HtbHelpCancelListener(HtbHelpClickListener helpListener, CustomAlertDialog alertDialog)
    {
        owner = helpListener;
        dialog = alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        dialog.dismiss();
    }
}
