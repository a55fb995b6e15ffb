/*
 * Handles clicks on the general settings screen by comparing the clicked preference's key with the
 * fragment's key constants, one branch per key. A branch either calls a static helper on the
 * settings activity, starts another activity for a result, or finishes the settings activity with
 * a flag on its intent. For the SD card key it builds an access dialog whose buttons and cancel
 * action are separate listener classes; they reach back to the fragment through this object. Every
 * click is reported as handled.
 */
package cz.almeto.MKCommander1.Preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import cz.almeto.MKCommander1.MKCApplication;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.PickerImport;
import cz.almeto.MKCommander1.R;
import cz.almeto.MKCommander1.SettingsActivity;
import cz.almeto.MKCommander1.WizardActivity;
import cz.almeto.SharedLibrary.CustomAlertDialog;

class GeneralPrefClickListener
   implements android.preference.Preference.OnPreferenceClickListener
{

   final GeneralPreferenceFragment fragment;

   GeneralPrefClickListener(GeneralPreferenceFragment parentFragment)
   {
       fragment = parentFragment;
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
       // Keys are tested in a fixed chain, and only the first match runs. A key that matches no
       // constant does nothing and still returns true.
       if(preference.getKey().equals(GeneralPreferenceFragment.KEY_ABOUT))
           SettingsActivity.openMainActivity(fragment.context);
       else
           if(preference.getKey().equals(GeneralPreferenceFragment.KEY_DONATE))
               SettingsActivity.openPlayStorePage(fragment.context);
           else
               if(preference.getKey().equals(GeneralPreferenceFragment.KEY_TUTOR))
               {
                	   // The tutorial is not started here. The flag goes on the settings
                	   // activity's own intent, which is returned as the OK result before
                	   // finishing, so whatever started the settings activity receives it.
                	   fragment.settingsActivity.intent.putExtra("INTENT_START_TUTOR", true);
                	   fragment.settingsActivity.setResult(Activity.RESULT_OK, fragment.settingsActivity.intent);
                	   fragment.settingsActivity.finish();
               } else
                   if(preference.getKey().equals(GeneralPreferenceFragment.KEY_WIZARD))
                   {
                       // The wizard is launched from the host activity with request code 0, so its
                       // result goes to the activity, not to the fragment as with the import
                       // picker.
                       Intent intent = new Intent(fragment.context, WizardActivity.class);
                       ((Activity)fragment.context).startActivityForResult(intent, 0);
                   } else
                       if(preference.getKey().equals(GeneralPreferenceFragment.KEY_IMPORT))
                       {
                           // The import picker gets extras for a start directory (the backup
                           // directory), a settings_backup- name filter and a directory-exclusion
                           // flag. It reports back to the fragment under the fragment's own
                           // request code.
                           Intent intent = new Intent(fragment.context, PickerImport.class);
                           intent.putExtra("STARTUP_DIR", MKCommander.backupDirectory.getAbsolutePath());
                           intent.putExtra("STARTUP_FILTER", "settings_backup-");
                           intent.putExtra("STARTUP_FILTER_EXCL_DIR", true);
                           fragment.startActivityForResult(intent, fragment.requestCode);
                       } else
                           if(preference.getKey().equals(GeneralPreferenceFragment.KEY_BACKUP))
                               SettingsActivity.createDialog(fragment.context, 1003);
                           else
                               if(preference.getKey().equals(GeneralPreferenceFragment.KEY_THEME))
                                   SettingsActivity.createDialog(fragment.context, 1004);
                               else
                                   if(preference.getKey().equals(GeneralPreferenceFragment.KEY_TBBUTTONS))
                               	   		SettingsActivity.createDialog(fragment.context, 1005);
                               	   	else
                               	   		if(preference.getKey().equals(GeneralPreferenceFragment.KEY_SDCARD_RW))
                               	   		{

                                               CustomAlertDialog mAlertDialog;
                                               // The dialog is built on the settings activity
                                               // rather than on the generic context used by the
                                               // other branches.
                                               mAlertDialog = new CustomAlertDialog(fragment.settingsActivity, MKCommander.dialogTheme, "MKK");
                                               mAlertDialog.setContentView(R.layout.dialog_alert);
                                               mAlertDialog.setTitle(R.string.grantSDcard);
                                               mAlertDialog.setMessage(R.string.sdcard_dialog);

                                               // Proceed opens the directory-tree picker through
                                               // DocumentTreeButtonListener, which reaches the
                                               // fragment via this listener's fragment field.
                                               mAlertDialog.setPositiveButton(fragment.getString(R.string.Proceed), new DocumentTreeButtonListener(this));

                                               // Cancel and Close each get this listener and the
                                               // dialog object itself, so each can act on this
                                               // particular dialog.
                                               mAlertDialog.setOnCancelListener(new TreeDialogCancelListener(this, mAlertDialog));

                                               mAlertDialog.setNegativeButton(fragment.getString(R.string.Close), new TreeDialogCloseListener(this, mAlertDialog));

                                       		mAlertDialog.show();

                               	   		}

                                   	   	else if (preference.getKey().equals(GeneralPreferenceFragment.KEY_FACTORY))
                                   	   	{
                                   		   	SettingsActivity.createDialog(fragment.context, 1002);
                                   	   	}

                               	   		else if (preference.getKey().equals(GeneralPreferenceFragment.KEY_CLEAR_THUMBS))
                                   	   	{
                               	   			// Clearing thumbnails and restarting the app run at
                               	   			// once, with no confirmation dialog raised in this
                               	   			// listener.
                               	   			SettingsActivity.cleanThumbsCache(fragment.context);
                               	   		}
                               	   		else if (preference.getKey().equals(GeneralPreferenceFragment.KEY_RESTART))
                                       	{
                               	   			MKCApplication.restartApp(fragment.context);
                               	   		}

       // Returning true marks the click as consumed by this listener, including for keys that no
       // branch matched.
       return true;
   }
}
