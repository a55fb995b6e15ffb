/*
 * A click opens SettingsActivity dialog 1004 for the parent's activity field; the clicked view is
 * not used.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ImportClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	ImportClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.createDialog(activity.activity,1004);
	}//method
	
}//class
