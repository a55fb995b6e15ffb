/*
 * Robolectric tests of the main screen: start-up and restoring the session, listing folders in
 * both panels, browsing by rows, path buttons and toolbar, the hidden-files setting, the error for
 * a vanished folder, panel switching and exit. Before each test a small tree is built in a
 * temporary folder, and disk figures are registered for one folder so its status line shows free
 * space. Preferences are read and written directly in the app's preference file to seed a saved
 * session or to check one.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

/** The start, browsing a local folder, the two panels and the exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class MainScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * a holds two subfolders, a text file and a dot file; b holds one file.
	 */
	private File a, b;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		b = tmp.newFolder("b");
		new File(a, "sub1").mkdir();
		new File(a, "sub2").mkdir();
		java.nio.file.Files.write(new File(a, "file1.txt").toPath(), "hello".getBytes());
		java.nio.file.Files.write(new File(a, ".hidden").toPath(), "x".getBytes());
		java.nio.file.Files.write(new File(b, "x.txt").toPath(), "x".getBytes());
		// The free-space part of a's status line comes from these registered figures rather than
		// from the real disk.
		ShadowStatFs.registerStats(a, 1000, 600, 500);
	}

	private SharedPreferences prefs() {
		// The preference file the session keys are read from, opened directly so tests can seed or
		// inspect them without the app.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
	}

	@Test
	public void startListsBothPanelsAndTheNextStartRestoresThem() throws Exception {
		ActivityController<MKCommander> c = launch();
		MKCommander m = c.get();
		open(m, a.getPath());
		// Makes the right panel active, so the next open goes to it.
		m.getMainPanel().onToolbarChoice(R.id.btnSwitchPanel, false);
		open(m, b.getPath());
		Browser left = m.getMainPanel().panels[0], right = m.getMainPanel().panels[1];
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// The order is pinned: ".." first, then the folders, then the files, with the dot file
		// before file1.txt.
		assertEquals(Arrays.asList("..", "sub1", "sub2", ".hidden", "file1.txt"), rows(left));
		assertEquals(Arrays.asList("..", "x.txt"), rows(right));
		String status = left.statusLabel.getText().toString();
		// "[2+2: 4]" counts a's 2 folders and 2 files, 4 entries in all.
		assertTrue(status, status.startsWith("[2+2: 4]") && status.contains("free: 2M"));
		// A path button is labelled with the folder's own name.
		assertNotNull(findButton(left, "a"));
		c.pause().stop().destroy();
		// After destroy, lastCurDirLKey must not hold a's path, yet the next launch still restores
		// a on the left and b on the right.
		assertNotEquals(a.getPath(), prefs().getString("lastCurDirLKey", ""));

		MKCommander again = launch().get();
		assertEquals(a.getPath(), again.getMainPanel().panels[0].currentPath);
		assertEquals(b.getPath(), again.getMainPanel().panels[1].currentPath);
		assertEquals(Arrays.asList("..", "x.txt"), rows(again.getMainPanel().panels[1]));
	}

	@Test
	public void anEmptySavedFolderFallsBackToHome() throws Exception {
		// With rootFolderKey set to b and an empty last folder, the left panel starts in b.
		prefs().edit().putString("rootFolderKey", b.getPath()).putString("lastCurDirLKey", "").commit();
		MKCommander m = launch().get();
		assertEquals(b.getPath(), m.getMainPanel().panels[0].currentPath);
	}

	@Test
	public void browseByRowsToolbarAndPathButtons() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		tapRow(p, "sub1");
		assertEquals(new File(a, "sub1").getPath(), p.currentPath);
		findButton(p, "a").performClick();
		settle();
		assertEquals(a.getPath(), p.currentPath);
		tapRow(p, "..");
		// ".." from a leads to the temporary root, the parent of a.
		assertEquals(tmp.getRoot().getPath(), p.currentPath);
		tapRow(p, "b");
		// The test enters b by its row and leaves it with the Up toolbar button.
		pressToolbar(m, R.id.tbUp);
		assertEquals(tmp.getRoot().getPath(), p.currentPath);
		// The new file is made outside the app, so it shows only after Refresh reads the folder
		// again.
		new File(tmp.getRoot(), "new.txt").createNewFile();
		pressToolbar(m, R.id.tbRefresh);
		assertTrue(rows(p).contains("new.txt"));
	}

	@Test
	public void hiddenFilesFollowTheSetting() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		m.findViewById(R.id.btnView).performClick();
		// Hidden files are listed by default, as the first test's rows show, so one click on this
		// toggle hides them.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnShowHidden).performClick();
		settle();
		assertFalse(rows(m.getActivePanel()).contains(".hidden"));
	}

	@Test
	public void aFolderThatIsGoneGivesTheError() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// Deleted after the listing, so the row is still there but its folder is gone; the tap
		// shows the error and the panel stays in a.
		new File(a, "sub2").delete();
		tapRow(m.getActivePanel(), "sub2");
		CustomAlertDialog d = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(StartApp.texts(d.getWindow().getDecorView()).contains("does not exist or is not accessible"));
		assertEquals(a.getPath(), m.getActivePanel().currentPath);
	}

	@Test
	public void switchPanelsShareAFolderAndToggleTheLayout() throws Exception {
		// Seeded before launch so the layout is chosen from it during start.
		prefs().edit().putBoolean("showVertTBkey", true).commit();
		MKCommander m = launch().get();
		MainPanel mp = m.getMainPanel();
		open(m, a.getPath());
		mp.betweenPanel.findViewById(R.id.btnSwitchPanel).performClick();
		assertEquals(1, mp.activePanel);
		// A swipe from x 350 to x -150 over the right panel makes the left panel active again.
		swipe(mp.panels[1], 350, -150);
		assertEquals(0, mp.activePanel);
		// The equal button gives the other panel the active panel's folder.
		mp.betweenPanel.findViewById(R.id.btnEqualPanel).performClick();
		settle();
		assertEquals(a.getPath(), mp.panels[1].currentPath);
		// The second layout button hides the right panel.
		m.findViewById(R.id.btnPanelLayout2).performClick();
		assertEquals(View.GONE, mp.panels[1].getVisibility());
	}

	@Test
	public void exitFromTheToolbarSavesTheSession() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		// Removing the key first makes the check below prove that exit itself writes the session.
		prefs().edit().remove("lastCurDirLKey").commit();
		pressToolbar(m, R.id.tbExit);
		assertTrue(prefs().contains("lastCurDirLKey"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Three events dispatched straight to the view: down at fromX, a move to the midpoint 50 ms
	 * later and up at toX 100 ms after the start, all at y 200.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
