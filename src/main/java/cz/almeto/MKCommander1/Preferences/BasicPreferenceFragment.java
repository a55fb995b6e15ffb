/*
 * Loads the basic settings screen without summary tracking. It disables the panel-count list and
 * gives it an explanatory summary unless the app is a full version, ads are enabled, or the
 * checked package is installed.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;
import android.preference.ListPreference;

import cz.almeto.MKCommander1.MKCApplication;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.StorageUtils;

public class BasicPreferenceFragment extends MyPreferenceFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.loadPreferences(savedInstanceState, R.xml.basic, null);
		if (!(MKCommander.isFullVersion || MKCApplication.adsEnabled || StorageUtils.isPackageInstalled(getActivity(), "cz.almeto.MKCommander_donation1")))
		{
			final ListPreference pref1 = (ListPreference)findPreference("numberPanelsKey");
			pref1.setSummary(getString(R.string.Dual_panel_disabled));
			pref1.setEnabled(false);
		}
	}
}
