/*
 * Loads the screen from R.xml.apear_fonts__brs_preferences and keeps only the summary of the "brs"
 * key updated.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class AppearFontsBRSPreferenceFragment extends MyPreferenceFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String[] PREFERENCE_KEYS = {"brs"};
		super.loadPreferences(savedInstanceState, R.xml.apear_fonts__brs_preferences, PREFERENCE_KEYS);
	}
}
