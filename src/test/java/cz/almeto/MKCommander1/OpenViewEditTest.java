/*
 * Robolectric tests, with native graphics so bitmaps and canvases really draw, of opening files
 * from a panel and of the text viewer, the text editor and the hex viewer. Before each test a
 * fresh folder is filled with files of several types, one of them encoded in windows-1250, and
 * start() launches the commander in that folder. Helpers tap row icons, long-press rows and press
 * items of the menu that appears, pick rows in dialog lists and search view trees by type. Each
 * screen is built from the intent the panel started, so it gets exactly the extras the app sent.
 * hexLines captures the text the hex view draws by overriding Canvas.drawText.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Open, open as and share from the panel; the text viewer, the text editor and the hex viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenViewEditTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir, notes;

	@Before
	public void tree() throws Exception {
		dir = tmp.newFolder("d");
		notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "alpha\nBeta line\nbeta again\nlast".getBytes("UTF-8"));
		Files.write(new File(dir, "doc.pdf").toPath(), "%PDF".getBytes());
		// Written in windows-1250 so a later test can reread it in that charset and get the
		// original characters back.
		Files.write(new File(dir, "cz.txt").toPath(), "\u0161\u00edlen\u011b".getBytes("windows-1250"));
		// One byte is enough: the test only checks which activity a tap starts.
		Files.write(new File(dir, "pic.jpg").toPath(), new byte[] {1});
	}

	private MKCommander start() throws Exception {
		MKCommander m = launch().get();
		open(m, dir.getPath());
		return m;
	}

	/** Taps the row's icon: in the default row layout the icon opens a file and the row selects it. */
	private static void tapIcon(Browser p, String name) throws Exception {
		// The row's adapter position; the child index is that position minus the first visible
		// position.
		int pos = rows(p).indexOf(name);
		ListView list = p.listView;
		// Measured and laid out at 400x2000 so the list creates child views for its rows;
		// otherwise getChildAt has nothing to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 2000);
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.icon).performClick();
		settle();
	}

	/** Long-presses a row and presses the item of its menu dialog. */
	private static void menu(Browser p, String name, String item) throws Exception {
		int pos = rows(p).indexOf(name);
		// The listener is called directly with a null view and the position as the id.
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		press(ShadowDialog.getLatestDialog(), item);
	}

	private static void press(Dialog d, String label) throws Exception {
		findButton(d.getWindow().getDecorView(), label).performClick();
		settle();
	}

	/** Picks a row of the list in the latest dialog (font size, colour, encoding). */
	private static void pickInDialog(int pos) throws Exception {
		// Takes the first ListView found depth-first in the latest dialog.
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(list).performItemClick(pos);
		settle();
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) return v;
			}
		}
		return null;
	}

	private static String dialogText() {
		return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	private static <A extends Activity> A run(Class<A> type, Intent started) throws Exception {
		// Checks the target first, so a wrong activity fails with a clear message before any
		// building.
		assertEquals(type.getName(), started.getComponent().getClassName());
		A a = Robolectric.buildActivity(type, started).setup().get();
		settle();
		return a;
	}

	@Test
	public void tapOpensTextInTheViewerAndOtherFilesInTheirApp() throws Exception {
		MKCommander m = start();
		tapIcon(m.getActivePanel(), "notes.txt");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(TextViewActivity2.class.getName(), i.getComponent().getClassName());
		// A text file opens in the app's own viewer with its path in the filename extra.
		assertEquals(notes.getPath(), i.getStringExtra("filename"));
		tapIcon(m.getActivePanel(), "doc.pdf");
		i = shadowOf(m).getNextStartedActivity();
		// Other files go out as ACTION_VIEW with the file URI and its MIME type.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/pdf", i.getType());
		assertEquals(Uri.fromFile(new File(dir, "doc.pdf")), i.getData());
		tapIcon(m.getActivePanel(), "pic.jpg");
		// The image viewer is started for a result, so it is read from the for-result queue.
		assertEquals(ImageViewActivity.class.getName(), shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void noAppForTheTypeShowsTheError() throws Exception {
		MKCommander m = start();
		// With activity checking on, an intent that nothing resolves fails, so the app's error
		// dialog appears.
		shadowOf(m.getApplication()).checkActivities(true);
		tapIcon(m.getActivePanel(), "doc.pdf");
		assertTrue(dialogText(), dialogText().contains("No application is associated with this file type"));
	}

	@Test
	public void openAsPicksTheEditorTheHexViewerOrAnOutsideType() throws Exception {
		MKCommander m = start();
		menu(m.getActivePanel(), "doc.pdf", "Text (editor)");
		assertEquals(TextEditActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		menu(m.getActivePanel(), "doc.pdf", "Hex");
		assertEquals(HexViewActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		menu(m.getActivePanel(), "notes.txt", "Video");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals("video/*", i.getType());
		assertEquals(Uri.fromFile(notes), i.getData());
	}

	@Test
	public void shareSendsTheRowOrTheSelection() throws Exception {
		MKCommander m = start();
		Browser p = m.getActivePanel();
		menu(p, "notes.txt", "Send file via Bluetooth");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		// Sharing one row sends ACTION_SEND with the file in EXTRA_STREAM.
		assertEquals(Uri.fromFile(notes), i.getParcelableExtra(Intent.EXTRA_STREAM));
		tapRow(p, "notes.txt");
		// The two taps select both rows, so the menu on one of them shares the whole selection as
		// ACTION_SEND_MULTIPLE.
		tapRow(p, "doc.pdf");
		menu(p, "doc.pdf", "Send file via Bluetooth");
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
		ArrayList<Uri> sent = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, sent.size());
		assertTrue(sent.contains(Uri.fromFile(notes)));
	}

	@Test
	public void viewerSearchesGoesToALineAndRereadsInAnotherEncoding() throws Exception {
		MKCommander m = start();
		tapIcon(m.getActivePanel(), "notes.txt");
		TextViewActivity2 v = run(TextViewActivity2.class, shadowOf(m).getNextStartedActivity());
		// The four lines of the file become four rows.
		assertEquals(4, v.rowAdapter.getCount());
		assertEquals("Beta line", v.rowAdapter.getItem(1));
		shadowOf(v).clickMenuItem(R.id.idMenuSearch);
		v.searchField.setText("beta");
		v.searchButton.performClick();
		assertEquals(1, v.selectedLine);
		v.searchButton.performClick();
		assertEquals(2, v.selectedLine);
		shadowOf(v).clickMenuItem(R.id.idMenuGoToLine);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("9");
		press(ShadowDialog.getLatestDialog(), "OK");
		assertEquals("Invalid line number", ShadowToast.getTextOfLatestToast());
		shadowOf(v).clickMenuItem(R.id.idMenuFontSize);
		// Row 6 of the font-size list gives 14.
		pickInDialog(6);
		assertEquals(14f, v.fontSize, 0);
		shadowOf(v).clickMenuItem(R.id.idMenuColor);
		pickInDialog(3);
		// Row 3 of the colour list maps to entry 3 of the colors_val array.
		assertEquals(Color.parseColor(v.getResources().obtainTypedArray(R.array.colors_val).getString(3)), v.fontColor);

		// Started with ACTION_VIEW and a file URI instead of the filename extra, so that way in is
		// covered too.
		v = run(TextViewActivity2.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(dir, "cz.txt"))).setClass(m, TextViewActivity2.class));
		shadowOf(v).clickMenuItem(R.id.idMenuCoding);
		// Row 5 of the encoding list is windows-1250; after the reread the first line matches the
		// written text.
		pickInDialog(5);
		assertEquals("windows-1250", v.charset);
		assertEquals("\u0161\u00edlen\u011b", v.rowAdapter.getItem(0));
	}

	@Test
	public void viewerOnAMissingFileSaysItCantRead() throws Exception {
		MKCommander m = start();
		tapIcon(m.getActivePanel(), "notes.txt");
		Intent i = shadowOf(m).getNextStartedActivity();
		// Deleted after the intent is recorded but before the viewer is built, so the viewer finds
		// no file.
		notes.delete();
		run(TextViewActivity2.class, i);
		assertTrue(dialogText(), dialogText().contains("Can't read file " + notes.getPath()));
	}

	@Test
	public void editorSavesWithABackupSavesAsCreatesNewAndAsksOnBack() throws Exception {
		MKCommander m = start();
		menu(m.getActivePanel(), "notes.txt", "Text (editor)");
		TextEditActivity e = run(TextEditActivity.class, shadowOf(m).getNextStartedActivity());
		assertEquals("alpha\nBeta line\nbeta again\nlast", e.textEdit.getText().toString());
		assertEquals(View.GONE, e.saveButton.getVisibility());
		MKCApplication.cacheDir.mkdirs(); // the host: the app makes it only on mounted external storage
		// The editor opens read-only with Save hidden; the toggle makes the text writable and
		// shows Save.
		e.toggleRWButton.performClick();
		assertEquals(View.VISIBLE, e.saveButton.getVisibility());
		File autosave = new File(MKCApplication.cacheDir, "autosave.new.bak");
		// Waits up to 100 times 50 ms, 5 s, for the autosave file to exist and for saving to be
		// over.
		for (int t = 0; t < 100 && !(autosave.exists() && !e.saving); t++) Thread.sleep(50);
		assertTrue(new String(Files.readAllBytes(autosave.toPath())).startsWith("alpha"));
		e.textEdit.setText("changed");
		e.searchButton.performClick();
		e.tv_seek.setText("an");
		e.btnSearch.performClick();
		// "an" in "changed" starts at index 2.
		assertEquals(2, e.textEdit.getSelectionStart());
		e.saveButton.performClick();
		assertEquals("changed", new String(Files.readAllBytes(notes.toPath())));
		// Saving writes the new text and keeps the old content in notes.txt.bak beside it.
		assertTrue(new String(Files.readAllBytes(new File(dir, "notes.txt.bak").toPath())).startsWith("alpha"));

		e.saveAsButton.performClick();
		File copy = new File(dir, "copy.txt");
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(copy.getPath());
		press(ShadowDialog.getLatestDialog(), "Save");
		assertEquals("changed", new String(Files.readAllBytes(copy.toPath())));

		e.createNewButton.performClick();
		// Create new names the file NewFile.txt in the same folder.
		assertEquals(new File(dir, "NewFile.txt").getPath(), e.filename);
		e.textEdit.setText("new text");
		e.onBackPressed();
		// Back with unsaved text asks first; "Exit anyway" finishes the editor without writing the
		// file.
		press(ShadowDialog.getLatestDialog(), "Exit anyway");
		assertTrue(e.isFinishing());
		assertFalse(new File(dir, "NewFile.txt").exists());
	}

	@Test
	public void hexViewerShowsFourteenBytesALineFollowsTheScrollAndStaysEmptyOnAMissingOrEmptyOne() throws Exception {
		MKCommander m = start();
		menu(m.getActivePanel(), "notes.txt", "Hex");
		Intent i = shadowOf(m).getNextStartedActivity();
		HexViewActivity h = run(HexViewActivity.class, i);
		List<String> lines = hexLines(h, 0);
		// The 31-byte file fills 3 lines of 14 bytes, 14 + 14 + 3, and each line is 14 px high, so
		// the view measures 42.
		assertEquals(3 * 14, h.hexView.getMeasuredHeight());
		assertEquals(3, lines.size());
		assertEquals("14:00000000  61 6C 70 68 61 0A 42 65 74 61 20 6C 69 6E  alpha.Beta lin", lines.get(0));
		assertTrue(lines.get(2), lines.get(2).startsWith("42:0000001C  61 73 74    ") && lines.get(2).endsWith("  ast"));
		File big = new File(dir, "big.bin");
		Files.write(big.toPath(), new byte[1400]);
		h = run(HexViewActivity.class, new Intent(m, HexViewActivity.class).putExtra("filename", big.getPath()));
		assertTrue(hexLines(h, 140).get(0).startsWith("154:0000008C  00 00"));
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

		h = run(HexViewActivity.class, new Intent(m, HexViewActivity.class).putExtra("filename", new File(dir, "gone.bin").getPath()));
		h.scrollView.layout(0, 0, 400, 300);
		h.hexView.draw(new Canvas(b));
		// A missing file draws without error and leaves no open file.
		assertNull(h.randomAccessFile);
		File empty = tmp.newFile("empty.bin");
		h = run(HexViewActivity.class, new Intent(m, HexViewActivity.class).putExtra("filename", empty.getPath()));
		h.scrollView.layout(0, 0, 400, 300);
		// An empty file only needs to draw without error.
		h.hexView.draw(new Canvas(b));
	}

	/** Lays the hex viewer out at 400x300, scrolls it and returns the lines its view draws ("y:text"). */
	private static List<String> hexLines(HexViewActivity h, int scrollY) {
		// An exact measure makes the scroll view measure the hex view's full height, so scrollTo
		// has room to scroll.
		h.scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		h.scrollView.layout(0, 0, 400, 300);
		h.scrollView.scrollTo(0, scrollY);
		List<String> lines = new ArrayList<>();
		h.hexView.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Each line is stored as its baseline y, cut to an int, then a colon and the text.
				lines.add((int) y + ":" + text);
			}
		});
		return lines;
	}

	@Test
	public void editorRefusesTypingWhenReadOnlyAnEncodingChangeWhenModifiedAndSaveAsOverAFile() throws Exception {
		MKCommander m = start();
		menu(m.getActivePanel(), "notes.txt", "Text (editor)");
		TextEditActivity e = run(TextEditActivity.class, shadowOf(m).getNextStartedActivity());
		e.textEdit.getText().insert(0, "typed ");
		// While read-only both an insert and a replace are refused, so the text still starts with
		// "alpha".
		assertTrue(e.textEdit.getText().toString().startsWith("alpha"));
		e.textEdit.getText().replace(0, 5, "typed");
		assertTrue(e.textEdit.getText().toString().startsWith("alpha"));
		e.toggleRWButton.performClick();
		e.textEdit.getText().insert(0, "typed ");
		e.codingButton.performClick();
		// Once the text has changed, picking another encoding is refused with a toast.
		pickInDialog(5);
		assertTrue(ShadowToast.showedToast("Text was modified, can't change the coding"));
		e.saveAsButton.performClick();
		// Save as with the name it offers points at notes.txt, which exists, so it is refused and
		// the dialog stays open.
		press(ShadowDialog.getLatestDialog(), "Save");
		assertTrue(ShadowToast.showedToast("File " + notes.getPath() + " exists, choose a different name"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
