/*
 * A click calls SettingsActivity.openPlayStorePage for the parent's activity field; the clicked
 * view is not used.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ResetClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	ResetClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.openPlayStorePage(activity.activity);
	}//method
	
}//class
