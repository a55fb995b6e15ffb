/*
 * A click opens SettingsActivity dialog 1005 for the parent's activity field; the clicked view is
 * not used.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ExportClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	ExportClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.createDialog(activity.activity,1005);
	}//method
	
}//class
