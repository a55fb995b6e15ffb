/*
 * Robolectric tests for a file commander's zip support, run against an archive built before each
 * test in temporary folder a. Each test works the panels through icon taps, long-press menus,
 * dialog buttons and toolbar presses. It then checks panel rows, dialog text, toasts, the
 * clipboard, started intents and the files left on disk. The twoPanels helper leaves folder a
 * active and folder b in the other panel, so copy and zip actions aim at b. The dialog helpers
 * search the latest dialog's view tree for the button, check box or text field they need.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Zip archives: browse, extract, open an entry, create a zip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class ZipArchivesTest {
	/**
	 * A fresh folder for each test, so files one test creates or deletes never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * a holds the archive and is the active panel's folder, b is the empty destination, and zip is
	 * a/pack.zip.
	 */
	private File a, b, zip;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		b = tmp.newFolder("b");
		zip = new File(a, "pack.zip");
		// No folder entries are written, so the rows "dir" and "deep" checked later come only from
		// the entry names; each entry holds "in " plus its own name, so extracted text shows which
		// entry it came from.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"top.txt", "dir/inner.txt", "dir/deep/d.txt"}) {
				z.putNextEntry(new ZipEntry(name));
				z.write(("in " + name).getBytes());
				z.closeEntry();
			}
		}
	}

	@Test
	public void browseAnArchiveByTapMenuAndHistory() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		tapIcon(p, "pack.zip");
		assertEquals(50, p.mode);
		assertEquals(Arrays.asList("..", "dir", "top.txt"), rows(p));
		longPress(p, "dir", "Copy path to clipboard");
		// A path inside an archive is the archive's file path, a colon, then the inner path.
		assertEquals(zip.getPath() + ":/dir", ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		tapRow(p, "dir");
		assertEquals(Arrays.asList("..", "deep", "inner.txt"), rows(p));
		// The first ".." goes from /dir to the archive root, the second leaves the archive for a.
		tapRow(p, "..");
		tapRow(p, "..");
		assertEquals(0, p.mode);
		assertEquals(a.getPath(), p.currentPath);
		longPress(p, "pack.zip", "Archive");
		assertEquals(Arrays.asList("..", "dir", "top.txt"), rows(p));
		// open takes the same "archive:/inner" form, while currentPath keeps only the inner part.
		open(m, zip.getPath() + ":/dir/deep");
		assertEquals("/dir/deep", p.currentPath);
		assertEquals(Arrays.asList("..", "d.txt"), rows(p));
	}

	@Test
	public void extractTheSelectionIntoTheOtherPanel() throws Exception {
		MKCommander m = twoPanels();
		Browser p = m.getActivePanel();
		tapIcon(p, "pack.zip");
		// At the archive root, "Select all" picks dir and top.txt, hence "2 selected items".
		longPress(p, "top.txt", "Select all");
		pressToolbar(m, R.id.tbCopy);
		assertTrue(dialogTexts().contains("Extract 2 selected items to: " + b.getPath()));
		press("Yes");
		assertEquals("Extraction successful", ShadowToast.getTextOfLatestToast());
		// The selected folder keeps its structure, so d.txt lands in b/dir/deep.
		assertEquals("in dir/deep/d.txt", text(new File(b, "dir/deep/d.txt")));
		assertEquals("in top.txt", text(new File(b, "top.txt")));
		assertEquals(Arrays.asList("..", "dir", "top.txt"), rows(m.getMainPanel().panels[1]));
	}

	@Test
	public void openAnEntryThroughATempFileThatIsRemovedLater() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		tapIcon(p, "pack.zip");
		tapIcon(p, "top.txt");
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The extra names the source archive, while the data URI points at the extracted temporary
		// copy.
		assertEquals(zip.getPath(), view.getStringExtra("MKC_ZIPFILE"));
		File temp = new File(view.getData().getPath());
		assertEquals("in top.txt", text(temp));
		// Idling 31 seconds runs the delayed removal that the next assertion expects.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertFalse(temp.exists());
	}

	@Test
	public void zipTheSelectionIntoTheOtherPanelAndDeleteTheSources() throws Exception {
		new File(a, "sub").mkdir();
		Files.write(new File(a, "sub/s.txt").toPath(), "sss".getBytes());
		// Taken before packing, because ZipEntry.getSize is the uncompressed size and must match
		// the original length.
		long packSize = zip.length();
		MKCommander m = twoPanels();
		Browser p = m.getActivePanel();
		// In a, this selects pack.zip and sub, and the proposed target is b/a.zip.
		longPress(p, "sub", "Select all");
		pressToolbar(m, R.id.tbZip);
		assertTrue(dialogTexts().contains("Pack 2 selected items to: " + new File(b, "a.zip")));
		((CheckBox) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class)).setChecked(true);
		press("Yes");
		assertEquals("Packing successful", ShadowToast.getTextOfLatestToast());
		try (ZipFile z = new ZipFile(new File(b, "a.zip"))) {
			assertEquals(packSize, z.getEntry("pack.zip").getSize());
			assertNotNull(z.getEntry("sub/s.txt"));
		}
		assertFalse(zip.exists() || new File(a, "sub").exists());
		assertEquals(Arrays.asList("..", "a.zip"), rows(m.getMainPanel().panels[1]));
	}

	@Test
	public void aBrokenAMissingOrAVanishedArchiveGivesItsError() throws Exception {
		// Text that is not zip data, so reading it fails.
		Files.write(new File(a, "bad.zip").toPath(), "not a zip".getBytes());
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		tapIcon(p, "bad.zip");
		assertTrue(dialogTexts(), dialogTexts().contains("Error reading zip archive"));
		pressToolbar(m, R.id.tbUp);
		assertEquals(a.getPath(), p.currentPath);
		open(m, a.getPath() + "/gone.zip:/dir");
		assertTrue(dialogTexts().contains("Archive " + a.getPath() + "/gone.zip:/dir does not exist"));
		open(m, zip.getPath() + ":/");
		ShadowDialog.reset();
		zip.delete();
		tapIcon(p, "top.txt");
		assertTrue(dialogTexts().contains("Error reading zip archive"));
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void extractAsksBeforeOverwritingAndKeepsFullPathsWhenTold() throws Exception {
		// An existing b/inner.txt forces the overwrite prompt.
		Files.write(new File(b, "inner.txt").toPath(), "old".getBytes());
		MKCommander m = twoPanels();
		Browser p = m.getActivePanel();
		open(m, zip.getPath() + ":/dir");
		longPress(p, "inner.txt", "Copy this item to…");
		press("Yes");
		// The leading "true " from dialogTexts shows the prompt is still open.
		assertTrue(dialogTexts().startsWith("true Overwrite? " + new File(b, "inner.txt")));
		press("No");
		assertEquals("old", text(new File(b, "inner.txt")));
		longPress(p, "deep", "Copy this item to…");
		((CheckBox) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class)).setChecked(true);
		// With the check box ticked, the full archive path is kept, so deep goes to b/dir/deep and
		// not b/deep.
		press("Yes");
		assertEquals("in dir/deep/d.txt", text(new File(b, "dir/deep/d.txt")));
		assertFalse(new File(b, "deep").exists());
	}

	@Test
	public void zipChecksTheTargetBeforePacking() throws Exception {
		new File(a, "sub").mkdir();
		// b/sub.zip clashes with the name proposed for packing sub.
		Files.write(new File(b, "sub.zip").toPath(), "x".getBytes());
		MKCommander m = twoPanels();
		Browser p = m.getActivePanel();
		pressToolbar(m, R.id.tbZip);
		// With nothing selected, the zip button only shows a toast.
		assertEquals("Select at least one item first.", ShadowToast.getTextOfLatestToast());
		longPress(p, "sub", "Zip to…");
		press("Yes");
		assertEquals("An archive with this name already exists, please choose another name", ShadowToast.getTextOfLatestToast());
		// The dialog reopens after a short delay, which 200 ms of idling lets through.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(dialogTexts(), dialogTexts().startsWith("true Compress Pack \"sub\" to:"));
		target(new File(a, "sub/in.zip").getPath());
		press("Yes");
		assertTrue(dialogTexts().contains("which is itself being zipped"));
		longPress(p, "sub", "Zip to…");
		target(new File(a, "sub/deeper/in.zip").getPath());
		press("Yes");
		assertTrue(dialogTexts().contains("which is itself being zipped"));
		longPress(p, "pack.zip", "Zip to…");
		// Packing an archive into itself is refused as well.
		target(zip.getPath());
		press("Yes");
		assertTrue(dialogTexts().contains("the destination zip archive itself"));
		// b still holds only sub.zip, so none of the refused packs wrote a file.
		assertEquals(Arrays.asList("sub.zip"), Arrays.asList(b.list()));
	}

	/**
	 * Switching twice brings the focus back to a's panel, with b open in the other one.
	 */
	private MKCommander twoPanels() throws InterruptedException {
		MKCommander m = launch().get();
		open(m, a.getPath());
		m.getMainPanel().onToolbarChoice(R.id.btnSwitchPanel, false);
		open(m, b.getPath());
		m.getMainPanel().onToolbarChoice(R.id.btnSwitchPanel, false);
		return m;
	}

	/** Taps the icon of a row, which opens a file in the default row layout (a tap on the row selects it). */
	private static void tapIcon(Browser panel, String name) throws InterruptedException {
		// Builds the row's view from the adapter, so it works without the list having laid out its
		// children.
		View row = panel.adapter.getView(rows(panel).indexOf(name), null, panel.listView);
		row.findViewById(R.id.icon).performClick();
		settle();
		settle();
	}

	/** Long-presses a row and picks the context-menu button with this text. */
	private static void longPress(Browser panel, String name, String button) throws InterruptedException {
		int pos = rows(panel).indexOf(name);
		// Calls the listener directly, with a null view and the position used as both position and
		// id.
		panel.listView.getOnItemLongClickListener().onItemLongClick(panel.listView, null, pos, pos);
		press(button);
	}

	/** Presses a button of the latest dialog and waits for the worker thread and its messages. */
	private static void press(String text) throws InterruptedException {
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		settle();
		settle();
	}

	/**
	 * Sets the first text field of the latest dialog, which these tests use as the destination
	 * path.
	 */
	private static void target(String path) {
		((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText(path);
	}

	private static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when no dialog has been shown, so contains checks fail instead of throwing;
		// otherwise isShowing comes first.
		return d == null ? "" : d.isShowing() + " " + StartApp.texts(d.getWindow().getDecorView());
	}

	private static View find(View root, Class<?> c) {
		// Depth-first, the root itself checked first; null when no view matches.
		if (c.isInstance(root)) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), c);
				if (v != null) return v;
			}
		}
		return null;
	}

	private static String text(File f) throws Exception {
		// Uses the platform default charset, which suits the ASCII contents written here.
		return new String(Files.readAllBytes(f.toPath()));
	}
}
