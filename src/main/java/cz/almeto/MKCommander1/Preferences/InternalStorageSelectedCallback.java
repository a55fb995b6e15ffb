/*
 * Receives the label chosen in the internal-storage list dialog, saves it under intStorageKey in
 * the named preferences file and shows it as the summary of the preference the click listener was
 * built with.
 */
package cz.almeto.MKCommander1.Preferences;

import cz.almeto.SharedLibrary.SelectionCallback;
import cz.almeto.SharedLibrary.StorageUtils;

class InternalStorageSelectedCallback
   implements SelectionCallback
{

   final InternalStoragePrefClickListener outer;

   InternalStorageSelectedCallback(InternalStoragePrefClickListener clickListener)
   {
       outer = clickListener;
   }

   @Override
   public final void onSelected(String mSelectedLabel)
   {
       // A null label leaves both the saved value and the summary unchanged.
       if (mSelectedLabel != null)
       {
           StorageUtils.savePreference(outer.fragment.context , "cz.almeto.MKCommander_beta_preferences", "intStorageKey", mSelectedLabel);
           outer.preference.setSummary(mSelectedLabel);
       }
   }
}
