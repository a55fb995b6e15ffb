/*
 * Subclasses call loadPreferences from onCreate in place of super.onCreate. It records the XML id
 * and key list and inflates the screen into a fixed shared-preferences file. While the fragment is
 * resumed it listens to that file and refreshes one summary per change; onResume first refreshes
 * all listed keys. A null key list turns off all summary handling, including listener
 * registration.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import cz.almeto.MKCommander1.SettingsActivity;

/**
 * Base class of preference fragment. Implements loading
 * of preferences from defined xml files and update of summary texts.
 */
public class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{

	public String[] preferenceKeys = null;
	public int preferenceXmlId = -1;

	/**
	 * Declared final so every subclass gets the same order: platform onCreate, then the file name,
	 * then inflation, then summaries.
	 */
	public final void loadPreferences(Bundle savedInstanceState, int preferenceXmlId, String[] preferenceKeys)
	{
		super.onCreate(savedInstanceState);

		this.preferenceKeys = preferenceKeys;
		this.preferenceXmlId = preferenceXmlId;

		// Set before inflation so the preferences read and write this named file instead of the
		// default one.
		getPreferenceManager().setSharedPreferencesName("cz.almeto.MKCommander_beta_preferences");
		addPreferencesFromResource(this.preferenceXmlId);

		if (this.preferenceKeys != null)
		{
			SettingsActivity.updateSummaries(this.getPreferenceScreen(), this.preferenceKeys);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Uses the same guard as onResume, so unregistering happens only when registration could
		// have occurred.
		if (this.preferenceKeys != null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (this.preferenceKeys != null)
		{
			SettingsActivity.updateSummaries(this.getPreferenceScreen(), this.preferenceKeys);
			// Summaries are refreshed before registering, so changes made while paused are shown
			// even though no callback arrived for them.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		if (this.preferenceKeys != null)
		{
			// The listener receives changes to any key in the file, so findPreference may return
			// null for keys not on this screen; that value is passed on unchanged.
			SettingsActivity.updateSummary(findPreference(key), this.preferenceKeys);
		}
	}

}
