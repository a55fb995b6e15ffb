/*
 * Shows the general settings menu, whose entries trigger actions. Every key in ALL_KEYS gets the
 * same click listener, which is built with this fragment. Results of activities started from this
 * screen return through onActivityResult. That method restarts settings, forwards a document-tree
 * result, or imports a picked settings file and then restarts. The host activity is kept both as a
 * Context and cast to SettingsActivityNew, so only that activity type can host this fragment.
 */
package cz.almeto.MKCommander1.Preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.MKCommander1.SettingsActivity;
import cz.almeto.MKCommander1.SettingsActivityNew;

public class GeneralPreferenceFragment extends PreferenceFragment {

    public static String KEY_ABOUT         = "pref_about";
    public static String KEY_DONATE        = "pref_donate";
    public static String KEY_TUTOR         = "pref_tutor";
    public static String KEY_WIZARD        = "pref_wizard";
    public static String KEY_IMPORT        = "pref_import";
    public static String KEY_BACKUP        = "pref_backup";
    public static String KEY_THEME         = "pref_theme";
    public static String KEY_TBBUTTONS     = "pref_tbbuttons";
    public static String KEY_SDCARD_RW     = "pref_sdcardrw";
    public static String KEY_FACTORY       = "pref_factory";
    public static String KEY_CLEAR_THUMBS  = "pref_clear_thumbs";
    public static String KEY_LAY_CUST      = "pref_lay_cust";
    public static String KEY_RESTART       = "pref_restart";

    /**
     * KEY_LAY_CUST is not in this array, so no listener is attached to it here. Every key listed
     * must exist in R.xml.general, because onCreate calls a method on each findPreference result.
     */
    public static String ALL_KEYS[] = {KEY_ABOUT, KEY_DONATE, KEY_TUTOR, KEY_WIZARD, KEY_IMPORT, KEY_BACKUP, KEY_THEME, KEY_TBBUTTONS, KEY_SDCARD_RW, KEY_FACTORY, KEY_CLEAR_THUMBS, KEY_RESTART};

    Context context;
    /**
     * onActivityResult compares against this code to recognise the settings-import result.
     */
    int requestCode = 12345;
    Preference.OnPreferenceClickListener clickListener = new GeneralPrefClickListener(this);

	SettingsActivityNew settingsActivity;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 0 restarts settings whatever resultCode is, even if the started activity was
		// cancelled.
		if (requestCode == 0) {
			SettingsActivity.restartForResult(context);
		}
		// result of the document tree picker for SD card access
		else if (requestCode == 10075) {
			MKCommander.onDocumentTreeResult(context, resultCode, intent);
		}
		else if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			Uri path = intent.getData();
			SettingsActivity.importSettings(context, path.getPath());
			SettingsActivity.restartForResult(context);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		settingsActivity = (SettingsActivityNew) getActivity();

		addPreferencesFromResource(R.xml.general);
		
		// The SD card write entry is enabled only on API 21 and above; on older versions it keeps
		// the state that R.xml.general gives it.
		if (Build.VERSION.SDK_INT >= 21) {
			findPreference(KEY_SDCARD_RW).setEnabled(true);
		}

		for (String key : ALL_KEYS) {
			findPreference(key).setOnPreferenceClickListener(clickListener);
		}
	}

}
