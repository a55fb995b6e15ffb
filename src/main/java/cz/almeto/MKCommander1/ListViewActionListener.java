/*
 * A click shows SettingsActivity's backup menu for the parent's activity field and its list view,
 * ignoring the clicked view.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ListViewActionListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	ListViewActionListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.showBackupMenu(activity.activity,activity.getListView());
	}//method
	
}//class
