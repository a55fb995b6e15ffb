/*
 * Cancel button for an FTP list dialog; it closes the dialog without touching ftpEntries or the
 * owning FtpList's modified flag.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class FtpListCancelClickListener implements View.OnClickListener
{
    final FtpList owner;
    final CustomAlertDialog dialog;

    FtpListCancelClickListener(FtpList ftplist, CustomAlertDialog alertDialog)
    {
        owner = ftplist;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
