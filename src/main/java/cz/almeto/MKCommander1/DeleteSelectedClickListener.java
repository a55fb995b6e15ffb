/*
 * A click shows SettingsActivity's init menu for the parent's activity field and list view,
 * passing the static SettingsActivity.intent.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DeleteSelectedClickListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	DeleteSelectedClickListener(SettingsActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		SettingsActivity.showInitMenu(activity.activity,activity.getListView(),SettingsActivity.intent);
	}//method
	
}//class
