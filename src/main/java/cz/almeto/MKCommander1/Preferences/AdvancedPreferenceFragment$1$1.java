package cz.almeto.MKCommander1.Preferences;

import cz.almeto.SharedLibrary.SelectionCallback;
import cz.almeto.SharedLibrary.StorageUtils;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            AdvancedPreferenceFragment

class AdvancedPreferenceFragment$1$1
   implements SelectionCallback
{

   final AdvancedPreferenceFragment$1 outer;

   AdvancedPreferenceFragment$1$1(AdvancedPreferenceFragment$1 clickListener)
   {
       outer = clickListener;
   }

   @Override
   public final void onSelected(String mSelectedLabel)
   {
       if (mSelectedLabel != null)
       {
           StorageUtils.savePreference(outer.fragment.context , "cz.almeto.MKCommander_beta_preferences", "intStorageKey", mSelectedLabel);
           outer.preference.setSummary(mSelectedLabel);
       }
   }
}
