/*
 * Opens HTBSettingsActivity when the toolbar settings preference is tapped, using the fragment's
 * activity as the context of the intent.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.Intent;
import android.preference.Preference;

import cz.almeto.MKCommander1.HTBSettingsActivity;

class ToolbarSettingsPrefClickListener
   implements android.preference.Preference.OnPreferenceClickListener
{
   final AppearTBPreferenceFragment fragment;

   ToolbarSettingsPrefClickListener(AppearTBPreferenceFragment parentFragment)
   {
       fragment = parentFragment;
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
       Intent intent = new Intent(fragment.getActivity(), HTBSettingsActivity.class);
       fragment.startActivity(intent);
       // true reports the click as handled, so the framework does no further handling.
       return true;
   }
}
