/*
 * Saves the storage root picked in the list dialog under extStorageKey in the app's preference
 * file, then shows it as the preference summary.
 */
package cz.almeto.MKCommander1.Preferences;

import cz.almeto.SharedLibrary.SelectionCallback;
import cz.almeto.SharedLibrary.StorageUtils;

class ExternalStorageSelectedCallback
   implements SelectionCallback
{

   final ExternalStoragePrefClickListener outer;

   ExternalStorageSelectedCallback(ExternalStoragePrefClickListener clickListener)
   {
       outer = clickListener;
   }

   @Override
   public final void onSelected(String mSelectedLabel)
   {
       // A null label leaves both the stored value and the summary unchanged.
       if (mSelectedLabel != null)
       {
           StorageUtils.savePreference(outer.fragment.context , "cz.almeto.MKCommander_beta_preferences", "extStorageKey", mSelectedLabel);
           outer.preference.setSummary(mSelectedLabel);
       }
   }
}
