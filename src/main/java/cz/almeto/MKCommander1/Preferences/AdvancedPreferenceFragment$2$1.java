package cz.almeto.MKCommander1.Preferences;

import cz.almeto.SharedLibrary.SelectionCallback;
import cz.almeto.SharedLibrary.StorageUtils;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            AdvancedPreferenceFragment

class AdvancedPreferenceFragment$2$1
   implements SelectionCallback
{

   final AdvancedPreferenceFragment$2 outer;

   AdvancedPreferenceFragment$2$1(AdvancedPreferenceFragment$2 clickListener)
   {
       outer = clickListener;
   }

   @Override
   public final void onSelected(String mSelectedLabel)
   {
       if (mSelectedLabel != null)
       {
           StorageUtils.savePreference(outer.fragment.context , "cz.almeto.MKCommander_beta_preferences", "extStorageKey", mSelectedLabel);
           outer.preference.setSummary(mSelectedLabel);
       }
   }
}
