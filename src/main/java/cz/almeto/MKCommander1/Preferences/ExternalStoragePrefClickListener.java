/*
 * Shows a list dialog of the known storage roots when the external storage preference is clicked.
 * The chosen entry goes to a callback that saves it and updates this preference's summary.
 */
package cz.almeto.MKCommander1.Preferences;

import android.preference.Preference;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.StorageUtils;

class ExternalStoragePrefClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final AdvancedPreferenceFragment fragment;
    final Preference preference;

    ExternalStoragePrefClickListener(AdvancedPreferenceFragment parentFragment, Preference storagePreference)
    {
        fragment = parentFragment;
        preference = storagePreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The callback gets this listener so it can reach the fragment's context and the
        // preference field given at construction, not the clicked-preference parameter.
        StorageUtils.showListDialog("MKK", fragment.context, MKCommander.dialogTheme, fragment.getString(R.string.External_storage_SDCARD), MKCommander.storageRoots, new ExternalStorageSelectedCallback(this));
        return true;
    }
}
