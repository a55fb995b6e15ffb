/*
 * Resets every preference: clears the stored file, reloads defaults from the preference XML, sets
 * toolbar mode 1, then closes the dialog and restarts settings.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ResetPreferencesListener implements View.OnClickListener
{
	final Context context;
	final CustomAlertDialog dialog;
	
	ResetPreferencesListener(Context context,CustomAlertDialog dialog)
	{
		this.context=context;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SharedPreferences SP=context.getSharedPreferences("cz.almeto.MKCommander_beta_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=SP.edit();
		// commit writes synchronously, so the file is already empty before the defaults are
		// loaded.
		editor.clear().commit();
		try
		{
			// The final true re-reads defaults even if they were applied before, which matters
			// because the values were just cleared.
			PreferenceManager.setDefaultValues(MKCommander.appContext,"cz.almeto.MKCommander_beta_preferences",Context.MODE_PRIVATE,R.xml.mypreferences,true);
			
			/* reset toolbar buttons to the default set */
			MKCommander.getInstance().setToolbarMode(1);
		}//try
		catch (Exception e8)
		{
			if (e8.getMessage()!=null)
				AppLogger.fatal("MKK","SettingsActivity::DIALOG_FACTORY:Error: "+e8.getMessage());
			else
				AppLogger.fatal("MKK","SettingsActivity::DIALOG_FACTORY:Unknown error");
		}//catch
		// Runs whether or not the try block threw, so the dialog always closes and settings
		// restart.
		dialog.dismiss();
		SettingsActivity.restartForResult(context);
	}//method
	
}//class
