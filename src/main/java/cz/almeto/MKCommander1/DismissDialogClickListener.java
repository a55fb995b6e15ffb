/*
 * Dismisses the dialog it was built with when clicked. The owning SmbListFragment is held but left
 * unchanged, so no entry edits are saved.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissDialogClickListener implements View.OnClickListener
{
    final SmbListFragment owner;
    final CustomAlertDialog dialog;

    DismissDialogClickListener(SmbListFragment fragment, CustomAlertDialog alertDialog)
    {
        owner = fragment;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
