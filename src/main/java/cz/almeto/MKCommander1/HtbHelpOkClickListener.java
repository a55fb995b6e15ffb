/*
 * OK button of the toolbar settings help dialog. It closes the dialog it was built with; the
 * creating help listener is only kept as a reference.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbHelpOkClickListener implements View.OnClickListener
{
    final HtbHelpClickListener owner;
    final CustomAlertDialog dialog;

    HtbHelpOkClickListener(HtbHelpClickListener helpListener, CustomAlertDialog alertDialog)
    {
        owner = helpListener;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
