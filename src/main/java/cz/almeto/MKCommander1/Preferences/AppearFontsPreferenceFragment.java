/*
 * Loads the font settings screen from R.xml.apear_fonts_preferences and keeps the summaries of the
 * four colour, selection and shadow keys current.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class AppearFontsPreferenceFragment extends MyPreferenceFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String[] PREFERENCE_KEYS = {"fontColor", "fontBgColor", "fontSel", "fontShadow"};
		super.loadPreferences(savedInstanceState, R.xml.apear_fonts_preferences, PREFERENCE_KEYS);
	}

}
