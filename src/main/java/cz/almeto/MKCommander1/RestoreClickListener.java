/*
 * Handles a click by asking SettingsActivity to create dialog 1002 for the parent settings
 * screen's activity.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	RestoreClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//con-
	
	@Override
	public final void onClick(View v)
	{
		// Passes the parent's activity field, not the parent itself.
		SettingsActivity.createDialog(activity.activity,1002);
	}//method
	
}//class
