/*
 * Loads the bar-size settings screen from R.xml.appear_bars and keeps the summaries of the five
 * listed keys in step with their stored values.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class AppearBarsPreferenceFragment extends MyPreferenceFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String[] PREFERENCE_KEYS = {"dirPath", "DirPathBarSizeKey", "CPBarSizeKey", "SelBarSizeKey", "BottomStatusbarSizeKey"};
		super.loadPreferences(savedInstanceState, R.xml.appear_bars, PREFERENCE_KEYS);
	}
}
