/*
 * Routes a click on one of two popup buttons to a SettingsActivity dialog, then closes the popup.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class BackupImportClickListener implements View.OnClickListener
{
	final Context context;
	final LogViewerPopup dialog;
	
	BackupImportClickListener(Context context,LogViewerPopup dialog)
	{
		this.context=context;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		int id=v.getId();
		
		// dlgSet_backup opens dialog 1003 and dlgSet_import opens dialog 1001; any other view id
		// opens nothing, but the popup is still dismissed.
		if (id==R.id.dlgSet_backup)
			SettingsActivity.createDialog(context,1003);
		else if (id==R.id.dlgSet_import)
			SettingsActivity.createDialog(context,1001);
		
		dialog.dismiss();
	}//method
	
}//class
