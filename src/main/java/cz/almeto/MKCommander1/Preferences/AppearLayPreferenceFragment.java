/*
 * Loads R.xml.appear_lay with a null key list, so the base class neither updates summaries nor
 * listens for changes.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class AppearLayPreferenceFragment extends MyPreferenceFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.loadPreferences(savedInstanceState, R.xml.appear_lay, null);
	}

}
