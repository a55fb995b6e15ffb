/*
 * Drives the commander's toolbar, long-press menus and dialogs against a real folder tree in a
 * temporary folder, then checks both the files on disk and the rows each panel lists. Every test
 * first calls start, which launches the activity with the left panel on a and the right one on
 * another folder. Helpers press dialog buttons by label and select rows by name. waitWorker and
 * waitFor call settle until the copy thread or delete task is gone, or until the worker has
 * stopped on a question. The tree is a/sub/in.txt, a/f1.txt and a/f2.txt, with b empty.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Local file operations: create, rename, delete, copy, move, the clipboard and the overwrite prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class FileOperationsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * a is the source folder every test starts in; b starts empty and is the usual target.
	 */
	private File a, b;
	private MKCommander m;
	private Browser left, right;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		b = tmp.newFolder("b");
		// sub is made before in.txt is written because Files.write does not create parent folders.
		new File(a, "sub").mkdir();
		write(new File(a, "sub/in.txt"), "inner");
		write(new File(a, "f1.txt"), "one");
		write(new File(a, "f2.txt"), "two");
	}

	/** Left panel shows a, right panel shows b (or `other`), the left one active. */
	private void start(File other) throws Exception {
		m = launch().get();
		open(m, a.getPath());
		left = m.getMainPanel().panels[0];
		right = m.getMainPanel().panels[1];
		// right is null when onePanel has set a single panel, and then only a is opened.
		if (right != null) {
			// Switching to the other panel, opening the folder there and switching back leaves the
			// left panel active, so later toolbar presses act on a.
			m.getMainPanel().onToolbarChoice(R.id.btnSwitchPanel, false);
			open(m, other.getPath());
			m.getMainPanel().onToolbarChoice(R.id.btnSwitchPanel, false);
		}
	}

	@Test
	public void createAFolderAndAnEmptyFile() throws Exception {
		start(b);
		pressToolbar(m, R.id.tbMkDir);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cfd_name)).setText("newdir");
		press(d, "OK");
		// The same dialog makes both kinds of item; on the second pass a click on cfd_file makes
		// an empty file instead of a folder.
		pressToolbar(m, R.id.tbMkDir);
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cfd_name)).setText("empty.txt");
		d.findViewById(R.id.cfd_file).performClick();
		press(d, "OK");
		assertTrue(new File(a, "newdir").isDirectory());
		assertEquals(0, new File(a, "empty.txt").length());
		// Panel rows put ".." first, then folders, then files, each group in name order, so newdir
		// comes before sub and empty.txt before f1.txt.
		assertEquals(Arrays.asList("..", "newdir", "sub", "empty.txt", "f1.txt", "f2.txt"), rows(left));
	}

	@Test
	public void renameFromTheContextMenu() throws Exception {
		start(b);
		// Command 10012 opens a dialog whose only text field is prefilled with the row's current
		// name.
		menu(left, "f1.txt", 10012);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = find(d.getWindow().getDecorView(), EditText.class);
		assertEquals("f1.txt", name.getText().toString());
		name.setText("g1.txt");
		press(d, "OK");
		// sorted(a) checks the disk in plain name order, while rows(left) checks what the panel
		// shows.
		assertEquals(Arrays.asList("f2.txt", "g1.txt", "sub"), sorted(a));
		assertEquals(Arrays.asList("..", "sub", "f2.txt", "g1.txt"), rows(left));
	}

	@Test
	public void deleteTheSelectionAndReloadTheOtherPanelOnTheSameFolder() throws Exception {
		// Both panels show a here, so deleting in the left one must also reload the right one, as
		// the last asserts check.
		start(a);
		select(left, "f1.txt", "sub");
		pressToolbar(m, R.id.tbDelete);
		Dialog d = ShadowDialog.getLatestDialog();
		String text = StartApp.texts(d.getWindow().getDecorView());
		// The confirmation counts the 2 items, marks the folder with a trailing slash and offers
		// to count its contents.
		assertTrue(text, text.contains("Delete 2 selected items?") && text.contains("sub/") && text.contains("tap to count"));
		press(d, "OK");
		// The delete runs as left.deleteTask, so the assertions must wait until it is cleared.
		waitWorker();
		assertEquals(Arrays.asList("f2.txt"), sorted(a));
		assertEquals(Arrays.asList("..", "f2.txt"), rows(left));
		assertEquals(Arrays.asList("..", "f2.txt"), rows(right));
		assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyTheSelectionToTheOtherPanel() throws Exception {
		start(b);
		select(left, "f1.txt", "sub");
		pressToolbar(m, R.id.tbCopy);
		Dialog d = ShadowDialog.getLatestDialog();
		// The copy target defaults to the other panel's folder, here b.
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("Copy 2 selected items to: " + b.getPath()));
		press(d, "Yes");
		waitWorker();
		assertEquals("inner", read(new File(b, "sub/in.txt")));
		assertEquals("one", read(new File(b, "f1.txt")));
		assertEquals(Arrays.asList("..", "sub", "f1.txt", "f2.txt"), rows(left));
		assertEquals(Arrays.asList("..", "sub", "f1.txt"), rows(right));
		assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());
		// After success the last dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void copyWithDeleteAfterRemovesTheSource() throws Exception {
		start(b);
		menu(left, "f2.txt", 10016);
		Dialog d = ShadowDialog.getLatestDialog();
		// find returns the first CheckBox in the dialog; checking it makes the copy remove the
		// source, so f2.txt leaves a.
		find(d.getWindow().getDecorView(), CheckBox.class).setChecked(true);
		press(d, "Yes");
		waitWorker();
		assertEquals(Arrays.asList("f1.txt", "sub"), sorted(a));
		assertEquals("two", read(new File(b, "f2.txt")));
		assertEquals(Arrays.asList("..", "sub", "f1.txt"), rows(left));
		assertEquals(Arrays.asList("..", "f2.txt"), rows(right));
	}

	@Test
	public void moveAnItemToTheOtherPanel() throws Exception {
		// A nested archive/2019 folder shows that a move carries a whole subtree.
		new File(a, "sub/archive/2019").mkdirs();
		write(new File(a, "sub/archive/2019/old.log"), "old");
		start(b);
		menu(left, "sub", 10017);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("Move \"sub\" to: " + b.getPath()));
		press(d, "Yes");
		waitWorker();
		assertEquals(Arrays.asList("f1.txt", "f2.txt"), sorted(a));
		assertEquals("inner", read(new File(b, "sub/in.txt")));
		assertEquals("old", read(new File(b, "sub/archive/2019/old.log")));
		assertEquals(Arrays.asList("..", "f1.txt", "f2.txt"), rows(left));
		assertEquals(Arrays.asList("..", "sub"), rows(right));
		// A move reports the same "Copy successful" toast as a copy.
		assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachNameConflictAsksBeforeOverwriting() throws Exception {
		write(new File(b, "f1.txt"), "old1");
		write(new File(b, "f2.txt"), "old2");
		start(b);
		select(left, "f1.txt", "f2.txt");
		pressToolbar(m, R.id.tbCopy);
		press(ShadowDialog.getLatestDialog(), "Yes");
		// waitFor runs only four settle rounds, enough for the worker to stop on the first
		// conflict, rather than waiting for the worker to end.
		waitFor();
		Dialog q = ShadowDialog.getLatestDialog();
		String text = StartApp.texts(q.getWindow().getDecorView());
		// The question names the target path and also offers an "If older" choice.
		assertTrue(text, q.isShowing() && text.contains("Overwrite?") && text.contains(new File(b, "f1.txt").getPath()) && text.contains("If older"));
		press(q, "Yes");
		waitFor();
		q = ShadowDialog.getLatestDialog();
		assertTrue(q.isShowing() && StartApp.texts(q.getWindow().getDecorView()).contains(new File(b, "f2.txt").getPath()));
		press(q, "No");
		waitWorker();
		// Yes overwrote f1.txt with "one", while No kept f2.txt as "old2".
		assertEquals("one", read(new File(b, "f1.txt")));
		assertEquals("old2", read(new File(b, "f2.txt")));
	}

	@Test
	public void neverKeepsEveryTargetAndAsksOnce() throws Exception {
		write(new File(b, "f1.txt"), "old1");
		write(new File(b, "f2.txt"), "old2");
		start(b);
		select(left, "f1.txt", "f2.txt");
		pressToolbar(m, R.id.tbCopy);
		press(ShadowDialog.getLatestDialog(), "Yes");
		waitFor();
		Dialog q = ShadowDialog.getLatestDialog();
		// The box is checked before Never so the answer covers the later conflict too; no second
		// question is shown and both old contents survive.
		find(q.getWindow().getDecorView(), CheckBox.class).setChecked(true);
		press(q, "Never");
		waitWorker();
		assertFalse(q.isShowing());
		assertEquals("old1", read(new File(b, "f1.txt")));
		assertEquals("old2", read(new File(b, "f2.txt")));
	}

	@Test
	public void clipboardCopyAndCutPasteInOnePanel() throws Exception {
		// The panel count is set before launch; the assertNull below shows the single-panel layout
		// took effect.
		onePanel();
		start(b);
		assertNull(right);
		// Command 10070 on f1.txt followed by 10072 on sub, confirmed with Yes, leaves a copy of
		// f1.txt inside sub.
		menu(left, "f1.txt", 10070);
		menu(left, "sub", 10072);
		press(ShadowDialog.getLatestDialog(), "Yes");
		waitWorker();
		assertEquals("one", read(new File(a, "sub/f1.txt")));
		// After 10071 the paste in b removes f2.txt from a, as a cut does.
		menu(left, "f2.txt", 10071);
		open(m, b.getPath());
		// The paste button in the path bar shows while the clipboard holds an item.
		View paste = left.findViewById(R.id.dirPathClipboardBtn);
		assertEquals(View.VISIBLE, paste.getVisibility());
		paste.performClick();
		settle();
		press(ShadowDialog.getLatestDialog(), "Yes");
		waitWorker();
		assertEquals("two", read(new File(b, "f2.txt")));
		assertFalse(new File(a, "f2.txt").exists());
		assertEquals(Arrays.asList("..", "f2.txt"), rows(left));
	}

	@Test
	public void copyNeedsTwoPanels() throws Exception {
		onePanel();
		start(b);
		select(left, "f1.txt");
		pressToolbar(m, R.id.tbCopy);
		assertEquals("This function works only in dual-panel mode", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingSelectedOrTheSameFolderIsRefused() throws Exception {
		// Both panels show a; first nothing is selected, then f1.txt is selected with source and
		// target the same, and each refusal is a toast only.
		start(a);
		pressToolbar(m, R.id.tbCopy);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("at least one item"));
		select(left, "f1.txt");
		pressToolbar(m, R.id.tbCopy);
		assertEquals("Can't copy/move or Copy&Paste to the same directory", ShadowToast.getTextOfLatestToast());
		// No copy thread is ever created for a refused copy.
		assertNull(m.getMainPanel().copyThread);
	}

	@Test
	public void aWorkerErrorAsksAndAbortStopsTheCopy() throws Exception {
		start(b);
		select(left, "f1.txt", "f2.txt");
		pressToolbar(m, R.id.tbCopy);
		Dialog d = ShadowDialog.getLatestDialog();
		// The target is set to a path under the file f1.txt, so writing there fails and the error
		// names a/f1.txt/x/f1.txt.
		find(d.getWindow().getDecorView(), EditText.class).setText(new File(a, "f1.txt/x").getPath());
		press(d, "Yes");
		waitFor();
		Dialog e = ShadowDialog.getLatestDialog();
		assertTrue(e.isShowing());
		assertTrue(StartApp.texts(e.getWindow().getDecorView()).contains("f1.txt/x/f1.txt"));
		press(e, "Abort");
		waitWorker();
		assertEquals("Copy aborted", ShadowToast.getTextOfLatestToast());
		// Abort leaves every source item in place.
		assertEquals(Arrays.asList("f1.txt", "f2.txt", "sub"), sorted(a));
	}

	@Test
	public void abortFromTheProgressDialogStopsABigCopy() throws Exception {
		try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(new File(a, "big.bin"), "rw")) {
			// 1L << 30 is 1,073,741,824 bytes; setLength makes the file that size without the test
			// writing the data, so the copy is still running when Abort is clicked.
			r.setLength(1L << 30);
		}
		start(b);
		select(left, "big.bin");
		pressToolbar(m, R.id.tbCopy);
		// Yes is clicked without settle so the progress dialog is the latest one while the worker
		// runs.
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
		CopyProgressDialog p = (CopyProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(p.isShowing());
		android.widget.Button abort = findButton(p.getWindow().getDecorView(), "Abort");
		assertTrue(abort.isShown());
		abort.performClick();
		waitWorker();
		assertEquals("Copy aborted", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isShowing());
		// The partly written target is gone after the abort.
		assertFalse(new File(b, "big.bin").exists());
		assertEquals(Arrays.asList("..", "sub", "big.bin", "f1.txt", "f2.txt"), rows(left));
		assertEquals(Arrays.asList(".."), rows(right));
	}

	@Test
	public void abortFromTheProgressDialogStopsADelete() throws Exception {
		// 2000 files keep the delete running long enough for Abort to land before it finishes.
		for (int i = 0; i < 2000; i++)
			new File(a, "n" + i).createNewFile();
		start(b);
		// Every entry whose name starts with "n" is selected; f1.txt, f2.txt and sub are left out.
		for (int i = 0; i < left.adapter.getCount(); i++)
			if (((FileItem) left.adapter.getItem(i)).getName().startsWith("n"))
				left.toggleSelection((FileItem) left.adapter.getItem(i));
		pressToolbar(m, R.id.tbDelete);
		// OK is clicked without settle so the next latest dialog is the delete progress dialog
		// with Abort.
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
		press(ShadowDialog.getLatestDialog(), "Abort");
		waitWorker();
		assertEquals("Delete aborted", ShadowToast.getTextOfLatestToast());
		int kept = a.list().length;
		// More than the 3 unselected entries remain, so at least one "n" file survived the abort.
		assertTrue(kept + " kept", kept > 3);
		// The panel lists ".." plus each entry still on disk, so it has one row more.
		assertEquals(kept + 1, rows(left).size());
	}

	private static void onePanel() {
		// commit writes the preference at once, so the activity started next by start sees a
		// single panel.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", 0).edit().putString("numberPanelsKey", "1").commit();
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * File.list returns names in no fixed order, so they are sorted to compare against a fixed
	 * list.
	 */
	private static java.util.List<String> sorted(File dir) {
		String[] names = dir.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static void press(Dialog d, String label) throws Exception {
		findButton(d.getWindow().getDecorView(), label).performClick();
		settle();
	}

	private static void select(Browser p, String... names) {
		// A name's index in rows(p) is used as its adapter position.
		for (String n : names)
			p.toggleSelection((FileItem) p.adapter.getItem(rows(p).indexOf(n)));
	}

	/** Long-presses a row and picks the context-menu command `id`. */
	private static void menu(Browser p, String name, int id) throws Exception {
		// The long-click listener is called directly with a null view and the row index; the menu
		// dialog it opens is then searched for the command.
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, rows(p).indexOf(name), 0);
		Dialog d = ShadowDialog.getLatestDialog();
		View v = menuButton(d.getWindow().getDecorView(), id);
		assertNotNull("no menu item " + id, v);
		v.performClick();
		settle();
	}

	private static View menuButton(View v, int id) {
		// Menu rows carry their MenuItem as a tag; the search is depth-first and returns the first
		// view whose item id matches, or null.
		if (v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).getItemId() == id) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = menuButton(((ViewGroup) v).getChildAt(i), id);
				if (r != null) return r;
			}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> c) {
		// Depth-first search that checks the root itself first and returns the first view of the
		// class, or null.
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T r = find(((ViewGroup) v).getChildAt(i), c);
				if (r != null) return r;
			}
		return null;
	}

	/** Lets the worker reach its question (overwrite, error). */
	private static void waitFor() throws Exception {
		for (int i = 0; i < 4; i++) settle();
	}

	private void waitWorker() throws Exception {
		// Up to 40 settle rounds, stopping early once there is no copy thread and the left panel
		// has no delete task.
		for (int i = 0; i < 40 && (m.getMainPanel().copyThread != null || left.deleteTask != null); i++)
			settle();
	}
}
