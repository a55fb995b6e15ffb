/*
 * Drives the find-files flow and checks what the active panel shows afterwards. fill opens the
 * search dialog and sets the start folder and pattern. search presses Find and calls settle up to
 * five times until the panel's pendingOperation is null; the panel then lists the matches in mode
 * 6. Tests act on results through their long-press menus, leave with tbUp back to mode 0 in the
 * folder, and also check the text, regex, size and folder filters, pattern history, date shortcuts
 * and help. The tree has a/one.txt, a/sub/two.txt, a/sub/deep/three.txt and a/sub/other.dat.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem2;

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
import java.util.Arrays;

/** Find files: tbFind, the dialog 50018, FileSearchThread and the results as panel mode 6. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class FindFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File a;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		new File(a, "sub/deep").mkdirs();
		// The contents are set so "hello" matches one.txt and two.txt and only two.txt holds "o
		// w"; the sizes are 5, 11, 1 and 1 bytes.
		java.nio.file.Files.write(new File(a, "one.txt").toPath(), "hello".getBytes());
		java.nio.file.Files.write(new File(a, "sub/two.txt").toPath(), "hello world".getBytes());
		java.nio.file.Files.write(new File(a, "sub/deep/three.txt").toPath(), "x".getBytes());
		java.nio.file.Files.write(new File(a, "sub/other.dat").toPath(), "x".getBytes());
	}

	@Test
	public void findsByNameDownTheTreeAndUpGoesBack() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		// "." as the start folder searches from the panel's current folder a, down through sub and
		// deep.
		CustomAlertDialog d = fill(m, ".", "*.txt");
		findButton(d.getWindow().getDecorView(), m.getString(R.string.find_files)).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// While the search runs the progress dialog offers Abort.
		assertNotNull(findButton(progress.getWindow().getDecorView(), m.getString(R.string.abort)));
		for (int i = 0; i < 5 && p.pendingOperation != null; i++) settle();
		assertFalse(progress.isShowing());
		assertEquals(6, p.mode);
		// Results show bare names with no ".." row, in name order: one, three, two.
		assertEquals(Arrays.asList("one.txt", "three.txt", "two.txt"), rows(p));
		// Each FileEntry keeps the folder of its file; row 1, three.txt, lives in sub/deep.
		assertEquals(new File(a, "sub/deep").getPath(), ((FileEntry) p.adapter.getItem(1)).path);
		pressToolbar(m, R.id.tbUp);
		assertEquals(0, p.mode);
		assertEquals(a.getPath(), p.currentPath);
		// tbUp returns to the normal listing of a, where only sub and one.txt are direct children.
		assertEquals(Arrays.asList("..", "sub", "one.txt"), rows(p));
	}

	@Test
	public void aResultOpensInItsOwnFolderAndShowsItsProperties() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = find(m, ".", "*");
		// Open on a .txt result starts TextViewActivity2 with its full path in "filename", while
		// the .dat result gets an ACTION_VIEW intent whose data path is the file.
		pick(longPress(p, "three.txt"), m.getString(R.string.open));
		Intent text = shadowOf(m).getNextStartedActivity();
		assertEquals(TextViewActivity2.class.getName(), text.getComponent().getClassName());
		assertEquals(new File(a, "sub/deep/three.txt").getPath(), text.getStringExtra("filename"));
		pick(longPress(p, "other.dat"), m.getString(R.string.open));
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(a, "sub/other.dat").getPath(), view.getData().getPath());
		pick(longPress(p, "two.txt"), m.getString(R.string.properties));
		Intent props = shadowOf(m).getNextStartedActivity();
		assertEquals(PropertiesActivityMKC.class.getName(), props.getComponent().getClassName());
		// INTENT_ITEM holds the result's row index, which maps back to two.txt.
		assertEquals("two.txt", rows(p).get(props.getIntExtra("INTENT_ITEM", -1)));
	}

	@Test
	public void aResultIsDeletedAndShownInTheOppositePanel() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = find(m, ".", "*.txt");
		// The opposite panel opens the result's own folder, sub, rather than the search start.
		pick(longPress(p, "two.txt"), m.getString(R.string.Show_in_opposite_panel));
		Browser other = m.getMainPanel().panels[1];
		assertEquals(new File(a, "sub").getPath(), other.currentPath);
		assertTrue(rows(other).contains("two.txt"));
		pick(longPress(p, "three.txt"), m.getString(R.string.delete_this_item));
		pick(ShadowDialog.getLatestDialog(), m.getString(R.string.OK));
		// One more settle lets the delete end before the file and rows are checked.
		settle();
		assertFalse(new File(a, "sub/deep/three.txt").exists());
		// The deleted result's row is dropped and the rest stay in result order.
		assertEquals(Arrays.asList("one.txt", "two.txt"), rows(p));
		assertEquals(m.getString(R.string.delete_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResultIsRenamedInPlaceAndAVanishedOneGivesTheError() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = find(m, ".", "*.txt");
		pick(longPress(p, "two.txt"), m.getString(R.string.rename_this_item));
		CustomAlertDialog d = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) d.findViewById(R.id.dialog_alert_addViewlayout)).getChildAt(0)).setText("2.txt");
		pick(d, m.getString(R.string.OK));
		assertTrue(new File(a, "sub/2.txt").exists());
		assertEquals(6, p.mode);
		// The renamed row keeps its third place instead of being re-sorted, and the panel stays in
		// mode 6.
		assertEquals(Arrays.asList("one.txt", "three.txt", "2.txt"), rows(p));
		// one.txt is removed behind the panel's back, so renaming its stale row must fail with an
		// error dialog.
		assertTrue(new File(a, "one.txt").delete());
		pick(longPress(p, "one.txt"), m.getString(R.string.rename_this_item));
		pick(ShadowDialog.getLatestDialog(), m.getString(R.string.OK));
		assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(m.getString(R.string.error_renaming_file_directory)));
	}

	@Test
	public void containsKeepsOnlyFilesHoldingTheText() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		CustomAlertDialog d = fill(m, ".", "*");
		((EditText) d.findViewById(R.id.ffd_edContains)).setText("hello");
		assertEquals(Arrays.asList("one.txt", "two.txt"), rows(search(m, d)));
		pressToolbar(m, R.id.tbUp);
		d = fill(m, ".", "*");
		((EditText) d.findViewById(R.id.ffd_edContains)).setText("o w");
		assertEquals(Arrays.asList("two.txt"), rows(search(m, d)));
	}

	@Test
	public void regexSizeAndFoldersNarrowTheResults() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// As a regex, t.*o\.txt matches two.txt but neither three.txt, which ends in e.txt, nor
		// one.txt, which has no t before its o.
		CustomAlertDialog d = fill(m, a.getPath(), "t.*o\\.txt");
		((CheckBox) d.findViewById(R.id.ffd_chkRegEx)).setChecked(true);
		assertEquals(Arrays.asList("two.txt"), rows(search(m, d)));
		pressToolbar(m, R.id.tbUp);
		d = fill(m, a.getPath(), "*.txt");
		((EditText) d.findViewById(R.id.ffd_edSize)).setText("5");
		assertEquals(Arrays.asList("one.txt", "two.txt"), rows(search(m, d)));
		pressToolbar(m, R.id.tbUp);
		d = fill(m, a.getPath(), "*");
		((CheckBox) d.findViewById(R.id.ffd_chkFiles)).setChecked(false);
		assertEquals(Arrays.asList("deep", "sub"), rows(search(m, d)));
	}

	@Test
	public void aStartPathThatDoesNotExistGivesTheError() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// A start folder that does not exist gives an error dialog, and the panel stays in mode 0
		// with nothing pending.
		Browser p = find(m, new File(a, "nope").getPath(), "*");
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertTrue(StartApp.texts(error.getWindow().getDecorView()).contains("does not exist"));
		assertEquals(0, p.mode);
		assertNull(p.pendingOperation);
	}

	@Test
	public void oneSearchAtATime() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		CustomAlertDialog d = fill(m, ".", "one.txt");
		findButton(d.getWindow().getDecorView(), m.getString(R.string.find_files)).performClick();
		// The first search is still pending here because nothing has settled yet.
		FileSearchThread first = p.pendingOperation;
		// the second search is asked for before the first one's result reaches the panel
		toolbarButton(m, R.id.tbFind).performClick();
		CustomAlertDialog second = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		((EditText) second.findViewById(R.id.ffd_edCrit)).setText("*");
		((EditText) second.findViewById(R.id.ffd_edFrom)).setText(".");
		findButton(second.getWindow().getDecorView(), m.getString(R.string.find_files)).performClick();
		assertFalse(second.isShowing());
		// The second search closes its dialog but does not replace the running one.
		assertSame(first, p.pendingOperation);
		for (int i = 0; i < 5 && p.pendingOperation != null; i++) settle();
		// Only the first search's pattern, one.txt, shows in the results, not the second's "*".
		assertEquals(Arrays.asList("one.txt"), rows(p));
	}

	@Test
	public void patternHistoryDateShortcutsAndTheirHelp() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// This first search records "*.dat" in the pattern history that the menu button lists.
		find(m, ".", "*.dat");
		pressToolbar(m, R.id.tbUp);
		CustomAlertDialog d = fill(m, ".", "");
		d.findViewById(R.id.ffd_btnMenu).performClick();
		Dialog history = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) history.findViewById(R.id.dialog_empty_MainLayout)).getChildAt(0);
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("*.dat".equals(list.getAdapter().getItem(i))) pos = i;
		// The recorded pattern must sit past index 4 of the history list.
		assertTrue(pos > 4);
		shadowOf(list).performItemClick(pos);
		assertEquals("*.dat", ((EditText) d.findViewById(R.id.ffd_edCrit)).getText().toString());
		Button younger = d.findViewById(R.id.sd_btnYounger);
		// The younger button keeps its date as a Date tag, set to now by the long press in fill.
		long now = ((java.util.Date) younger.getTag()).getTime();
		d.findViewById(R.id.sd_btnYoungerW).performClick();
		// The week shortcut moves that date back 7 × 24 × 3600 × 1000 = 604,800,000 ms, checked
		// within one hour.
		assertEquals(7L * 24 * 3600 * 1000, now - ((java.util.Date) younger.getTag()).getTime(), 3600 * 1000);
		// None of the files written in tree() falls inside the changed date range, so the search
		// lists nothing.
		assertTrue(search(m, d).adapter.getCount() == 0);
		pressToolbar(m, R.id.tbUp);
		d = fill(m, ".", "*");
		// The first ImageButton found in the dialog opens the help dialog.
		imageButton(d.getWindow().getDecorView()).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertTrue(StartApp.texts(help.getWindow().getDecorView()).contains(m.getString(R.string.btnHelp_)));
	}

	/** Presses tbFind and fills the dialog 50018; the "younger" end of the date range is set to now by a long press. */
	private static CustomAlertDialog fill(MKCommander m, String from, String pattern) throws Exception {
		pressToolbar(m, R.id.tbFind);
		CustomAlertDialog d = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ffd_edCrit)).setText(pattern);
		((EditText) d.findViewById(R.id.ffd_edFrom)).setText(from);
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		return d;
	}

	/** Presses Find on a filled dialog and waits for the results. */
	private static Browser search(MKCommander m, CustomAlertDialog d) throws Exception {
		Browser p = m.getActivePanel();
		pick(d, m.getString(R.string.find_files));
		// At most five settle rounds, stopping early once pendingOperation is null.
		for (int i = 0; i < 5 && p.pendingOperation != null; i++) settle();
		return p;
	}

	private static Browser find(MKCommander m, String from, String pattern) throws Exception {
		return search(m, fill(m, from, pattern));
	}

	private static MenuDialog longPress(Browser p, String name) throws Exception {
		// The listener is called with the row index of the name, and the dialog it opens is taken
		// as the result's MenuDialog.
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, rows(p).indexOf(name), 0);
		return (MenuDialog) ShadowDialog.getLatestDialog();
	}

	private static void pick(Dialog d, String text) throws Exception {
		findButton(d.getWindow().getDecorView(), text).performClick();
		settle();
	}

	private static View toolbarButton(MKCommander m, int viewId) {
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i).getTag() instanceof ListItem2 && ((ListItem2) bar.getChildAt(i).getTag()).sortIndex == viewId)
				return bar.getChildAt(i);
		throw new AssertionError("no toolbar button " + viewId);
	}

	private static ImageButton imageButton(View root) {
		// Depth-first search that returns the first ImageButton, or null if there is none.
		if (root instanceof ImageButton) return (ImageButton) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ImageButton b = imageButton(((ViewGroup) root).getChildAt(i));
				if (b != null) return b;
			}
		return null;
	}
}
