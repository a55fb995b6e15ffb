/*
 * Drives the file manager's main activity under Robolectric against a small tree that is built
 * fresh in a temporary folder before each test: a folder "dir", b.txt of 11 bytes, a.jpg of 1 byte
 * with an older timestamp, and c.txt of 2 bytes. Each test calls start(), which opens that folder
 * in the active panel, and then acts only through views, dialogs, popups and listeners. After each
 * action the test calls settle(), so posted work runs before the assertions. The byte sums checked
 * in the status line come from these sizes. Preferences are written before start() so the toolbars
 * a test needs are in place at launch.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import cz.almeto.SharedLibrary.ListItem2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sort, view layouts, selection, select by criteria, filters, quick jumps, home folder, path to the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class PanelViewsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The folder holding the tree; every test's panel opens it.
	 */
	private File a;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		new File(a, "dir").mkdir();
		Files.write(new File(a, "b.txt").toPath(), "hello world".getBytes());
		Files.write(new File(a, "a.jpg").toPath(), "x".getBytes());
		Files.write(new File(a, "c.txt").toPath(), "hi".getBytes());
		// Puts a.jpg's modification time well before the other files' times, so date sorting has
		// one clear outlier.
		new File(a, "a.jpg").setLastModified(1000000000000L);
		// Robolectric's StatFs reports these block counts for the folder (1000 total, 600 free,
		// 500 available), so the free-space figures are fixed.
		ShadowStatFs.registerStats(a, 1000, 600, 500);
	}

	@Test
	public void sortByDialogRadiosAndDirection() throws Exception {
		// Binds the first bottom-toolbar button's long press to the sort dialog and the second
		// button to the sort direction, so the toolbar helpers can find both.
		prefs().edit().putString("tbButton1Key", "tbRefresh").putString("tbButton1LongKey", "tbSort").putString("tbButton2Key", "tbSortDir").commit();
		Browser p = start();
		MKCommander m = (MKCommander) p.activity;
		longPressToolbar(m, R.id.tbSort);
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.sd_sortBoth)).setChecked(true);
		// With the both-panels box ticked, item 2 sorts by size: a.jpg (1 byte), c.txt (2), b.txt
		// (11), with ".." and the folder still first, and the other panel takes the same field.
		shadowOf((ListView) d.findViewById(R.id.sd_lv)).performItemClick(2);
		settle();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("..", "dir", "a.jpg", "c.txt", "b.txt"), rows(p));
		assertEquals(2, p.otherPanel.sortField);
		// Reversing the direction reverses only the files; ".." and the folder keep their places.
		pressToolbar(m, R.id.tbSortDir);
		assertEquals(Arrays.asList("..", "dir", "b.txt", "c.txt", "a.jpg"), rows(p));
		// The date button in the view popup switches to field 3; while the order is still
		// reversed, a.jpg, the oldest file, ends last at index 4.
		viewPopup(m).findViewById(R.id.btnSort_Date).performClick();
		settle();
		assertEquals(3, p.sortField);
		assertEquals("a.jpg", rows(p).get(4));
		// Pressing the same date button again flips the order, which moves a.jpg to the first file
		// row, index 2.
		viewPopup(m).findViewById(R.id.btnSort_Date).performClick();
		settle();
		assertEquals("a.jpg", rows(p).get(2));
	}

	@Test
	public void listGridToggleAndLayoutDialogKeepTheRows() throws Exception {
		prefs().edit().putBoolean("showVertTBkey", true).commit();
		Browser p = start();
		Button lg = panelButton(R.id.btnListGrid);
		// One click turns the list into a grid that still holds all five entries, with columns as
		// wide as the detail icon size times the big-grid scale.
		lg.performClick();
		settle();
		assertEquals(View.VISIBLE, p.absListView.getVisibility());
		assertEquals("GridView", p.absListView.getClass().getSimpleName());
		assertEquals(5, p.absListView.getAdapter().getCount());
		assertEquals((int) (MKCommander.detailGridIconSize * MKCommander.gridDetBigScale), ((GridView) p.absListView).getRequestedColumnWidth());
		ListView layouts = layoutDialog(lg, true);
		assertEquals(8, layouts.getCount());
		// The dialog offers eight layouts; with its both-panels box ticked, layout 1 sets view
		// mode 1 on both panels and brings the list view back.
		shadowOf(layouts).performItemClick(1);
		settle();
		assertEquals(1, p.viewMode);
		assertEquals(1, p.otherPanel.viewMode);
		assertSame(p.listView, p.absListView);
		assertEquals(Arrays.asList("..", "dir", "a.jpg", "b.txt", "c.txt"), rows(p));
		// Builds row 3 (b.txt) straight from the adapter, so its typeface can be checked without a
		// layout pass.
		TextView name = p.adapter.getView(3, null, p.listView).findViewById(R.id.toptext);
		assertEquals(Typeface.NORMAL, name.getTypeface().getStyle()); // an ordinary file's name stands upright
		// With the box cleared, layout 4 applies to this panel only and shows a grid with the
		// small column width, while the list view is hidden.
		shadowOf(layoutDialog(lg, false)).performItemClick(4);
		settle();
		assertTrue(p.absListView.isShown() && !p.listView.isShown());
		assertEquals(MKCommander.gridSmallSize, ((GridView) p.absListView).getRequestedColumnWidth());
		assertEquals(5, p.absListView.getAdapter().getCount());
	}

	@Test
	public void selectFromMenuSelectionBarAndStatus() throws Exception {
		prefs().edit().putBoolean("showVertTBkey", true).commit();
		Browser p = start();
		// The status is checked for a count and a byte sum: here four entries, the folder plus the
		// files' 11 + 1 + 2 = 14 bytes.
		clickMenu(longPress(p, "b.txt"), 10065);
		assertTrue(status(p), status(p).contains("sel 4: 14"));
		clickMenu(longPress(p, "b.txt"), 10066);
		clickMenu(longPress(p, "b.txt"), 10067);
		// After menu items 10066 and 10067, b.txt and c.txt remain selected: 11 + 2 = 13 bytes.
		assertTrue(status(p), status(p).contains("sel 2: 13"));
		// Tapping the selection part of the status bar clears the selection, so the next step
		// starts with nothing selected.
		p.rootLayout.findViewById(R.id.statusbarLplain_sel).performClick();
		clickMenu(longPress(p, "a.jpg"), 10068);
		assertTrue(status(p), status(p).contains("sel 1: 1"));
		p.rootLayout.findViewById(R.id.statusbarLplain_sel).performClick();
		assertEquals(0, p.selectedCount);
		p.setBarVisible(true);
		// This mode waits for taps on two row icons; after the first tap a toast asks for the
		// second.
		p.rootLayout.findViewById(R.id.selectionBarL_SelTwo).performClick();
		rowIcon(p, "dir").performClick();
		assertEquals("Tap on object no. 2", ShadowToast.getTextOfLatestToast());
		// The second tap selects the rows from dir to b.txt in row order (dir, a.jpg, b.txt: 1 +
		// 11 = 12 bytes) and opens nothing, so the path does not change.
		rowIcon(p, "b.txt").performClick();
		settle();
		assertTrue(status(p), status(p).contains("sel 3: 12"));
		assertEquals(a.getPath(), p.currentPath);
		p.rootLayout.findViewById(R.id.statusbarLplain_sel).performClick();
		Button selDesel = (Button) ((MKCommander) p.activity).getMainPanel().betweenPanel.findViewById(R.id.btnSelDesel);
		// A long press switches tap-to-select on, so a plain row tap then selects c.txt (2 bytes)
		// instead of opening it.
		selDesel.performLongClick();
		assertTrue(selDesel.getText().toString().endsWith("Sel:ON"));
		tapRow(p, "c.txt");
		assertTrue(status(p), status(p).contains("sel 1: 2"));
	}

	@Test
	public void selectDeselectAndInvertByCriteria() throws Exception {
		Browser p = start();
		Dialog d = criteriaDialog(p, "*.txt");
		assertEquals("31.12.20, 23:59", ((Button) d.findViewById(R.id.sd_btnYounger)).getText().toString());
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		// "*.txt" selects b.txt and c.txt and adds the pattern to the shared filter history, which
		// the history list reads later.
		press(d, R.string.sel_Select);
		assertEquals(2, p.selectedCount);
		assertTrue(MKCommander.filterHistory.contains("*.txt"));
		d = criteriaDialog(p, "c*");
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		// Deselecting "c*" drops c.txt and leaves b.txt, 11 bytes.
		press(d, R.string.sel_DeSelect);
		assertTrue(status(p), status(p).contains("sel 1: 11"));
		d = criteriaDialog(p, "*");
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		((EditText) d.findViewById(R.id.ffd_edSize)).setText("2");
		// Inverting with pattern "*" and size 2 leaves only c.txt, the one 2-byte file, selected.
		press(d, R.string.sel_Invert);
		assertTrue(status(p), status(p).contains("sel 1: 2"));
		assertEquals("c.txt", selected(p));
		d = criteriaDialog(p, "*");
		// The year and day step buttons shift the limits; the younger-than label moves back one
		// year, from 20 to 19.
		d.findViewById(R.id.sd_btnYoungerY).performClick();
		d.findViewById(R.id.sd_btnOlderD).performClick();
		assertEquals("31.12.19, 23:59", ((Button) d.findViewById(R.id.sd_btnYounger)).getText().toString());
		assertEquals("31.12.69, 00:00", ((Button) d.findViewById(R.id.sd_btnOlder)).getText().toString());
		// The older-than button opens a date picker; confirming it writes the picked day, at
		// midnight, into the button's label.
		d.findViewById(R.id.sd_btnOlder).performClick();
		settle();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		pick.updateDate(2001, 0, 1);
		pick.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("01.01.01, 00:00", ((Button) d.findViewById(R.id.sd_btnOlder)).getText().toString());
		press(d, R.string.sel_Select);
		assertEquals("a.jpg,c.txt", selected(p));
		d = criteriaDialog(p, "");
		// The history button opens a list of earlier patterns whose last entry is "*.txt" from the
		// first run.
		d.findViewById(R.id.sd_btnHist).performClick();
		ListView history = (ListView) findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(history).performItemClick(history.getCount() - 1);
		assertEquals("*.txt", ((EditText) d.findViewById(R.id.sd_edPattern)).getText().toString());
		((EditText) d.findViewById(R.id.sd_edPattern)).setText("c\\..*");
		((CheckBox) d.findViewById(R.id.sd_chkRegEx)).setChecked(true);
		// With the regex box ticked, "c\\..*" is read as a regular expression, so deselecting
		// removes c.txt and leaves a.jpg.
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		press(d, R.string.sel_DeSelect);
		assertEquals("a.jpg", selected(p));
	}

	@Test
	public void quickFilterBarAndAdvancedFilter() throws Exception {
		Browser p = start();
		// Tapping the object-count part of the status bar shows the filter row.
		p.rootLayout.findViewById(R.id.statusbarLplain_obs).performClick();
		EditText text = p.rootLayout.findViewById(R.id.toolbarL_filterEdit);
		assertTrue(text.isShown());
		text.setText("b");
		// The editor's done action applies the filter; with the simple toggle off, "b" keeps b.txt
		// beside "..".
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(Arrays.asList("..", "b.txt"), rows(p));
		assertTrue(status(p), status(p).startsWith("~[1+0: 1]~"));
		((ToggleButton) p.rootLayout.findViewById(R.id.toolbarL_filterSimple)).setChecked(true);
		text.setText("b");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(Arrays.asList(".."), rows(p));
		p.rootLayout.findViewById(R.id.toolbarL_filterClear).performClick();
		settle();
		assertEquals(5, rows(p).size());
		p.rootLayout.findViewById(R.id.toolbarL_filterAdvFilter).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.sd_edPattern)).setText("*.jpg");
		((CheckBox) d.findViewById(R.id.sd_chkFolders)).setChecked(true);
		press(d, R.string.Filter_);
		assertEquals(Arrays.asList("..", "a.jpg"), rows(p));
		p.rootLayout.findViewById(R.id.toolbarL_filterClear).performClick();
		settle();
		assertEquals(5, rows(p).size());
	}

	@Test
	public void quickJumpsFromThePathBarAndStatus() throws Exception {
		Browser p = start();
		// The first list in the dialog holds the storage roots, each shown as its folder name
		// followed by " [".
		p.pathButton.performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView mounts = lists(d).get(0);
		String root = MKCommander.storageRoots.get(0).path;
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains(new File(root).getName() + " ["));
		shadowOf(mounts).performItemClick(0);
		settle();
		assertEquals(root, p.currentPath);
		// In the dialog from the long press, the second list is the panel's history; the row index
		// is the folder's position in p.history.
		p.pathButton.performLongClick();
		ListView history = lists(ShadowDialog.getLatestDialog()).get(1);
		shadowOf(history).performItemClick(p.history.indexOf(a.getPath()));
		settle();
		assertEquals(a.getPath(), p.currentPath);
		open(p.activity, new File(a, "dir").getPath());
		// A downward swipe on the path label opens the breadcrumb list; from a/dir, the
		// second-to-last crumb is a.
		swipeDown(p.pathLabel);
		ListView crumbs = lists(ShadowDialog.getLatestDialog()).get(0);
		shadowOf(crumbs).performItemClick(crumbs.getCount() - 2);
		settle();
		assertEquals(a.getPath(), p.currentPath);
		// A long press on the "a" path button opens a popup whose item 10024 makes a the home
		// folder.
		findButton(p, "a").performLongClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(10024));
		assertEquals(a.getPath(), MKCommander.homePath);
		// Tapping the free-space part of the status bar starts the properties activity, which is
		// seen through the next started intent.
		p.rootLayout.findViewById(R.id.statusbarLplain_free).performClick();
		assertEquals(PropertiesActivityMKC.class.getName(), shadowOf(p.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeFolderFromTheMenuAndTheToolbar() throws Exception {
		Browser p = start();
		// Item 10024 on the folder's menu saves that folder under rootFolderKey.
		clickMenu(longPress(p, "dir"), 10024);
		String home = new File(a, "dir").getPath();
		assertEquals(home, prefs().getString("rootFolderKey", ""));
		open(p.activity, tmp.getRoot().getPath());
		// From the temp root, the long action of the root toolbar button jumps back to the saved
		// home.
		longPressToolbar((MKCommander) p.activity, R.id.tbRoot);
		assertEquals(home, p.currentPath);
	}

	@Test
	public void copyPathToTheClipboard() throws Exception {
		Browser p = start();
		// For a folder, the copied text is the folder's own path; for a file, it is the folder
		// that holds the file.
		clickMenu(longPress(p, "dir"), 10060);
		ClipboardManager cm = (ClipboardManager) p.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(new File(a, "dir").getPath(), cm.getPrimaryClip().getItemAt(0).getText().toString());
		clickMenu(longPress(p, "b.txt"), 10060);
		assertEquals(a.getPath(), cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void unknownTypeBadSizeAndTheRootRefuseQuietly() throws Exception {
		Files.write(new File(a, "x.zzz").toPath(), "zz".getBytes());
		Browser p = start();
		// The type of x.zzz is unknown to item 10068, so a toast appears and nothing is selected.
		clickMenu(longPress(p, "x.zzz"), 10068);
		assertEquals(p.appContext.getString(R.string.Such_file_type_not_pre_defined_ignoring_), ShadowToast.getTextOfLatestToast());
		assertEquals(0, p.selectedCount);
		Dialog d = criteriaDialog(p, "*.txt");
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		((EditText) d.findViewById(R.id.ffd_edSize)).setText("big");
		press(d, R.string.sel_Select);
		assertEquals(2, p.selectedCount);
		open(p.activity, "/");
		Dialog before = ShadowDialog.getLatestDialog();
		// At "/" the swipe opens no new dialog, so the latest dialog is still the same object.
		swipeDown(p.pathLabel);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/**
	 * Launches the main activity, opens the test folder and returns the active panel.
	 */
	private Browser start() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		return m.getActivePanel();
	}

	/**
	 * Tests write toolbar and view settings here before start(), so they are in place at launch.
	 */
	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
	}

	private static String status(Browser p) {
		return p.statusLabel.getText().toString();
	}

	/**
	 * Joins, in row order and separated by commas, the names of adapter items whose selected flag
	 * is above zero; no selection gives an empty string.
	 */
	private static String selected(Browser p) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < p.adapter.getCount(); i++) {
			cz.almeto.SharedLibrary.filebrowser.FileItem f = (cz.almeto.SharedLibrary.filebrowser.FileItem) p.adapter.getItem(i);
			if (f.selected > 0) names.add(f.getName());
		}
		return String.join(",", names);
	}

	/** The layout list that a long press on the list/grid button opens; both sets its both-panels box. */
	private static ListView layoutDialog(Button lg, boolean both) throws Exception {
		lg.performLongClick();
		settle();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((CheckBox) findType(root, CheckBox.class)).setChecked(both);
		return (ListView) findType(root, ListView.class);
	}

	private static View viewPopup(MKCommander m) {
		// The view button opens a popup window rather than a dialog, so its content comes from the
		// application shadow's latest popup.
		m.findViewById(R.id.btnView).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Finds the shared toolbar button whose ListItem2 tag has sortIndex equal to the id, and fails
	 * the test if none matches.
	 */
	private static Button panelButton(int viewId) {
		for (Object o : MainPanel.toolbarButtons) {
			if (((View) o).getTag() instanceof ListItem2 && ((ListItem2) ((View) o).getTag()).sortIndex == viewId) return (Button) o;
		}
		throw new AssertionError("no panel button " + viewId);
	}

	/** A long press on the bottom-toolbar button whose long action is `viewId`. */
	private static void longPressToolbar(MKCommander activity, int viewId) throws Exception {
		ViewGroup bar = activity.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View b = bar.getChildAt(i);
			// Children without a ListItem2 tag are skipped; the first match is pressed and the
			// search stops.
			if (b.getTag() instanceof ListItem2 && ((ListItem2) b.getTag()).groupIndex == viewId) {
				b.performLongClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no toolbar long press " + viewId);
	}

	private static Dialog longPress(Browser p, String name) throws Exception {
		// The position comes from rows(p); the listener is called directly with no row view, and
		// the latest dialog is the item's menu.
		int pos = rows(p).indexOf(name);
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		return ShadowDialog.getLatestDialog();
	}

	private static void clickMenu(Dialog menu, int id) throws Exception {
		// Menu rows are found by the MenuItem in their tag, searched depth-first; a missing id
		// fails the test.
		View v = find(menu.getWindow().getDecorView(), id);
		assertNotNull("no menu item " + id, v);
		v.performClick();
		settle();
	}

	private static Dialog criteriaDialog(Browser p, String pattern) {
		p.rootLayout.findViewById(R.id.statusbarLplain_sel).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.sd_edPattern)).setText(pattern);
		return d;
	}

	private static void press(Dialog d, int label) throws Exception {
		// Finds the button whose text equals the localized label, so it follows the app's string
		// resources.
		findButton(d.getWindow().getDecorView(), d.getContext().getString(label)).performClick();
		settle();
	}

	private static View rowIcon(Browser p, String name) {
		// Builds a fresh row view and returns its first image view that has a click listener.
		View row = p.adapter.getView(rows(p).indexOf(name), null, p.listView);
		List<View> icons = new ArrayList<>();
		collect(row, ImageView.class, icons);
		for (View v : icons) {
			if (v.hasOnClickListeners()) return v;
		}
		throw new AssertionError("no row icon " + name);
	}

	private static void swipeDown(View v) throws Exception {
		// One gesture at x 50: down at y 5, a move to 60, and up at 120, a 115-pixel drag with
		// events 20 ms apart.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 60, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 120, 0));
		settle();
	}

	private static List<ListView> lists(Dialog d) {
		List<View> found = new ArrayList<>();
		// Lists come back in depth-first view order, which is what the tests' indexes 0 and 1
		// refer to.
		collect(d.getWindow().getDecorView(), ListView.class, found);
		List<ListView> out = new ArrayList<>();
		for (View v : found) out.add((ListView) v);
		return out;
	}

	private static View findType(View root, Class<?> c) {
		List<View> found = new ArrayList<>();
		collect(root, c, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void collect(View root, Class<?> c, List<View> out) {
		// The root is checked before its children, so the order is pre-order and the root itself
		// can be in the result.
		if (c.isInstance(root)) out.add(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), c, out);
		}
	}

	private static View find(View root, int menuId) {
		// Returns the first view, depth-first, whose MenuItem tag has the id, or null if no view
		// has it.
		if (root.getTag() instanceof MenuItem && ((MenuItem) root.getTag()).getItemId() == menuId) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), menuId);
				if (v != null) return v;
			}
		}
		return null;
	}
}
