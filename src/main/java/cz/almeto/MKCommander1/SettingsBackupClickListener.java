/*
 * A click calls SettingsActivity.showCleanCacheResult for the parent's activity field; the clicked
 * view is not used.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SettingsBackupClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	SettingsBackupClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.showCleanCacheResult(activity.activity);
	}//method
	
}//class
