/*
 * Closes the given dialog when its button is clicked, leaving the owning SmbListFragment's data
 * untouched.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class CancelDialogClickListener implements View.OnClickListener
{
    final SmbListFragment owner;
    final CustomAlertDialog dialog;

    CancelDialogClickListener(SmbListFragment fragment, CustomAlertDialog alertDialog)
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
