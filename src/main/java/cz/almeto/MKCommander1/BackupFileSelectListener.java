/*
 * Restores settings from the backup file picked in a list, then closes the picker dialog and
 * restarts the settings screen.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

import java.util.List;

final class BackupFileSelectListener implements AdapterView.OnItemClickListener
{
	/**
	 * File names inside MKCommander.backupDirectory, indexed by list position; each element is
	 * cast to String on use.
	 */
	final List files;
	final Context context;
	final CustomAlertDialog dialog;
	
	BackupFileSelectListener(List files,Context context,CustomAlertDialog dialog)
	{
		this.files=files;
		this.context=context;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onItemClick(AdapterView<?>ad,View view,int position,long id)
	{
		String path=MKCommander.backupDirectory.getAbsolutePath();
		// A separator is added only when missing, so "/sdcard/bk" and "/sdcard/bk/" both give
		// "/sdcard/bk/" plus the chosen name.
		if (!path.endsWith("/")) path+="/";
		path+=(String)files.get(position);
		SettingsActivity.importSettings(context,path);
		dialog.dismiss();
		SettingsActivity.restartForResult(context);
	}//method
	
}//class
