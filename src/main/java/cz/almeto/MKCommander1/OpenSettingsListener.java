/*
 * A preference click starts HTBSettingsActivity from the parent settings activity.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.preference.Preference;

final class OpenSettingsListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	OpenSettingsListener(SettingsActivity parent)
	{
		activity=parent;
	}//con-
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent intent=new Intent(activity.activity,HTBSettingsActivity.class);
		activity.startActivity(intent);
		// Returning true reports the click as handled, so the preference takes no default action.
		return(true);
	}//method
	
}//class
