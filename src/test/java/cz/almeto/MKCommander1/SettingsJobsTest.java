/*
 * Drives the settings features through the real UI: each test starts the main activity with
 * launch(), reaches a settings screen by tapping its header, taps preference rows, presses dialog
 * buttons found by their text, and then checks the stored preferences and static MKCommander
 * fields. When a step starts another activity, the test reads the recorded Intent, builds that
 * activity itself from the Intent, and hands its result back with receiveResult. Robolectric only
 * records started activities and does not run them. The view-tree helpers search depth first, so
 * they match the first list, button or text in drawing order. settle() follows each action before
 * the next assertion.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.almeto.MKCommander1.Preferences.LayoutCustomizationFragment;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings screens, backup / import / reset, themes and wallpaper, toolbars, layout preview, SD-card access. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class SettingsJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SharedPreferences prefs() {
		// Opens the preferences file by its fixed name so a test can seed values before launch and
		// read what the app saved afterwards; the getString defaults of "" used below only matter
		// when a key is missing.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
	}

	/** tbSettings on the main screen, then the header with this title tapped; returns its fragment. */
	private PreferenceFragment openHeader(MKCommander m, String title) throws Exception {
		// pressToolbar only records the start of the settings activity, so the Intent is taken
		// from the shadow and the activity is built from it, which keeps its extras.
		pressToolbar(m, R.id.tbSettings);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(SettingsActivityNew.class.getName(), i.getComponent().getClassName());
		SettingsActivityNew s = Robolectric.buildActivity(SettingsActivityNew.class, i).setup().visible().get();
		ListView list = s.getListView();
		// Headers are matched by their resolved title, because getTitle needs the resources to
		// turn a title id into text; contentEquals also accepts a styled CharSequence.
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			if (title.contentEquals(((PreferenceActivity.Header) list.getAdapter().getItem(n)).getTitle(s.getResources()))) {
				// Measuring and laying out the list first gives it row views, so the simulated
				// click lands on a real row.
				list.measure(0, 0);
				list.layout(0, 0, 400, 2000);
				shadowOf(list).performItemClick(n);
				settle();
				// Takes the first fragment in the manager, so this expects the header tap to have
				// left exactly the header's fragment there.
				return (PreferenceFragment) s.getFragmentManager().getFragments().get(0);
			}
		}
		// Reached only when no header title matched, which fails the test and names the missing
		// title.
		throw new AssertionError("no header " + title);
	}

	/** Taps a preference's row; a row of a nested screen runs the preference's click listener. */
	private void tap(PreferenceFragment f, String key) throws Exception {
		// The row is found by identity with the Preference object, and its position is passed both
		// as the position and as the id.
		Preference p = f.findPreference(key);
		ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		for (int n = 0; n < lv.getAdapter().getCount(); n++) {
			if (lv.getAdapter().getItem(n) == p) {
				// Going through PreferenceScreen.onItemClick acts like a real tap, so dialog
				// preferences open their dialogs and the click listeners run.
				f.getPreferenceScreen().onItemClick(lv, null, n, n);
				settle();
				return;
			}
		}
		// Used only when the key has no row in this list; a preference without a click listener
		// throws a NullPointerException here.
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		settle();
	}

	private static CustomAlertDialog dialog() {
		// Casts the most recently shown dialog, so a different dialog type raised by the last
		// action fails with a ClassCastException.
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(CustomAlertDialog d, String text) throws Exception {
		findButton(d.getWindow().getDecorView(), text).performClick();
		settle();
	}

	/**
	 * Gathers the text of every visible TextView, buttons included, in depth-first order, with a
	 * '|' after each. For example, a message "Hi" with buttons YES and NO gives "Hi|YES|NO|". Only
	 * the view's own visibility is checked, so children of a hidden group are still read.
	 */
	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static void assertShows(String message) {
		String shown = texts(dialog().getWindow().getDecorView());
		// The bars on both sides make the message match one whole TextView rather than part of a
		// longer text, and a failure prints everything shown.
		assertTrue(shown, shown.contains("|" + message + "|"));
	}

	/** Taps row n of the first list view in the dialog. */
	private static void tapListRow(View root, int n) throws Exception {
		// Takes the first ListView under root; with none, findList returns null and the next line
		// throws.
		ListView lv = findList(root);
		lv.measure(0, 0);
		lv.layout(0, 0, 400, 2000);
		shadowOf(lv).performItemClick(n);
		settle();
	}

	/**
	 * Pre-order search: a ListView nested inside another ListView is never reached, because the
	 * outer one is returned first.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	private static List<String> names(FileBrowserView v) {
		List<String> r = new ArrayList<>();
		// Reads names straight from the adapter, so the order is the adapter's order and rows that
		// are not laid out still count.
		for (int i = 0; i < v.adapter.getCount(); i++) r.add(((FileItem) v.adapter.getItem(i)).getName());
		return r;
	}

	private static FileItem item(FileBrowserView v, String name) {
		for (int i = 0; i < v.adapter.getCount(); i++)
			if (((FileItem) v.adapter.getItem(i)).getName().equals(name)) return (FileItem) v.adapter.getItem(i);
		// A missing name fails the test with that name as the message.
		throw new AssertionError(name);
	}

	private static List<String> toolbar(MKCommander m) {
		List<String> r = new ArrayList<>();
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		// Every child of toolBarLay is cast to Button, so a non-button child would fail here; the
		// index in the list is the slot position on the bar.
		for (int i = 0; i < bar.getChildCount(); i++) r.add(((Button) bar.getChildAt(i)).getText().toString());
		return r;
	}

	@Test
	public void settingsHeadersOpenAndAChangeReachesTheMainScreen() throws Exception {
		MKCommander m = launch().get();
		// The Basic settings header is matched by its string resource, so the test still works
		// when that text changes.
		ListPreference panels = (ListPreference) openHeader(m, m.getString(R.string.Basic_settings_scr)).findPreference("numberPanelsKey");
		assertTrue("dual panel is allowed while ads are on", panels.isEnabled());

		PreferenceFragment adv = openHeader(m, "Advanced");
		tap(adv, "intStorageKey");
		String root = MKCommander.storageRoots.get(0).path;
		// Row 0 of the storage dialog must be storageRoots.get(0); the pick is saved to the
		// preference and also shown as its summary.
		tapListRow(dialog().getWindow().getDecorView(), 0);
		assertEquals(root, prefs().getString("intStorageKey", ""));
		assertEquals(root, adv.findPreference("intStorageKey").getSummary());

		PreferenceFragment tb = openHeader(m, m.getString(R.string.appearance_scr_tb));
		ListPreference layout = (ListPreference) tb.findPreference("tbLabelsLayoutKey");
		// Value "3" is the labels layout, shown as the summary "Labels" and, after the return to
		// the main screen, as toolbarStyle 3.
		layout.setValue("3");
		assertEquals("Labels", layout.getSummary());
		tb.getActivity().onBackPressed();
		// Hands the main activity the settings result it would receive on return, which makes it
		// apply the new toolbar style.
		shadowOf(m).receiveResult(new Intent(m, SettingsActivityNew.class), Activity.RESULT_OK, null);
		settle();
		assertEquals(3, MKCommander.toolbarStyle);
		// Index 10 is the eleventh toolbar button, whose label becomes the short settings text
		// once labels are on.
		assertEquals(m.getString(R.string.tbSettings_short), toolbar(m).get(10));
	}

	@Test
	public void backupWritesAFileAndAsksBeforeOverwriting() throws Exception {
		MKCommander m = launch().get();
		// fontSizeKey is seeded before the backup, so the written file must carry 17 rather than a
		// default value.
		prefs().edit().putString("fontSizeKey", "17").commit();
		PreferenceFragment g = openHeader(m, "General");
		tap(g, "pref_backup");
		// The proposed name is split across two TextViews, one ending with the prefix and the next
		// starting with "2row-".
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("settings_backup-|2row-"));
		press(dialog(), m.getString(R.string.YES));
		// Exactly one file is expected, so the backup folder must start empty in this test.
		String[] files = MKCommander.backupDirectory.list();
		assertEquals(1, files.length);
		String text = new String(Files.readAllBytes(new File(MKCommander.backupDirectory, files[0]).toPath()));
		// The file holds key=value lines, and numberPanelsKey comes before fontSizeKey.
		assertTrue(text, text.startsWith("numberPanelsKey=2\nfontSizeKey=17\n"));

		tap(g, "pref_backup");
		press(dialog(), m.getString(R.string.YES));
		// The second backup proposes the same name, so the overwrite question appears.
		assertShows(m.getString(R.string.Choosen_backup_file_already_exists_rewrite_));
		press(dialog(), m.getString(R.string.NO));
		// After NO the name prompt still shows the part of the first file's name that follows
		// "settings_backup-".
		assertTrue("asked for another name", texts(dialog().getWindow().getDecorView()).contains(files[0].substring("settings_backup-".length())));
	}

	@Test
	public void importFromThePickerChecksTheFileAndRestarts() throws Exception {
		MKCommander m = launch().get();
		// The wallpaper value itself contains '=', so the importer has to keep everything after
		// the first '=' for the test to pass.
		Files.write(new File(MKCommander.backupDirectory, "settings_backup-mine").toPath(), "numberPanelsKey=1\nfontSizeKey=17\nshowHiddenFilesKey=false\nwallpaperKey=/x/a=b.png\n".getBytes());
		// A file with no key=value lines must be turned down by the picker.
		Files.write(new File(MKCommander.backupDirectory, "settings_backup-bad").toPath(), "hello\n".getBytes());
		PreferenceFragment g = openHeader(m, "General");
		tap(g, "pref_import");
		Intent pi = shadowOf(g.getActivity()).getNextStartedActivity();
		// The picker is built from a copy of the recorded Intent, and it lists ".." and then the
		// backups sorted by name.
		PickerImport p = Robolectric.buildActivity(PickerImport.class, new Intent(pi)).setup().visible().get();
		settle();
		assertEquals(Arrays.asList("..", "settings_backup-bad", "settings_backup-mine"), names(p.pickerView));
		p.pickerView.onItemClicked(item(p.pickerView, "settings_backup-bad"));
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("settings_backup-bad' doesnt seem like legit backup file!"));
		// A rejected file leaves the pick button disabled, so the bad file cannot be returned.
		assertFalse(p.pickerView.pickButton.isEnabled());

		p.pickerView.onItemClicked(item(p.pickerView, "settings_backup-mine"));
		settle();
		p.pickerView.pickButton.performClick();
		// The picker's result code and Intent are passed to the settings activity, which runs the
		// import.
		shadowOf(g.getActivity()).receiveResult(pi, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals(m.getString(R.string.Import_successfull), ShadowToast.getTextOfLatestToast());
		assertEquals("17", prefs().getString("fontSizeKey", ""));
		assertFalse(prefs().getBoolean("showHiddenFilesKey", true));
		assertEquals("/x/a=b.png", prefs().getString("wallpaperKey", ""));
		// A successful import finishes the settings activity and starts a new SettingsActivityNew.
		assertTrue(g.getActivity().isFinishing());
		assertEquals(SettingsActivityNew.class.getName(), shadowOf(g.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetClearsToTheDefaultsAndRecreatesTheToolbar() throws Exception {
		MKCommander m = launch().get();
		// Non-default values are seeded so the reset has something to change: font size 25 goes
		// back to "10" and button 1 goes back to "tbUp".
		prefs().edit().putString("fontSizeKey", "25").putString("tbButton1Key", "tbTheme").commit();
		PreferenceFragment g = openHeader(m, "General");
		tap(g, "pref_factory");
		assertShows(m.getString(R.string.Reset_settings_to_default_values_));
		press(dialog(), m.getString(R.string.YES));
		assertEquals("10", prefs().getString("fontSizeKey", ""));
		assertEquals("tbUp", prefs().getString("tbButton1Key", ""));
		assertEquals("1", prefs().getString("tbLabelsLayoutKey", ""));
		assertEquals(SettingsActivityNew.class.getName(), shadowOf(g.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void themeDialogSavesTheThemeAndAWallpaperPickedFromTheList() throws Exception {
		// Seeded before launch so the theme button is on the toolbar when the main screen builds
		// it; pressToolbar needs it there.
		prefs().edit().putString("tbButton1Key", "tbTheme").commit();
		MKCommander m = launch().get();
		// A one-file wallpapers folder makes row 0 of the wallpaper list this picture.
		File picture = new File(MKCommander.wallpapersDir, "sky.png");
		MKCommander.wallpapersDir.mkdirs();
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		pressToolbar(m, R.id.tbTheme);
		ThemeDialog d = (ThemeDialog) ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.wiz_themeW)).check(R.id.wiz_thNeon);
		((RadioGroup) d.findViewById(R.id.wiz_themeF)).check(R.id.wiz_White_based_Darker);
		((RadioGroup) d.findViewById(R.id.themeDlg_radioGroup1)).check(R.id.themeDlg_radioOther);
		// Checked after radioOther is selected, because the wallpaper list button has to be
		// enabled for the click to do anything.
		assertTrue(d.findViewById(R.id.themeDlg_btnWallpapers).isEnabled());
		d.findViewById(R.id.themeDlg_btnWallpapers).performClick();
		settle();
		tapListRow(dialog().getWindow().getDecorView(), 0);
		press(d, m.getString(R.string.OK));
		// thNeon is saved as "2" and White_based_Darker as "3"; both are also mirrored as ints in
		// MKCommander's static fields.
		assertEquals("2", prefs().getString("windThemeKey", ""));
		assertEquals("3", prefs().getString("fontThemeKey", ""));
		assertEquals(picture.getAbsolutePath(), prefs().getString("wallpaperKey", ""));
		assertEquals(2, MKCommander.windowTheme);
		assertEquals(3, MKCommander.fontTheme);
	}

	@Test
	public void toolbarCustomisationAndPresets() throws Exception {
		MKCommander m = launch().get();
		// An unknown key for button 2 must show as "Not assigned" in the customisation list.
		prefs().edit().putString("tbButton2Key", "noSuchKey").commit();
		PreferenceFragment t = openHeader(m, m.getString(R.string.appearance_scr_tb));
		tap(t, "htb_customize");
		HTBSettingsActivity h = Robolectric.buildActivity(HTBSettingsActivity.class, shadowOf(t.getActivity()).getNextStartedActivity()).setup().visible().get();
		// The customisation adapter has 60 rows.
		assertEquals(60, h.adapter.getCount());
		assertEquals("Not assigned", ((ToolbarItem) h.buttons.get(2)).title);
		tapListRow(h.findViewById(R.id.dlgBmark_listview).getRootView(), 0);
		// The picker row for the theme button is its index among the keys from allKeys, so the
		// picker is expected to list them in that order.
		int theme = Arrays.asList(ToolbarItem.getKeys(h.allKeys)).indexOf("tbTheme");
		tapListRow(dialog().getWindow().getDecorView(), theme);
		h.adapter.drop(0, 2); // what the list's drag ends in: button 1 to button 2
		h.onBackPressed();
		// After the drop, slot 1 holds tbRoot and slot 2 holds the theme button that had been
		// assigned to slot 1.
		assertEquals("tbRoot", prefs().getString("tbButton1Key", ""));
		assertEquals("tbTheme", prefs().getString("tbButton2Key", ""));
		shadowOf(m).receiveResult(new Intent(m, SettingsActivityNew.class), Activity.RESULT_OK, null);
		settle();
		// Index 1 is toolbar slot 2, which now shows the theme label and opens ThemeDialog.
		assertEquals(m.getString(R.string.Theme), toolbar(m).get(1));
		pressToolbar(m, R.id.tbTheme);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeDialog);

		PreferenceFragment g = openHeader(m, "General");
		tap(g, "pref_tbbuttons");
		// Row 2 of the recreate dialog rebuilds the buttons with labels layout "3" and the default
		// tbUp in slot 1.
		tapListRow(dialog().getWindow().getDecorView(), 2);
		assertEquals(m.getString(R.string.Toolbar_buttons_recreated), ShadowToast.getTextOfLatestToast());
		assertEquals("3", prefs().getString("tbLabelsLayoutKey", ""));
		assertEquals("tbUp", prefs().getString("tbButton1Key", ""));
	}

	@Test
	public void layoutPreviewShowsTheSampleRows() throws Exception {
		MKCommander m = launch().get();
		PreferenceFragment g = openHeader(m, "General");
		tap(g, "pref_lay_cust");
		Intent li = shadowOf(g.getActivity()).getNextStartedActivity();
		LayoutCustomizationFragment l = Robolectric.buildActivity(LayoutCustomizationFragment.class, li).setup().visible().get();
		// The preview panel is the first child of entryPoint.
		FileBrowserView preview = (FileBrowserView) ((ViewGroup) l.findViewById(R.id.entryPoint)).getChildAt(0);
		List<String> rows = names(preview);
		// Eleven sample rows: "..", then the sample entries, with "text.txt" last.
		assertEquals(11, rows.size());
		assertEquals(Arrays.asList("..", "Brother Firetribe - Heart full of Fire [2008]"), rows.subList(0, 2));
		assertEquals("text.txt", rows.get(10));
		((android.widget.Spinner) l.findViewById(R.id.spinLayout)).setSelection(5);
		settle();
		assertEquals(rows, names(preview));
		android.widget.GridView grid = (android.widget.GridView) preview.absListView;
		assertTrue(grid.isShown() && !preview.listView.isShown());
		assertSame(preview.adapter, grid.getAdapter());
		assertEquals(MKCommander.gridBigSize, grid.getRequestedColumnWidth());
		l.findViewById(R.id.btnSet).performClick();
		assertEquals("5", prefs().getString("rowLayoutKey", ""));
		assertTrue(l.isFinishing());
		// A fresh launch reads the saved rowLayoutKey, so its active panel starts in view mode 5.
		assertEquals(5, launch().get().getActivePanel().viewMode);
	}

	@Test
	public void sdCardAccessKeepsThePickedTree() throws Exception {
		MKCommander m = launch().get();
		PreferenceFragment g = openHeader(m, "General");
		assertTrue(g.findPreference("pref_sdcardrw").isEnabled());
		tap(g, "pref_sdcardrw");
		assertShows(m.getString(R.string.sdcard_dialog));
		// Proceed asks the system for a document tree, and the request code is checked so the
		// result reaches the right handler.
		press(dialog(), m.getString(R.string.Proceed));
		ShadowActivity.IntentForResult r = shadowOf(g.getActivity()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, r.intent.getAction());
		assertEquals(10075, r.requestCode);
		// A made-up tree Uri; the result handler must save its string form unchanged.
		Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
		shadowOf(g.getActivity()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(tree));
		assertEquals(tree.toString(), prefs().getString("extSdTreeUriKey", ""));
	}

	@Test
	public void oldSettingsScreenButtonsRunTheirOwnJobs() throws Exception {
		// launch() runs before the old settings screen is built; its controller is not kept.
		launch();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
		s.findViewById(R.id.dlgSet_theme).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeDialog);
		press(dialog(), s.getString(R.string.OK));
		// OK in the theme dialog restarts settings: this activity finishes and SettingsActivityNew
		// starts.
		assertTrue("the settings restart", s.isFinishing());
		assertEquals(SettingsActivityNew.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.dlgSet_tb).performClick();
		// Only the first '|'-separated text is compared, which is the dialog's question.
		assertEquals(s.getString(R.string.Which_toolbar_layout_recreate_), texts(dialog().getWindow().getDecorView()).split("\\|")[0]);
		s.findViewById(R.id.dlgSet_Factory).performClick();
		assertShows(s.getString(R.string.Reset_settings_to_default_values_));
		s.findViewById(R.id.dlgSet_donate).performClick();
		assertTrue(shadowOf(s).getNextStartedActivity().getDataString().contains("play.google.com"));
		// A file in a subfolder of the thumbnail cache shows that clearing reaches nested folders.
		File thumb = new File(MKCommander.thumbnailRootDir, "0/a.jpg");
		thumb.getParentFile().mkdirs();
		Files.write(thumb.toPath(), new byte[] { 1 });
		s.findViewById(R.id.dlgSet_clrThumbs).performClick();
		assertFalse(thumb.exists());
		assertEquals(s.getString(R.string.Thumbs_cache_cleaned_succesfully), ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.dlgSet_init).performClick();
		// The init button shows a PopupWindow rather than a dialog, so it is read from the
		// application's latest popup.
		PopupWindow init = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		init.getContentView().findViewById(R.id.dlgSet_wizard).performClick();
		assertEquals(WizardActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		s.findViewById(R.id.dlgSet_backup_import).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dlgSet_import).performClick();
		// Nothing is in the backup folder yet, so import reports that no backup file exists.
		assertShows(s.getString(R.string.No_backup_file_found));

		Files.write(new File(MKCommander.backupDirectory, "settings_backup-a").toPath(), "numberPanelsKey=2\nfontSizeKey=15\n".getBytes());
		s.findViewById(R.id.dlgSet_backup_import).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dlgSet_import).performClick();
		// Row 0 is the only backup; importing it sets font size "15" and restarts settings.
		tapListRow(dialog().getWindow().getDecorView(), 0);
		assertEquals("15", prefs().getString("fontSizeKey", ""));
		assertEquals(SettingsActivityNew.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
