/*
 * Close button of the action chooser dialog. It dismisses the dialog so the toolbar slot keeps its
 * current action, the same outcome as cancelling.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbActionCloseClickListener implements View.OnClickListener
{
    final HtbSettingsItemClickListener owner;
    final CustomAlertDialog dialog;

    HtbActionCloseClickListener(HtbSettingsItemClickListener htbsettingsitemclicklistener, CustomAlertDialog alertDialog)
    {
        owner = htbsettingsitemclicklistener;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
