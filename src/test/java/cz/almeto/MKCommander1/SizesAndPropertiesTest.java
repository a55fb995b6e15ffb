/*
 * Tests folder-size counting, storage analysis and the Properties screen against a small tree
 * built in a fresh temporary folder for each test. The sizes are fixed: big holds 4000 bytes (3000
 * in big/deep/x.bin and 1000 in big/y.txt), small holds 200, and file1.txt holds 5. StatFs figures
 * are registered for the folder, so the free-space text is predictable. Tests act through the view
 * menu, toolbar long presses and the row context menu, then read FileItem.size from the panel
 * adapter or the text of the Properties activity. The tree walkers find rows and menu entries by
 * their view tags, not by ids.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Folder sizes (tbCalcSize / tbPermaCalcSize), storage analysis and the Properties screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class SizesAndPropertiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File a;

	@Before
	public void tree() throws Exception {
		// The tree is rebuilt in a new temporary folder for every test, so files deleted or added
		// in one test never reach another.
		a = tmp.newFolder("a");
		new File(a, "big/deep").mkdirs();
		Files.write(new File(a, "big/deep/x.bin").toPath(), new byte[3000]);
		Files.write(new File(a, "big/y.txt").toPath(), new byte[1000]);
		new File(a, "small").mkdir();
		Files.write(new File(a, "small/z.jpg").toPath(), new byte[200]);
		Files.write(new File(a, "file1.txt").toPath(), "hello".getBytes());
		// Registers block counts (total 1000, free 600, available 500) for this path, which fixes
		// the "Free" figure shown in the file properties test.
		ShadowStatFs.registerStats(a, 1000, 600, 500);
	}

	@Test
	public void calcSizeFromTheViewMenuCountsTheFolders() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		viewMenu(m).findViewById(R.id.tbCalcSize).performClick();
		// The first count is still running until settle(), so a second tap only shows the "already
		// in progress" toast.
		viewMenu(m).findViewById(R.id.tbCalcSize).performClick();
		assertEquals("Counting already in progress…", ShadowToast.getTextOfLatestToast());
		settle();
		// big adds up recursively: 3000 from deep/x.bin plus 1000 from y.txt gives 4000.
		assertEquals(4000, row(p, "big").size);
		assertEquals(200, row(p, "small").size);
		// The panel total is 4000 + 200 + 5 = 4205 bytes; divided by 1024 that is about 4.11,
		// shown as "[4.1KB]".
		assertTrue(p.statusLabel.getText().toString().contains("[4.1KB]"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// When the count ends, its progress dialog is closed and sizeThread is cleared.
		assertNull(p.sizeThread);
	}

	@Test
	public void abortStopsTheCount() throws Exception {
		// Two thousand empty folders make the count long enough for Abort to stop it before it
		// finishes.
		for (int i = 0; i < 2000; i++)
			new File(a, "many/d" + i).mkdirs();
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		long before = row(p, "small").size;
		viewMenu(m).findViewById(R.id.tbCalcSize).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		findButton(d.getWindow().getDecorView(), "Abort").performClick();
		settle();
		// An aborted count leaves the row size it had before the count started.
		assertEquals(before, row(p, "small").size);
		assertFalse(d.isShowing());
		assertNull(p.sizeThread);
	}

	@Test
	public void permanentCountSizesEveryFolderThatLoads() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		// A long press turns on permanent counting (permaCalcSize 1) instead of running a single
		// count.
		viewMenu(m).findViewById(R.id.tbCalcSize).performLongClick();
		settle();
		assertEquals(1, p.permaCalcSize);
		assertEquals(4000, row(p, "big").size);
		tapRow(p, "big");
		// With permanent counting on, opening big counts deep as it loads: 3000 bytes.
		assertEquals(3000, row(p, "deep").size);
		assertEquals("PCalc on", ((android.widget.Button) viewMenu(m).findViewById(R.id.tbCalcSize)).getText().toString());
	}

	@Test
	public void storageAnalysisOpensTheSdCardBiggestFirst() throws Exception {
		MKCommander m = launch().get();
		ListItem sd = new ListItem();
		sd.path = a.getPath();
		// Storage type 2 marks this root as the SD card that storage analysis opens.
		sd.storageType = 2;
		MKCommander.storageRoots.add(sd);
		longPressToolbar(m, R.id.tbStorage);
		Browser p = m.getActivePanel();
		assertEquals(a.getPath(), p.currentPath);
		// Entries are ordered by size, biggest first: big 4000, small 200, file1.txt 5.
		assertEquals(Arrays.asList("..", "big", "small", "file1.txt"), rows(p));
		assertEquals(4000, row(p, "big").size);
		View end = p.findViewById(R.id.stAnLbtn);
		assertEquals(View.VISIBLE, end.getVisibility());
		// The end button hides itself and turns permanent counting off again.
		end.performClick();
		assertEquals(View.GONE, end.getVisibility());
		assertEquals(0, p.permaCalcSize);
	}

	@Test
	public void storageAnalysisNeedsAKnownSdCard() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// With no storage roots, the long press leaves the path unchanged, does not turn on
		// counting, and keeps the end button hidden.
		MKCommander.storageRoots.clear();
		longPressToolbar(m, R.id.tbStorage);
		Browser p = m.getActivePanel();
		assertEquals(a.getPath(), p.currentPath);
		assertEquals(0, p.permaCalcSize);
		assertEquals(View.GONE, p.findViewById(R.id.stAnLbtn).getVisibility());
	}

	@Test
	public void propertiesOfAFolderCountItsFilesAndStepToTheNextItem() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		PropertiesActivityMKC pa = properties(m, "big");
		String t = StartApp.texts(pa.getWindow().getDecorView());
		// 4000 bytes is shown as 3.9KB (4000 / 1024 ≈ 3.91); the contents are deep, x.bin and
		// y.txt.
		assertTrue(t, t.contains("Size 3.9KB (4,000 bytes) Contents 1 folders, 2 files inside"));
		// The largest files list gives each share of the folder: 3000 / 4000 is 75 % and 1000 /
		// 4000 is 25 %.
		assertTrue(t, t.contains("1 x.bin 2.9KB 75 %  2 y.txt 1,000 25 %"));
		assertTrue(t, t.contains("This folder 3.9KB"));
		// The footer's negative button steps to the next panel item, small, which holds one file.
		pa.findViewById(R.id.dialog_footer_negative_button).performClick();
		settle();
		t = StartApp.texts(pa.getWindow().getDecorView());
		assertTrue(t, t.contains("Path " + a.getPath() + "/small") && t.contains("0 folders, 1 files inside"));
		// btnCheck selects that item in the panel, so the selected count becomes 1.
		pa.findViewById(R.id.btnCheck).performClick();
		assertEquals(1, row(p, "small").selected);
		assertEquals(1, p.selectedCount);
	}

	@Test
	public void propertiesOfAFileShareAndOpenIt() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		PropertiesActivityMKC pa = properties(m, "file1.txt");
		String t = StartApp.texts(pa.getWindow().getDecorView());
		assertTrue(t, t.contains("Type File") && t.contains("5 (5 bytes)") && t.contains("Free 2MB"));
		pa.findViewById(R.id.buttonShare).performClick();
		// Share starts a chooser, so the ACTION_SEND Intent is read from its EXTRA_INTENT.
		Intent share = shadowOf(pa).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(new File(a, "file1.txt").getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		pa.findViewById(R.id.buttonOpen).performClick();
		Intent view = shadowOf(pa).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void propertiesOfAZipCountItsEntries() throws Exception {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(a, "t.zip")))) {
			z.putNextEntry(new ZipEntry("d/one.txt"));
			z.write(new byte[2000]);
			z.putNextEntry(new ZipEntry("two.txt"));
			z.write("hello".getBytes());
		}
		MKCommander m = launch().get();
		open(m, a.getPath());
		String t = StartApp.texts(properties(m, "t.zip").getWindow().getDecorView());
		// 2005 is the sum of the uncompressed entry sizes, 2000 + 5; folder d counts as a folder
		// only because one.txt is stored under it.
		assertTrue(t, t.contains("Size 2KB (2,005 bytes) Contents 1 folders, 2 files inside"));
		// The ":/" suffix opens the archive as a folder, so d can be opened inside it.
		open(m, new File(a, "t.zip").getPath() + ":/");
		t = StartApp.texts(properties(m, "d").getWindow().getDecorView());
		assertTrue(t, t.contains("1 files"));
	}

	@Test
	public void propertiesOfAMountPointShowNA() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		ListItem mount = new ListItem();
		mount.path = new File(a, "small").getPath();
		// Once small is listed as a mount point, its size and contents are shown as N/A instead of
		// being counted.
		MKCommander.mountPoints.add(mount);
		String t = StartApp.texts(properties(m, "small").getWindow().getDecorView());
		assertTrue(t, t.contains("Size N/A Contents N/A"));
	}

	@Test
	public void aTopFileGoesToItsFolderInThePanel() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		PropertiesActivityMKC pa = properties(m, "big");
		// x.bin is the row tagged with its FileItem in the largest files list.
		findTagged(pa.getWindow().getDecorView(), "x.bin").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("x.bin 2.9KB (3,000 bytes)"));
		findButton(d.getWindow().getDecorView(), "Open").performClick();
		settle();
		assertTrue(pa.isFinishing());
		// Open finishes the Properties screen and moves the panel into the file's own folder,
		// big/deep.
		assertEquals(new File(a, "big/deep").getPath(), p.currentPath);
		assertEquals(Arrays.asList("..", "x.bin"), rows(p));
	}

	@Test
	public void checkedTopFilesAreDeletedAfterTheConfirmation() throws Exception {
		// An empty folder for the last check: its Files page has no rows to tick.
		new File(a, "empty").mkdir();
		MKCommander m = launch().get();
		open(m, a.getPath());
		View page = filesPage(properties(m, "big"), "x.bin");
		// helpButton is pressed first, then the x.bin row's check box, then closeButton, which
		// asks to delete.
		page.findViewById(R.id.helpButton).performClick();
		findTagged(page, "x.bin").findViewById(R.id.itemCheck).performClick();
		page.findViewById(R.id.closeButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// "of 2 items" counts the two files found under big.
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("Delete the checked files (of 2 items)"));
		findButton(d.getWindow().getDecorView(), "OK").performClick();
		settle();
		assertFalse(new File(a, "big/deep/x.bin").exists());
		// Only the ticked file is removed; y.txt stays.
		assertTrue(new File(a, "big/y.txt").exists());

		// With no rows to find, filesPage falls back to the pager's second page.
		View none = filesPage(properties(m, "empty"), null);
		none.findViewById(R.id.closeButton).performClick();
		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns null for a missing name, so a caller reading .size fails with a
	 * NullPointerException.
	 */
	private static FileItem row(Browser p, String name) {
		for (int i = 0; i < p.adapter.getCount(); i++) {
			FileItem f = (FileItem) p.adapter.getItem(i);
			if (f.getName().equals(name)) return f;
		}
		return null;
	}

	private static View viewMenu(MKCommander m) {
		// Each call taps btnView again and returns the newest popup, so every menu action gets a
		// new menu.
		m.findViewById(R.id.btnView).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void longPressToolbar(MKCommander m, int viewId) throws InterruptedException {
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View b = bar.getChildAt(i);
			// Toolbar buttons are matched by the groupIndex in their ListItem2 tag, not by view
			// id; the test fails when no button carries viewId.
			if (((ListItem2) b.getTag()).groupIndex == viewId) {
				b.performLongClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no long toolbar button " + viewId);
	}

	/** Long-presses the row, picks "Properties" in its menu and starts the screen it asks for. */
	private static PropertiesActivityMKC properties(MKCommander m, String name) throws Exception {
		Browser p = m.getActivePanel();
		int pos = rows(p).indexOf(name);
		// The long-click listener is called directly, with a null view, at the row's position in
		// rows(p).
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		// 10018 is the menu item id of Properties; the assertion fails if no menu entry carries
		// it.
		assertTrue(clickMenuItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 10018));
		Intent in = shadowOf(m).getNextStartedActivity();
		PropertiesActivityMKC pa = Robolectric.buildActivity(PropertiesActivityMKC.class, in).setup().visible().get();
		settle();
		return pa;
	}

	/** The Files tab: the page holding the row `name`, or the second page of the pager. */
	private static View filesPage(PropertiesActivityMKC pa, String name) {
		ViewGroup pager = pa.findViewById(R.id.pager);
		if (name == null) return pager.getChildAt(1);
		View v = findTagged(pager, name);
		while (!(v instanceof ScrollView)) v = (View) v.getParent();
		return (View) v.getParent();
	}

	private static boolean clickMenuItem(View v, int id) {
		// Depth first: returns after the first matching item is clicked, using performClick's
		// result.
		if (v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).getItemId() == id) return v.performClick();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) if (clickMenuItem(g.getChildAt(i), id)) return true;
		}
		return false;
	}

	private static View findTagged(View v, String name) {
		if (v.getTag() instanceof FileItem && name.equals(((FileItem) v.getTag()).getName())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findTagged(g.getChildAt(i), name);
				if (r != null) return r;
			}
		}
		return null;
	}
}
