/*
 * Negative-button handler for the add-server dialog: it closes the dialog, so the new FolderInfo
 * built for that dialog never joins the list.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class FtpAddCancelListener implements View.OnClickListener
{
	final FtpListFragment owner;
	final CustomAlertDialog dialog;
	FtpAddCancelListener(FtpListFragment owner, CustomAlertDialog dialog)
	{
		this.owner=owner;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
        dialog.dismiss();
	}
}
