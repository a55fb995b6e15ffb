/*
 * Runs the settings screen and its helpers for backing up, importing and resetting settings. It
 * loads the preference XML into the app's named shared preference file and fills the vertical
 * toolbar button lists with toolbar item titles. It keeps each matching preference's summary in
 * step with its value: first by walking chosen categories and screens at start, then through the
 * change listener that is registered from onResume to onPause. Static helpers build the numbered
 * dialogs, popup menus, the thumbnail cache cleanup and the restart path. backupSettings writes a
 * fixed key set as key=value lines, and importSettings reads such lines back, so both must keep
 * the same line format.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.LogViewerPopup;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Read by the backup dialog (id 1003): when set, its "name" string becomes the suggested file
	 * name instead of the generated one.
	 */
	static Bundle bundle;
	/**
	 * Set to this instance in onCreate and passed on to the toolbar item helpers, error toasts and
	 * restartForResult.
	 */
	Context activity;
	/**
	 * Holds the intent that started the most recent instance, assigned in onCreate.
	 */
	static Intent intent;
	private AdView adView;
	/**
	 * Key prefixes whose preferences show their current value as summary; updateSummary matches
	 * with startsWith, so "tbVButton" covers "tbVButton2Key" to "tbVButton10Key" and "fontSel"
	 * covers "fontSelColorKey".
	 */
	public static final String[] preferenceKeys={"brs","tbButton","tbVButton", 
		"fontColor","fontBgColor","fontSel","fontShadow", "dirPath", "tbLabelsLayout", "detailGridHeightKey", "dirPathFontSizeKey", "detailGridHeight", "detailGrid2Height", "textViewer", "editor"};		
	
	/**
	 * Picks which settings screen class to launch: this class below API level 11,
	 * SettingsActivityNew from 11 up; restartForResult uses it to relaunch the right one.
	 */
	public static Class getActivityClass()
	{
		if (Build.VERSION.SDK_INT < 11)
			return SettingsActivity.class;
		else
			return SettingsActivityNew.class;
	}
	/**
	 * Factory method for creating dialogs
	 * @param context context
	 * @param dialogId dialog ID
	 * @return Dialog
	 */
	public static Dialog createDialog(final Context context, final int dialogId)
	{
		// Cases 1001 to 1005 each assign a dialog before the shared show() call at the end; the
		// import case sets it to null when building its list fails.
		CustomAlertDialog dialog= null;
		switch (dialogId)
		{
			case 1002: // reset to default values
			{
				dialog=new CustomAlertDialog(context,  MKCommander.dialogTheme, "MKK");
				dialog.setContentView(R.layout.dialog_alert);
				dialog.setMessage(R.string.Reset_settings_to_default_values_);
				// ResetPreferencesListener gets the dialog too, presumably to dismiss it after
				// resetting.
				dialog.setPositiveButton(context.getString(R.string.YES), new ResetPreferencesListener(context, dialog));
				dialog.setNegativeButton(context.getString(R.string.cancel), new cz.almeto.SharedLibrary.DismissClickListener(dialog));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
					}
				});
				break;
			}
			case 1005: // choose toolbar layout to recreate
			{
				android.content.res.Resources res= context.getResources();
				dialog=new CustomAlertDialog(context,  MKCommander.dialogTheme, "MKK");
				dialog.setContentView(R.layout.dialog_empty);
				dialog.setTitle(R.string.Which_toolbar_layout_recreate_);
				// The rows show the TBlayouts string array in resource order, so
				// ToolbarButtonsSelectListener gets the clicked position within that array.
				final String[] types = res.getStringArray(R.array.TBlayouts);
				LayoutInflater factory2= (LayoutInflater)context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);

				final LinearLayout linLayout2=(LinearLayout) dialog.findViewById(R.id.dialog_empty_MainLayout);

				// The list view is inflated with no parent and then added to the dialog's empty
				// main layout, so its layout params come from that LinearLayout.
				ListView listView= (ListView)factory2.inflate(R.layout.inf_listview, null);

				ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, types);

				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ToolbarButtonsSelectListener(dialog, context));
				linLayout2.addView(listView);

				dialog.setNegativeButton(context.getString(R.string.cancel), new cz.almeto.SharedLibrary.DismissClickListener(dialog));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
					}
				});

				break;						
			}

			case 1003: // backup
			{
				final String backup="settings_backup-"; 
				String name = null;
				// A name from the static bundle takes priority; otherwise a name is built from the
				// toolbar layout and today's date.
				if (bundle!=null)
					name=bundle.getString("name");		
				else {
					SharedPreferences sharedPreferencesLayout = context.getSharedPreferences("cz.almeto.MKCommander_beta_preferences",
						Context.MODE_PRIVATE);
					// The layout is stored as a string and parsed with Byte.valueOf, so the stored
					// text must be a decimal number in byte range; "1" is used when the key is
					// missing.
					Byte tbLayout=Byte.valueOf(sharedPreferencesLayout.getString("tbLabelsLayoutKey", "1"));

					String layoutName="";
					// Example: tbLabelsLayoutKey "3" gives prefix "1row-" and "2" gives "2row-",
					// followed by the current date as yyyy-MM-dd.
					if (tbLayout == 1 || tbLayout == 3) // layouts 1 and 3 are single-row
						layoutName="1row-";
					else
						layoutName="2row-";

					java.util.Date datum = new java.util.Date();
					SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd" );
					layoutName+=formatter.format( datum) ;

					name=layoutName;
				}
				dialog=new CustomAlertDialog(context,  MKCommander.dialogTheme, "MKK");
				dialog.setContentView(R.layout.dialog_alert);
				dialog.setTitle(R.string.Backup);
				dialog.setMessage(R.string.Choose_backup_filename);				

				LinearLayout linLayout=new LinearLayout(context);
				linLayout.setOrientation(LinearLayout.HORIZONTAL);

				// The fixed "settings_backup-" prefix shows in a label beside the edit field, so
				// the user edits only the rest of the name; BackupNameConfirmListener gets both
				// views to join them.
				TextView tvName=new TextView(context);
				tvName.setText(backup);
				tvName.setGravity(Gravity.CENTER_VERTICAL);
				final EditText etName=new EditText(context);

				linLayout.addView(tvName, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				linLayout.addView(etName, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

				dialog.addView(linLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				etName.setText(name);

				dialog.setPositiveButton(context.getString(R.string.YES), new BackupNameConfirmListener(tvName, etName, dialog, context));
				dialog.setNegativeButton(context.getString(R.string.cancel), new cz.almeto.SharedLibrary.DismissClickListener(dialog));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
					}
				});
				break;
			}

			case 1001: // import
			{
				// File.list returns null when the backup directory is missing or cannot be read,
				// so the check below covers that as well as an empty result.
				String[] fileList = new File(MKCommander.backupDirectory.getAbsolutePath()).list(new BackupFileFilter());
				// With no backup files, a plain message dialog with only an OK button is shown
				// instead of the chooser.
				if (fileList==null || fileList.length<=0) {
					dialog=new CustomAlertDialog(context,  MKCommander.dialogTheme, "MKK");
					dialog.setContentView(R.layout.dialog_alert);
					dialog.setCancelable(true);
					dialog.setMessage(R.string.No_backup_file_found);
					dialog.setPositiveButton(context.getString(R.string.OK), new cz.almeto.SharedLibrary.DismissClickListener(dialog));
					break;					
				}

				// Arrays.asList wraps the array and sort orders it in place; because the generated
				// names carry dates as yyyy-MM-dd, backups with the same prefix sort oldest first.
				List<String> list = Arrays.asList(fileList);
				Collections.sort(list);

				try
				{
					dialog=new CustomAlertDialog(context,  MKCommander.dialogTheme, "MKK");
					dialog.setContentView(R.layout.dialog_empty);
					dialog.setTitle(R.string.Choose_file_to_import_);

					final LinearLayout linLayout3=(LinearLayout) dialog.findViewById(R.id.dialog_empty_MainLayout);

					LayoutInflater factory2= (LayoutInflater)context.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);

					ListView listView2= (ListView)factory2.inflate(R.layout.inf_listview, null);

					ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list);

					listView2.setAdapter(adapter);

					// The listener gets the same sorted list that backs the adapter, so a clicked
					// position maps to the file name shown in that row.
					listView2.setOnItemClickListener(new BackupFileSelectListener(list, context, dialog));
					linLayout3.addView(listView2);

					dialog.setNegativeButton(context.getString(R.string.cancel), new cz.almeto.SharedLibrary.DismissClickListener(dialog));
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});

				}
				catch (Exception ex) {
					String errorMsg=null;
					if (ex.getMessage()!=null)  errorMsg="SettingsActivity::DIALOG_IMPORT:Error: "+ex.getMessage();
					else errorMsg="SettingsActivity::DIALOG_IMPORT:Unknown error";
					AppLogger.fatal("MKK",errorMsg);
					dialog=null;
				}
				break;
			}
			case 1004: // theme
				dialog=new ThemeDialog(context, "MKK");
				// The theme listener is set statically on ThemeDialog, so it replaces any listener
				// set by an earlier dialog.
				ThemeDialog.setThemeListener(new RefreshSettingsCallback(context));
				break;
			default: break;
		}

		dialog.show();
		return dialog;
		
	}
	
	public static void openMainActivity(Context context) {
		context.startActivity(MKCommander.createMainIntent(context));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
			// Leaving with Back always reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();			
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // this must be called before setContentView()
		// The theme is set before super.onCreate so that the views and preferences built
		// afterwards use it.
		setTheme(R.style.Dark);
		super.onCreate(savedInstanceState);
		activity=this;
		intent=getIntent();
		
		try {
			// The preference file name must be set before addPreferencesFromResource, so the
			// inflated preferences read and write that file and not the default one.
			getPreferenceManager().setSharedPreferencesName("cz.almeto.MKCommander_beta_preferences");
			addPreferencesFromResource(R.xml.mypreferences);
			
			// Titles and keys come from the same toolbar item list, so entries and entryValues
			// stay parallel: the title at index i shows for the key at index i.
			ArrayList<ToolbarItem> buttons = ToolbarItem.createPanelButtonItems(activity);
			String[] buttonNames= ToolbarItem.getTitles(buttons);
			String[] values= ToolbarItem.getKeys(buttons);
			
			// Only tbVButton2Key to tbVButton10Key are filled; any of them missing from the XML
			// makes findPreference return null, and the catch below then ends the screen.
			for (int i=2;i<=10;i++)
			{
				String name=String.format("tbVButton%dKey", i);
				ListPreference tbVButton = (ListPreference) this
						.findPreference(name);
				tbVButton.setEntries(buttonNames);
				tbVButton.setEntryValues(values);				
			}

			Preference pref = (Preference) this
					.findPreference("htb_customize");

			pref.setOnPreferenceClickListener(new OpenSettingsListener(this));

			// disable the number of panels unless dual panel is unlocked
			if (
					!MKCommander.isFullVersion 
					&& !MKCApplication.adsEnabled
					&& !StorageUtils.isPackageInstalled(this,"cz.almeto.MKCommander_donation1")
					) {
				android.preference.ListPreference lp =  (android.preference.ListPreference)this
						.findPreference("numberPanelsKey");                   
				lp.setSummary(getString(R.string.Dual_panel_disabled));	
				lp.setEnabled(false);
			}

		}
		catch (Exception ex) {
			AppLogger.fatal("MKK","SettingsActivity::onCreate::Serious error when showing Settings");
			ex.printStackTrace();
			Toast.makeText(activity, "Serious error when showing Settings. If this repeats more time, try to reinstall MKC and/or contact developer", Toast.LENGTH_LONG).show();
			finish();
		}

		setContentView(R.layout.settings);
		
		// Each button on the settings layout gets a listener that holds this activity.
		Button button = (Button) findViewById(R.id.dlgSet_clrThumbs);
		button.setOnClickListener(new SettingsBackupClickListener(this));

		Button button6 = (Button) findViewById(R.id.dlgSet_backup_import);
		button6.setOnClickListener(new ListViewActionListener(this));

		Button button2 = (Button) findViewById(R.id.dlgSet_theme);
		button2.setOnClickListener(new ImportClickListener(this));

		Button button3 = (Button) findViewById(R.id.dlgSet_tb);
		button3.setOnClickListener(new ExportClickListener(this));

		Button button4 = (Button) findViewById(R.id.dlgSet_Factory);
		button4.setOnClickListener(new RestoreClickListener(this));

		Button button5 = (Button) findViewById(R.id.dlgSet_donate);
		button5.setText(R.string.DonateM);
		button5.setOnClickListener(new ResetClickListener(this));
		
		Button button6b = (Button) findViewById(R.id.dlgSet_init);
		button6b.setOnClickListener(new DeleteSelectedClickListener(this));
		
		
		//set summaries at start of activity
		try {
			// Only top-level items are passed in here; setupPreferenceSummaries decides which
			// nested groups it descends into.
			for (int i=0;i<getPreferenceScreen().getPreferenceCount();++i)
			{
				setupPreferenceSummaries(activity, getPreferenceScreen().getPreference(i));

			}
		}
		catch (Exception ex){
			AppLogger.fatal("MKK", "SettingsActivity::onCreate::Error:  "+ex.getMessage());
		}
		// Must run before onResume, which calls adView.resume() whenever ads are enabled.
		this.adView = MKCommander.createAdView(this, this);
	}


	/**
	 * Sets summaries recursively, but descends only into categories and screens whose title equals
	 * one of the listed string resources; any other group is skipped with all its children. The
	 * comparison uses the localized title text, so renaming one of those strings changes which
	 * groups get summaries at start. Leaf preferences go to updateSummary.
	 */
	private static void setupPreferenceSummaries(Context context, Preference p){
        // PreferenceCategories are special: they contain Preferences
        // so we need to call this method recursively on its children.

        if (p instanceof PreferenceCategory) {
            PreferenceCategory px = ((PreferenceCategory) p);
            // A category with no title is skipped and nothing inside it is visited.
            if (px.getTitle()==null) {
            	return;
            }
            else if (px.getTitle()!=null) {
            	if (px.getTitle().equals(context.getString(R.string.appearance_scr_fonts_colors)) ||
            			px.getTitle().equals(context.getString(R.string.Appearance_scr_layouts)) 
            			|| px.getTitle().equals(context.getString(R.string.appearance_scr_tb))
            			|| px.getTitle().equals(context.getString(R.string.Appearance_scr_directory_status_bars))
            			|| px.getTitle().equals(context.getString(R.string.Basic_settings_scr))
            			|| px.getTitle().equals(context.getString(R.string.Custom_detail_grid_1))
            			|| px.getTitle().equals(context.getString(R.string.Custom_detail_grid_2))
            			|| px.getTitle().equals(context.getString(R.string.Editor))
            			)
            	{
            		for (int j = 0; j < px.getPreferenceCount(); ++j) { // recurse into the subscreens too
            			Preference preference = px.getPreference(j);
            			setupPreferenceSummaries(context, preference);
            		}
            	}
            	else 
            		return;
            }

        } else if (p instanceof PreferenceScreen) { 
        	if (((PreferenceScreen) p).getTitle().equals(context.getString(R.string.brsKey_scr)) ||
        			((PreferenceScreen) p).getTitle().equals(context.getString(R.string.Htoolbar_but_scr)) ||
        			((PreferenceScreen) p).getTitle().equals(context.getString(R.string.Vtoolbar_but_scr)) ||
        			((PreferenceScreen) p).getTitle().equals(context.getString(R.string.Detailed_grid_customization)) ) {

	            PreferenceScreen px = ((PreferenceScreen) p);
	    
	    
	            for (int j = 0; j < px.getPreferenceCount(); ++j) {
	                Preference preference = px.getPreference(j);
	                setupPreferenceSummaries(context, preference);
	            }
        	}
        	else 
        		return;
        } else {
        	// Leaf case: the summary is updated only if the key begins with one of preferenceKeys.
        	updateSummary(p, SettingsActivity.preferenceKeys);
        }
    }
	
	/**
	 * Shows the backup/import popup as a drop-down under the anchor, shifted right by the anchor's
	 * left edge and up by 50 pixels; it fills the screen width.
	 */
	public static void showBackupMenu(final Context context, View anchor) {
		
		LogViewerPopup ldp=new LogViewerPopup(context, R.layout.menu_settings_back_imp);
		ldp.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ldp.setClickListener(new BackupImportClickListener(context, ldp));

		ldp.showAsDropDown(anchor, anchor.getLeft(), -50);   
		// Focus is set after showing, and update() is needed for a PopupWindow that is already
		// showing to apply the changed focusable flag.
		ldp.setFocusable(true);
		ldp.update();
	
	}

	/**
	 * Same drop-down placement as showBackupMenu; the given intent goes on to
	 * SetupChoiceClickListener.
	 */
	public static void showInitMenu(final Context context, View anchor, Intent intent) {
		
		LogViewerPopup ldp=new LogViewerPopup(context, R.layout.menu_settings_init);
		ldp.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ldp.setClickListener(new SetupChoiceClickListener(context, intent, ldp));

		ldp.showAsDropDown(anchor, anchor.getLeft(), -50);   
		ldp.setFocusable(true);
		ldp.update();
	
	}

	
	/**
	 * Reads key=value lines and stores each one in the shared preference file; all changes are
	 * committed together after the last line. A missing file gives a toast and leaves the
	 * preferences untouched.
	 */
	public static void importSettings(Context context, String path) {

		File f = new File(path);
		FileReader fr;
		try {
			fr = new FileReader(f);
		}
		catch (Exception ex) {
			String msg=context.getString(R.string.Import_failed_file_not_found, f.getAbsolutePath());
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			AppLogger.fatal("MKK","SettingsActivity::Import:: "+msg);
			return;
		}
		try {
			BufferedReader bfr = new BufferedReader(fr);

			final SharedPreferences customSharedPreference = context.getSharedPreferences(
					"cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
			final SharedPreferences.Editor myEditor = customSharedPreference.edit();

			String line=""; 

			while ((line=bfr.readLine())!=null) {
				// With limit 2, only the first '=' splits, so "dateFormatKey=dd.MM.yy, HH:mm"
				// keeps its whole value, and a value that contains '=' stays intact.
				String vals[]=line.split("=", 2);
				// Lines without '=' and lines with an empty value, such as "fontColorKey=", are
				// skipped, so the stored value for that key is left as it was.
				if (vals.length>1 && vals[1].length()>0)
				{
					try {
						// Any value spelled true or false, in any letter case, is stored as a
						// boolean; every other value is stored as a string, including numbers such
						// as "10".
						if (vals[1].equalsIgnoreCase("true")) {
							myEditor.putBoolean(vals[0], true);
						}
						else if (vals[1].equalsIgnoreCase("false")) {
							myEditor.putBoolean(vals[0], false);
						}
						else myEditor.putString(vals[0], vals[1]);
					}
					catch (Exception ex) {
						AppLogger.fatal("MKK","Import::Error: "+ex.getMessage());
					}
				}
			}

			// commit writes all collected changes at once; if reading fails before this point, the
			// outer catch runs and nothing from the file is saved.
			myEditor.commit();
			
			bfr.close();
			fr.close();
			String msg=context.getString(R.string.Import_successfull);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			AppLogger.info("MKK", msg);
		} catch (Exception ex) {
			String msg="SettingsActivity::Import::Error: "+ex.getMessage();
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			AppLogger.fatal("MKK",msg);
		}
	}

	/**
	 * Copies the shown text of a list preference (its selected entry) or the raw text of an edit
	 * preference into the summary when the key starts with any prefix in listKeys. A null pref
	 * fails both instanceof checks and is ignored. Other preference types are left unchanged.
	 */
	public static void updateSummary(Preference pref, String[] listKeys)
	{

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;

			for (int i=0;i<listKeys.length;i++)
			{
				// Several prefixes can match one key, as "detailGridHeight" and
				// "detailGridHeightKey" both do for "detailGridHeightKey"; the summary is then set
				// twice to the same value.
				if (( listPref.getKey()).startsWith(listKeys[i]))
					pref.setSummary(listPref.getEntry());	
			}

		}

		if (pref instanceof EditTextPreference) {
			EditTextPreference listPref = (EditTextPreference) pref;
			for (int i=0;i<listKeys.length;i++)
			{
				if (( listPref.getKey()).startsWith(listKeys[i]))
					pref.setSummary(listPref.getText());	
			}
		}
	}

	/**
	 * Walks a screen one level deep, opening every category it finds with no title check, and
	 * updates each item with the given prefixes; nested screens are passed to updateSummary as
	 * they are and not entered.
	 */
	public static void updateSummaries(PreferenceScreen ps, String listKeys[])
	{
		for (int i=0;i<ps.getPreferenceCount();++i)
		{
			Preference pref=ps.getPreference(i);
			if (pref instanceof PreferenceCategory  ) { //unlike in SettingsActivity.setupPreferenceSummaries, showing of each preference is activated here

				PreferenceCategory pxx = ((PreferenceCategory) pref);
				for (int j = 0; j < pxx.getPreferenceCount(); ++j) {
					Preference preference2 = pxx.getPreference(j);
					updateSummary(preference2, listKeys);
				}
			}
			else {
				updateSummary(pref, listKeys);
			}
		}

	}

	/**
	 * Runs the cache cleanup on the calling thread and reports the result in a long toast.
	 */
	public static void showCleanCacheResult(Context context) {
			if (SettingsActivity.cleanThumbsCache(context) == true) {
				Toast.makeText(context, R.string.Thumbs_cache_cleaned_succesfully, Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(context, R.string.Thumbs_cache_not_cleaned_succesfully, Toast.LENGTH_LONG).show();		
	}
	
	/**
	 * Deletes the files in the thumbs cache directory and in its numbered subdirectories
	 */
	public static boolean cleanThumbsCache  (Context context)
	{
		
		boolean cleaned=true;
		File file = null;
		try {  
			file=MKCommander.thumbnailRootDir;
			// listFiles returns null when the root cannot be listed, so this step is skipped and
			// the loop below still runs.
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
						// Top-level directories are not deleted here; a top-level file that fails
						// to delete sets the result to false, but the loop goes on deleting the
						// rest.
						if (!files[i].isDirectory() && !files[i].delete()) cleaned=false; // the numbered subdirectories are emptied below
				}
			}
			// Byte.toString gives the subdirectory names "0" to "9"; their files are deleted but
			// the directories themselves are kept, and a missing subdirectory lists as null and is
			// skipped.
			for (byte i=0;i<10;i++) {
				files = new File(file, Byte.toString(i)).listFiles();
				if (files!=null)
					for (int j=0;j<files.length;j++) {
							if (!files[j].delete()) cleaned=false;
						
					}
			}
			if (cleaned) AppLogger.info("MKK",context.getString(R.string.Thumbs_cache_cleaned_succesfully));
			else AppLogger.error("MKK",context.getString(R.string.Thumbs_cache_not_cleaned_succesfully));
		} catch (Exception ex) { 
			AppLogger.error("MKK", "Settings::CleanCache()::Error: "+ex.getMessage());
			cleaned=false; 
			
			} 
		
		// true only if every delete succeeded and nothing threw.
		return cleaned;

	}

	/**
	 * Closes the current settings activity with RESULT_CANCELED and starts a fresh instance of the
	 * class chosen by getActivityClass with request code 10007. The context must be an Activity,
	 * or the cast fails.
	 */
	public static void restartForResult(Context context)
	{
		((Activity)context). setResult(Activity.RESULT_CANCELED);
		((Activity)context). finish();
		((Activity)context).
				startActivityForResult(new Intent(MKCommander.appContext, getActivityClass()), 10007);
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only request code 0 is handled here; that result must carry data, since its
			// "showHelp" extra decides whether the quick guide opens.
			if (requestCode == 0) {
				if (data == null) throw new Exception("data == null");

				boolean showHelp=data.getBooleanExtra("showHelp", false);
				
				// The settings screen is restarted first; when showHelp is true, the main activity
				// is then started with the quick guide page and the first-run flag.
				restartForResult(activity);
				if (showHelp) {
					Intent intent = MKCommander.createMainIntent(activity);
					intent.putExtra("open", "qguide.html");
					intent.putExtra("FirstRun", true);
					startActivity(intent);
				}

			}
		}
		catch (Exception ex) {
			AppLogger.fatal("MKK","Settings::onActivityResult()::Error: "+ex.getMessage());
		}
	}

	@Override
	protected void onPause() {
		// Unregister the preference change listener
		super.onPause();
		// Unregistering here matches the registration in onResume, so summaries are not updated
		// while the screen is paused.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// adView exists only if createAdView ran in onCreate; the ad is paused only when ads are
		// enabled, the same check onResume uses.
		if (MKCApplication.adsEnabled)
			adView.pause();

	};

	@Override
	protected void onResume() {
		// Register the preference change listener
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		if (MKCApplication.adsEnabled)
			adView.resume();

	};

	// refresh the summary of the changed preference
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// findPreference returns null for keys that are not on this screen, and updateSummary then
		// does nothing.
		Preference pref = findPreference(key);
		
		updateSummary(pref, preferenceKeys);
	}
		
	/**
	 * Writes a fixed list of keys as key=value lines to the named file inside the backup
	 * directory, overwriting any file of that name. Booleans are written as true/false, which
	 * importSettings turns back into booleans. Missing keys are written with their defaults; many
	 * defaults are empty strings, which import then skips.
	 */
	public static void backupSettings(Context context, String path) {
		
		File file = new File(MKCommander.backupDirectory, path);

		FileWriter fw;
		try {
			// If the file cannot be opened (for example, the backup directory does not exist), the
			// error is shown and logged and nothing is written.
			fw = new FileWriter(file);
		}
		catch (Exception ex) {
			String msg="SettingsActivity::Backup::"+"Error: "+ex.getMessage();
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			AppLogger.fatal("MKK",msg);
			return;
		}
		try {

			SharedPreferences sharedPreferencesLayout = context.getSharedPreferences(
					"cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);

			String val="";

			// Each getString throws if the stored value is not a string, which ends the backup in
			// the catch below; only the lines written before that point stay in the file.
			val=sharedPreferencesLayout.getString("numberPanelsKey", "2");

			fw.write("numberPanelsKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("fontSizeKey", "10");

			fw.write("fontSizeKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("fontWidthKey", "0.9f");

			fw.write("fontWidthKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("fontSizeMinusKey", "2");

			fw.write("fontSizeMinusKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("textViewerKey", "13");
			fw.write("textViewerKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("textViewerCodingKey",
					"UTF-8");
			fw.write("textViewerCodingKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("rootFolderKey",
					Environment.getExternalStorageDirectory().getPath());
			fw.write("rootFolderKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("startWhereKey", "2");
			fw.write("startWhereKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("dateFormatKey", "dd.MM.yy, HH:mm");
			fw.write("dateFormatKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("sizeFormatKey", "#,##0.#");
			fw.write("sizeFormatKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("fontColorKey", "");
			fw.write("fontColorKey=" + val + "\n");

			boolean val0=sharedPreferencesLayout.getBoolean("preferInternalKey", true);
			fw.write("preferInternalKey=" + val0 + "\n");


			val=sharedPreferencesLayout.getString("brsDirColKey", "");
			fw.write("brsDirColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsAudioExtKey", "");
			fw.write("brsAudioExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsAudioColKey", "");
			fw.write("brsAudioColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsArchivesExtKey", "");
			fw.write("brsArchivesExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsArchivesColKey", "");
			fw.write("brsArchivesColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsVideoExtKey", "");
			fw.write("brsVideoExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsVideoColKey", "");
			fw.write("brsVideoColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsPicturesExtKey", "");
			fw.write("brsPicturesExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsPicturesColKey", "");
			fw.write("brsPicturesColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsDocsExtKey", "");
			fw.write("brsDocsExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsDocsColKey", "");
			fw.write("brsDocsColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom1ExtKey", "");
			fw.write("brsCustom1ExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom1ColKey", "");
			fw.write("brsCustom1ColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom2ExtKey", "");
			fw.write("brsCustom2ExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom2ColKey", "");
			fw.write("brsCustom2ColKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom3ExtKey", "");
			fw.write("brsCustom3ExtKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("brsCustom3ColKey", "");
			fw.write("brsCustom3ColKey=" + val + "\n");

			val=sharedPreferencesLayout.getString("fontBgColorKey", "");
			fw.write("fontBgColorKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("fontSelColorKey", "");
			fw.write("fontSelColorKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("fontSelFgColorKey", "");
			fw.write("fontSelFgColorKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("fontNameBoldKey", "");
			fw.write("fontNameBoldKey=" + val + "\n");
			
			
			val0=sharedPreferencesLayout.getBoolean("sizeShowErrorKey", true);
			fw.write("sizeShowErrorKey=" + val0 + "\n");

			val0=sharedPreferencesLayout.getBoolean("picturePreviewKey", false);
			fw.write("picturePreviewKey=" + val0 + "\n");

			val=sharedPreferencesLayout.getString("rowLayoutKey", "");
			fw.write("rowLayoutKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("bookmarksKey", "");
			fw.write("bookmarksKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("ftplistKey", "");
			fw.write("ftplistKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("smblistKey", "");
			fw.write("smblistKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("dblistKey", "");
			fw.write("dblistKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("historyFindKey", "");
			fw.write("historyFindKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("historySelectKey", "");
			fw.write("historySelectKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("selectModeKey", "");
			fw.write("selectModeKey=" + val + "\n");
			val0=sharedPreferencesLayout.getBoolean("showInfoDlgOnMenuKey", true);
			fw.write("showInfoDlgOnMenuKey=" + val0 + "\n");
			val0=sharedPreferencesLayout.getBoolean("portraitDblPanelKey", false);
			fw.write("portraitDblPanelKey=" + val0 + "\n");
			val0=sharedPreferencesLayout.getBoolean("landscapeDblPanelKey", true);
			fw.write("landscapeDblPanelKey=" + val0 + "\n");
			val=sharedPreferencesLayout.getString("landscapeDblPanelRatioKey", "");
			fw.write("landscapeDblPanelRatioKey=" + val + "\n");
			val0=sharedPreferencesLayout.getBoolean("lowMemoryModeKey", false);
			fw.write("lowMemoryModeKey=" + val0 + "\n");

			val0=sharedPreferencesLayout.getBoolean("showHiddenFilesKey", true);
			fw.write("showHiddenFilesKey=" + val0 + "\n");
			val0=sharedPreferencesLayout.getBoolean("showHelpKey", true);
			fw.write("showHelpKey=" + val0 + "\n");			
			val=sharedPreferencesLayout.getString("tbButtonFontSizeKey", "");
			fw.write("tbButtonFontSizeKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbButtonFontWidthFactorKey", "");
			fw.write("tbButtonFontWidthFactorKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbButtonWidthKey", "");
			fw.write("tbButtonWidthKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbButtonHeightKey", "");
			fw.write("tbButtonHeightKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbVButtonWidthKey", "");
			fw.write("tbVButtonWidthKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbLabelsLayoutKey", "");
			fw.write("tbLabelsLayoutKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("tbButtonTextColorKey", "");
			fw.write("tbButtonTextColorKey=" + val + "\n");

			val0=sharedPreferencesLayout.getBoolean("dirPathScrollableKey", true);
			fw.write("dirPathScrollableKey=" + val0 + "\n");
			val=sharedPreferencesLayout.getString("dirPathFontSizeKey", "");
			fw.write("dirPathFontSizeKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("dirPathClickActionKey", "");
			fw.write("dirPathClickActionKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("dirPathLongClickActionKey", "");
			fw.write("dirPathLongClickActionKey=" + val + "\n");
			val=sharedPreferencesLayout.getString("dirPathSwipeActionKey", "");
			fw.write("dirPathSwipeActionKey=" + val + "\n");
			// Detail and grid size settings are all stored as strings and written with an empty
			// default.
			String[] st={"detailGridHeightKey", "detailGridWidthFactorKey",
				"detailGridFontSizeKey", "detailGridFontWidthKey", "detailGridFontSizeMinusKey", 
				"detailGrid2HeightKey", "detailGrid2WidthFactorKey",
				"detailGrid2FontSizeKey", "detailGrid2FontWidthKey", "detailGrid2FontSizeMinusKey",
				"SmallGridSizeFactorKey", "smallGridFontSizeKey",
				"BigGridSizeFactorKey", "bigGridFontSizeKey"}; 
			for (int i=0;i<st.length;i++)
			{
				val=sharedPreferencesLayout.getString(st[i], "");
				fw.write(st[i] + "=" + val + "\n");
			}
			String[] stBool={"detailGridAspectKey", "detailGrid2AspectKey"};
			for (int i=0;i<stBool.length;i++)
			{
				val0=sharedPreferencesLayout.getBoolean(stBool[i], false);
				fw.write(stBool[i] + "=" + val0 + "\n");
			}
			// Horizontal toolbar slots 1 to 30 are written, each as a click key followed by a
			// long-click key, such as tbButton1Key and tbButton1LongKey.
			for (int i=0;i<30;i++)
			{
				String nm="tbButton"+(i+1)+"Key";
				val=sharedPreferencesLayout.getString(nm, "");
				fw.write(nm + "=" + val + "\n");
				
				String nm2="tbButton"+(i+1)+"LongKey";
				val=sharedPreferencesLayout.getString(nm2, "");
				fw.write(nm2 + "=" + val + "\n");
			}
			
			// Vertical toolbar slots 1 to 10 are written, although onCreate fills choices only for
			// slots 2 to 10.
			for (int i=0;i<10;i++)
			{
				String nm="tbVButton"+(i+1)+"Key";
				val=sharedPreferencesLayout.getString(nm, "");
				fw.write(nm + "=" + val + "\n");
			}
			String[] boolOptions=new String[]{"showTitleKey", "showHelpKey", "toolbarInFullscreenKey", 
						"showWelcomeKey", "editorAutoSaveKey", 
					"showHorizTBkey", "showVertTBkey"};
			
			for (int i=0;i<boolOptions.length;i++)
			{
				// Every key in this group defaults to false when it is not stored.
				val0=sharedPreferencesLayout.getBoolean(boolOptions[i], false);
				fw.write(boolOptions[i] + "=" + val0 + "\n");
			}
			
			String[] otherOptions=new String[] {"toolBarPlacementKey", "editorFontColorKey",
					"editorAutoSaveIntervalKey", "textViewerCodingKey",
					"rootedBusyboxKey", "playerWhatOnFinish", "windThemeKey", 
					"fontThemeKey", "fontShadowKey", "fontShadowColorKey",
					"wallpaperKey", "intStorageKey", "extStorageKey",
					"DirPathBarSizeKey", "CPBarSizeKey", "SelBarSizeKey", "BottomStatusbarSizeKey"};			
					
						
			for (int i=0;i<otherOptions.length;i++)	{
				val=sharedPreferencesLayout.getString(otherOptions[i], "");
				fw.write(otherOptions[i] + "=" + val + "\n");				
			}

			fw.flush();
			fw.close();
			String msg = context.getString(R.string.Backup_successfull, file.getAbsolutePath()); 
			Toast.makeText(context,	msg, Toast.LENGTH_LONG).show();
			AppLogger.info("MKK", msg);
		} catch (Exception ex) {
			// The writer is closed on failure too, so lines written before the error are flushed
			// to the file.
			try { fw.close(); } catch (Exception ex2) { }
			String msg="Error: "+ex.getMessage();
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			AppLogger.fatal("MKK","SettingsActivity::Backup:: "+msg);
		}
	}

	public static void openPlayStorePage(Context context) {
		// Opens this app's store page through any app that can view the URI.
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cz.almeto.MKCommander1"));
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
		// start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
