/*
 * Loads the toolbar settings screen, then fills the choices of nine list preferences with the
 * titles and keys of the panel buttons built for the current activity. Clicks on the customise
 * entry are routed to a listener that receives this fragment.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import cz.almeto.MKCommander1.R;
import cz.almeto.MKCommander1.ToolbarItem;

import java.util.ArrayList;

public class AppearTBPreferenceFragment extends MyPreferenceFragment
{
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		String[] PREFERENCE_KEYS = {"tbButton", "tbVButton", "tbLabelsLayout"};
		super.loadPreferences(savedInstanceState, R.xml.appear_tb, PREFERENCE_KEYS);
		
		final ArrayList<ToolbarItem> panelItems = ToolbarItem.createPanelButtonItems(getActivity());
		String[] entries = ToolbarItem.getTitles(panelItems);
		String[] entryValues = ToolbarItem.getKeys(panelItems); 
		
		// Covers keys "tbVButton2Key" through "tbVButton10Key", nine in all; for example i = 2
		// formats to "tbVButton2Key". Each of them must exist in R.xml.appear_tb, because the cast
		// result is used without a null check.
		for (int i = 2; i <= 10; i++)
		{
			final ListPreference pref = (ListPreference)findPreference(String.format("tbVButton%dKey", i));
			pref.setEntries(entries);
			pref.setEntryValues(entryValues);
		}
		
		final Preference perferenceTBCustomise = findPreference("htb_customize");
		perferenceTBCustomise.setOnPreferenceClickListener(new ToolbarSettingsPrefClickListener(this));
	}
	
}
