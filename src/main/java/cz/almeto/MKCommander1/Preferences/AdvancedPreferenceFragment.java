/*
 * Builds the advanced settings screen from R.xml.advanced through the shared base loader and keeps
 * the summaries of three keys current. It then shows the stored internal and external storage
 * paths as the summaries of the two storage entries. Clicks on those entries go to listeners that
 * receive this fragment and the matching preference.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;

public class AdvancedPreferenceFragment extends MyPreferenceFragment
{
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String[] PREFERENCE_KEYS = {"playerWhatOnFinish", "intStorageKey", "extStorageKey"};
		super.loadPreferences(savedInstanceState, R.xml.advanced, PREFERENCE_KEYS);

		// Set only after loadPreferences, so the context is available once the screen has been
		// inflated.
		context = getActivity();

		final Preference preferenceInternalDetect = findPreference("intStorageKey");
		preferenceInternalDetect.setSummary(MKCommander.internalStoragePath);
		preferenceInternalDetect.setOnPreferenceClickListener(new InternalStoragePrefClickListener(this, preferenceInternalDetect));

		final Preference preferenceExternalDetect = findPreference("extStorageKey");
		preferenceExternalDetect.setSummary(MKCommander.externalStoragePath);
		preferenceExternalDetect.setOnPreferenceClickListener(new ExternalStoragePrefClickListener(this, preferenceExternalDetect));

	}



}
