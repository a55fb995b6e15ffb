/*
 * Handles a YES answer to overwriting: it writes the settings backup under the chosen name, then
 * closes the confirmation dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class OverwriteConfirmListener implements View.OnClickListener
{
	/**
	 * The parent name listener is kept only for its context, which backupSettings needs.
	 */
	final BackupNameConfirmListener parent;
	final String fileName;
	final CustomAlertDialog dialog;
	
	OverwriteConfirmListener(BackupNameConfirmListener parent,String fileName,CustomAlertDialog dialog)
	{
		this.parent=parent;
		this.fileName=fileName;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.backupSettings(parent.context,fileName);
		dialog.dismiss();
	}//method
	
}//class
