/*
 * Builds the viewer and editor settings screen by passing the viewer_editor layout and its two
 * preference keys to the parent loader.
 */
package cz.almeto.MKCommander1.Preferences;

import android.os.Bundle;

import cz.almeto.MKCommander1.R;

public class EditorPreferenceFragment extends MyPreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String[] PREFERENCE_KEYS = {"textViewer", "editor"};
		super.loadPreferences(savedInstanceState, R.xml.viewer_editor, PREFERENCE_KEYS);		
	}

}
