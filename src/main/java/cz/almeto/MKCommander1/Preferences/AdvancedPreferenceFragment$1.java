package cz.almeto.MKCommander1.Preferences;

import android.preference.Preference;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.StorageUtils;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            AdvancedPreferenceFragment

class AdvancedPreferenceFragment$1
    implements android.preference.Preference.OnPreferenceClickListener
{

    final AdvancedPreferenceFragment fragment;
    final Preference preference;

    AdvancedPreferenceFragment$1(AdvancedPreferenceFragment parentFragment, Preference storagePreference)
    {
        fragment = parentFragment;
        preference = storagePreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        StorageUtils.showListDialog("MKK", fragment.context, MKCommander.dialogTheme, fragment.getString(R.string.Internal_storage), MKCommander.storageRoots, new AdvancedPreferenceFragment$1$1(this));
    	return true;
    }
}
