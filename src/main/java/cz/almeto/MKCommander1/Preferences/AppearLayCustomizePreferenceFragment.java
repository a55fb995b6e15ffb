/*
 * Loads the layout customisation screen from R.xml.appear_lay_customize through the base loader,
 * with live summaries for the four grid-height and font-size keys it lists.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class AppearLayCustomizePreferenceFragment extends MyPreferenceFragment
{

	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		String[] PREFERENCE_KEYS = {"detailGridHeightKey", "dirPathFontSizeKey", "detailGridHeight", "detailGrid2Height"};
		super.loadPreferences(savedInstanceState, R.xml.appear_lay_customize, PREFERENCE_KEYS);
		
    }	
	
}
