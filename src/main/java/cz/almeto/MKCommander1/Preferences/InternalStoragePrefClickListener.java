/*
 * Shows a list dialog of MKCommander's storage roots, titled with the Internal storage string,
 * when the internal-storage preference is tapped. The choice goes to an
 * InternalStorageSelectedCallback built on this listener, which reads the fragment and the
 * preference kept here.
 */
package cz.almeto.MKCommander1.Preferences;

import android.preference.Preference;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.StorageUtils;

class InternalStoragePrefClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final AdvancedPreferenceFragment fragment;
    final Preference preference;

    InternalStoragePrefClickListener(AdvancedPreferenceFragment parentFragment, Preference storagePreference)
    {
        fragment = parentFragment;
        preference = storagePreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        StorageUtils.showListDialog("MKK", fragment.context, MKCommander.dialogTheme, fragment.getString(R.string.Internal_storage), MKCommander.storageRoots, new InternalStorageSelectedCallback(this));
    	// Returning true tells the preference framework that the click was handled.
    	return true;
    }
}
