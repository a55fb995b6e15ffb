/*
 * Handles a NO answer to overwriting: it stores the chosen name without its prefix and reopens
 * dialog 1003, the same dialog the backup button opens.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class OverwriteCancelListener implements View.OnClickListener
{
	final BackupNameConfirmListener parent;
	final String fileName;
	final CustomAlertDialog dialog;
	
	OverwriteCancelListener(BackupNameConfirmListener parent,String fileName,CustomAlertDialog dialog)
	{
		this.parent=parent;
		this.fileName=fileName;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		// The static bundle is shared with SettingsActivity and is replaced on each NO answer.
		SettingsActivity.bundle=new Bundle();
		// For example, "settings_backup-old" gives "old"; fileName must be at least as long as the
		// prefix, otherwise substring throws.
		SettingsActivity.bundle.putString("name",fileName.substring("settings_backup-".length()));
		dialog.dismiss();
		SettingsActivity.createDialog(parent.context,1003);
	}//method
	
}//class
