package cz.almeto.MKCommander1.Preferences;

import android.content.Intent;
import android.preference.Preference;

import cz.almeto.MKCommander1.HTBSettingsActivity;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            AppearTBPreferenceFragment

class AppearTBPreferenceFragment$1
   implements android.preference.Preference.OnPreferenceClickListener
{
   final AppearTBPreferenceFragment fragment;

   AppearTBPreferenceFragment$1(AppearTBPreferenceFragment parentFragment)
   {
       fragment = parentFragment;
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
       Intent intent = new Intent(fragment.getActivity(), HTBSettingsActivity.class);
       fragment.startActivity(intent);
       return true;
   }
}
