/*
 * Tests the history dialog, adding bookmarks, the bookmark dialog and BookmarkActivity, and the
 * per-folder ".mkc" settings file, all driven through MKCommander under Robolectric. tree() gives
 * each test a folder "a" with sub1, sub2, b.txt and c.txt. It also empties the static bookmark
 * list and sets showVertTBkey in the beta preferences before the app starts. Activities started
 * for a result are built from their captured intents, and their results are handed back with
 * receiveResult. The helpers longPressRow, tapList and listIn stand in for touches on list rows,
 * and folderSettings runs the settings screen from start to finish.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import cz.almeto.SharedLibrary.AesHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** History, bookmarks (dialog 50021, BookmarkActivity) and per-folder settings (.mkc). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class HistoryBookmarksTest {
	/**
	 * Each test gets a new temporary root, so ".mkc" files and folders from one test never reach
	 * the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The test folder "a", reused as the target of open, history, bookmarks and folder settings.
	 */
	private File a;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		new File(a, "sub1").mkdir();
		new File(a, "sub2").mkdir();
		Files.write(new File(a, "b.txt").toPath(), "bb".getBytes());
		Files.write(new File(a, "c.txt").toPath(), "c".getBytes());
		// bookmarks is a static list that would otherwise keep entries from earlier tests.
		MKCommander.bookmarks.clear();
		// commit writes synchronously, so the preference is stored before launch() runs in each
		// test.
		RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("showVertTBkey", true).commit();
	}

	@Test
	public void historyOpensAnEarlierFolder() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		tapRow(p, "sub1");
		m.getMainPanel().betweenPanel.findViewById(R.id.btnHistory).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = listIn(d.getWindow().getDecorView());
		// After opening a and then sub1, the newest history entry, sub1, sits at position 0.
		assertEquals(new File(a, "sub1").getPath(), list.getItemAtPosition(0));
		tapList(list, a.getPath());
		// Choosing an entry closes the dialog and opens that folder in the active panel.
		assertFalse(d.isShowing());
		assertEquals(a.getPath(), p.currentPath);
		assertEquals(Arrays.asList("..", "sub1", "sub2", "b.txt", "c.txt"), rows(p));
	}

	@Test
	public void addBookmarksFromTheRowMenuAndThePathButton() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		longPressRow(p, "sub1");
		// "Add bookmark" in sub1's row menu bookmarks that row's folder.
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add bookmark").performClick();
		// Long-pressing the path button "a" opens a popup, and item 100021 of that popup bookmarks
		// the folder a; the assertion expects the two in the order they were added.
		findButton(p, "a").performLongClick();
		android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(100021));
		assertEquals(Arrays.asList(new File(a, "sub1").getPath(), a.getPath()), MKCommander.bookmarks);
	}

	@Test
	public void bookmarksDialogOpensClosesAndManages() throws Exception {
		MKCommander m = launch().get();
		MKCommander.bookmarks.add(tmp.getRoot().getPath());
		MKCommander.bookmarks.add(new File(a, "sub2").getPath());
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		View btn = m.getMainPanel().betweenPanel.findViewById(R.id.btnBookmark);
		btn.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A tap on an entry opens that folder and closes the dialog; the blocks below check that
		// Close and Back only close it, and that Manage starts BookmarkActivity.
		tapList(listIn(d.getWindow().getDecorView()), new File(a, "sub2").getPath());
		assertFalse(d.isShowing());
		assertEquals(new File(a, "sub2").getPath(), p.currentPath);

		btn.performClick();
		d = ShadowDialog.getLatestDialog();
		findButton(d.getWindow().getDecorView(), "Close").performClick();
		assertFalse(d.isShowing());
		// Neither Close nor Back may start the management activity.
		assertNull(shadowOf(m).getNextStartedActivityForResult());

		btn.performClick();
		d = ShadowDialog.getLatestDialog();
		d.onBackPressed();
		assertFalse(d.isShowing());
		assertNull(shadowOf(m).getNextStartedActivityForResult());

		btn.performClick();
		d = ShadowDialog.getLatestDialog();
		findButton(d.getWindow().getDecorView(), "Manage").performClick();
		assertFalse(d.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(10001, started.requestCode);
		assertEquals(BookmarkActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void bookmarkActivityReordersDeletesSavesAndOpensTheChosenOne() throws Exception {
		String b0 = tmp.getRoot().getPath(), b1 = a.getPath(), b2 = new File(a, "sub1").getPath();
		MKCommander m = launch().get();
		MKCommander.bookmarks.addAll(Arrays.asList(b0, b1, b2));
		// A long press on the bookmark button skips the dialog and starts BookmarkActivity with
		// request code 10001.
		m.getMainPanel().betweenPanel.findViewById(R.id.btnBookmark).performLongClick();
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(10001, started.requestCode);

		ActivityController<BookmarkActivity> bc = Robolectric.buildActivity(BookmarkActivity.class, started.intent).setup();
		BookmarkActivity ba = bc.get();
		com.mobeta.android.dslv.DragSortListView lv = ba.findViewById(R.id.dlgBmark_listview);
		// The drag-sort list is given a size and layout, so it has rows before items are moved or
		// clicked.
		lv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 400, 800);
		lv.moveItem(0, 1); // where a drag of the first row below the second ends
		assertEquals(Arrays.asList(b1, b0, b2), MKCommander.bookmarks);
		// With group id 2 the third row is deleted; after the move the list is [b1, b0, b2], so b2
		// goes, leaving [b1, b0].
		RoboMenuItem delete = new RoboMenuItem(2);
		delete.setGroupId(2);
		ba.onContextItemSelected(delete);
		assertEquals(Arrays.asList(b1, b0), MKCommander.bookmarks);
		assertEquals(2, lv.getAdapter().getCount());
		// Clicking row 1 (b0) finishes the activity with that bookmark as its result.
		shadowOf(lv).performItemClick(1);
		assertTrue(ba.isFinishing());
		bc.pause().stop();
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE)
				.getString("bookmarksKey", "");
		// The stored value is encrypted; decrypted with the same key string, it is each path
		// followed by ";@;", in the new order.
		assertEquals(b1 + ";@;" + b0 + ";@;", AesHelper.decrypt("SELECT @KD0@ FROM ThumbsDB WHERE QRS = ?", saved));

		shadowOf(m).receiveResult(started.intent, shadowOf(ba).getResultCode(), shadowOf(ba).getResultIntent());
		settle();
		// Handing the result back makes the panel open the chosen bookmark, b0.
		assertEquals(b0, m.getActivePanel().currentPath);
	}

	@Test
	public void folderSettingsAreWrittenAppliedAndDeleted() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		Intent result = folderSettings(m, p, "SortBy", "SortByDir");
		// The sort values are changed after the dialog closes but before its result arrives, and
		// the file holds these values, 2 and 1. That shows the values are written when the result
		// is handled.
		p.sortField = 2;
		p.sortDirection = 1;
		shadowOf(m).receiveResult(new Intent(m, FolderSettingsActivity.class), Activity.RESULT_OK, result);
		File mkc = new File(a, ".mkc");
		assertEquals(Arrays.asList("SortBy=2", "SortByDir=1"), Files.readAllLines(mkc.toPath()));

		p.sortField = 0;
		p.sortDirection = 0;
		// The panel leaves a with sort fields reset, then re-enters it, which must load sort 2 and
		// direction 1 back from ".mkc".
		open(m, tmp.getRoot().getPath());
		tapRow(p, "a");
		assertEquals(2, p.sortField);
		assertEquals(1, p.sortDirection);

		Intent again = folderSettings(m, p, "SortBy", "SortByDir");
		assertEquals(6, again.getIntExtra("change", -1));
		// Saving again with no options ticked removes the ".mkc" file instead of writing an empty
		// one.
		shadowOf(m).receiveResult(new Intent(m, FolderSettingsActivity.class), Activity.RESULT_OK, folderSettings(m, p));
		assertFalse(mkc.exists());
	}

	@Test
	public void aFolderLayoutHoldsInsideTheFolderOnly() throws Exception {
		// Layout=4 and the bare FullScreen line apply only while the panel is inside a.
		Files.write(new File(a, ".mkc").toPath(), "Layout=4\nFullScreen\n".getBytes());
		MKCommander m = launch().get();
		open(m, tmp.getRoot().getPath());
		Browser p = m.getActivePanel();
		byte before = p.viewMode;
		tapRow(p, "a");
		assertEquals(4, p.viewMode);
		// View mode 4 hides the list view, and FullScreen adds the fullscreen window flag.
		assertEquals(View.GONE, p.listView.getVisibility());
		assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		tapRow(p, "..");
		// Leaving the folder restores the earlier view mode and clears the fullscreen flag.
		assertEquals(before, p.viewMode);
		assertEquals(0, m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void mistakesAreLoggedAndLeaveThePanelAsItWas() throws Exception {
		// "x" is not a number; the folder still lists its files, and the failure is only logged.
		Files.write(new File(a, ".mkc").toPath(), "SortBy=x\n".getBytes());
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		byte sort = p.sortField;
		assertTrue(rows(p).contains("b.txt"));
		assertTrue(logged("LoadFolderSettings::Error"));

		tapRow(p, "sub1");
		Intent result = folderSettings(m, p, "SortBy");
		// Deleting the current folder after the dialog makes writing its ".mkc" fail, so the error
		// is logged and the panel's sort stays as it was.
		new File(a, "sub1").delete();
		shadowOf(m).receiveResult(new Intent(m, FolderSettingsActivity.class), Activity.RESULT_OK, result);
		assertTrue(logged("SaveFolderSettings::Error"));
		assertEquals(sort, p.sortField);

		m.getMainPanel().betweenPanel.findViewById(R.id.btnBookmark).performLongClick();
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		// The bookmark is added after BookmarkActivity's intent was captured.
		MKCommander.bookmarks.add(tmp.getRoot().getPath());
		ActivityController<BookmarkActivity> bc = Robolectric.buildActivity(BookmarkActivity.class, started.intent).setup();
		// The footer's positive button ends the activity with RESULT_CANCELED, and nothing is
		// saved under "bookmarksKey".
		bc.get().findViewById(R.id.dialog_footer_positive_button).performClick();
		bc.pause().stop();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bc.get()).getResultCode());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE)
				.getString("bookmarksKey", ""));
		shadowOf(m).receiveResult(started.intent, shadowOf(bc.get()).getResultCode(), shadowOf(bc.get()).getResultIntent());
		// A cancelled result leaves the panel in sub1.
		assertEquals(new File(a, "sub1").getPath(), p.currentPath);
	}

	/**
	 * Scans Robolectric's captured log for tag "MKK", where load and save errors of folder
	 * settings are reported.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MKK")) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	/** Long-presses a row, picks "Save folder settings", ticks the named options and presses Save. */
	private Intent folderSettings(MKCommander m, Browser p, String... ticks) throws Exception {
		// Long-pressing ".." gives the row menu for the folder the panel is in, so its settings
		// are the ones saved.
		longPressRow(p, "..");
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save folder settings").performClick();
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		// 10026 is the request code that MKCommander uses to start FolderSettingsActivity.
		assertEquals(10026, started.requestCode);
		FolderSettingsActivity fs = Robolectric.buildActivity(FolderSettingsActivity.class, started.intent).setup().get();
		ListView list = fs.findViewById(R.id.fs_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		// A row is clicked only when its checked state differs from the wanted one, so afterwards
		// exactly the named options are checked, whatever the screen started with.
		for (int i = 0; i < list.getCount(); i++) {
			boolean want = Arrays.asList(ticks).contains(list.getItemAtPosition(i));
			if (list.isItemChecked(i) != want) shadowOf(list).performItemClick(i);
		}
		Button save = fs.findViewById(R.id.dialog_footer_positive_button);
		// The test expects the Save button to be visible before it presses it.
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		assertTrue(fs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fs).getResultCode());
		return shadowOf(fs).getResultIntent();
	}

	/**
	 * Calls the panel's long-click listener directly with a null view, using the row's index as
	 * both position and id, then lets queued work run.
	 */
	private static void longPressRow(Browser panel, String name) throws InterruptedException {
		int pos = rows(panel).indexOf(name);
		panel.listView.getOnItemLongClickListener().onItemLongClick(panel.listView, null, pos, pos);
		settle();
	}

	/**
	 * Lays the list out, collects its items and asserts that the wanted one is among them, then
	 * clicks it by index; the assertion message lists all the items found.
	 */
	private static void tapList(ListView list, Object item) throws InterruptedException {
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i));
		assertTrue(items + " has " + item, items.contains(item));
		shadowOf(list).performItemClick(items.indexOf(item));
		settle();
	}

	/**
	 * Depth-first search that returns the first ListView under root, or null when there is none.
	 */
	private static ListView listIn(View root) {
		if (root instanceof ListView) return (ListView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) root).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}
}
