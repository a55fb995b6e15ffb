/*
 * Exercises root-only features against the real host. Several tests mount a 1 MB tmpfs inside the
 * temporary folder with shell commands, so they need a host where mount, umount and chown work and
 * where new files belong to root. ownMount() records the mount point in mnt so the @After step can
 * unmount it. mountOptions() reads that mount's options back from /proc/mounts. Permission tests
 * reach the dialog through a row long press and then press Set; the mount and system-info tests
 * build their activities from the intents the Other popup fires.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.ListItem;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** Mounts, system info, browsing as root and permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class RootToolsTest {

	/**
	 * Clicks the Other button, then the popup item, and returns the intent the main activity asked
	 * to start; Robolectric starts nothing by itself, so tests build the activity from that
	 * intent.
	 */
	private Intent fromOtherMenu(MKCommander m, int item) {
		m.findViewById(R.id.btnOther).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The mount of the test's own (a tmpfs), mounted before the start so that the program lists it. */
	private String mnt;

	private File ownMount() throws Exception {
		File dir = tmp.newFolder("mnt");
		mnt = dir.getPath();
		// Mounted before launch() so the program's mount list includes it; size=1m gives a known
		// total of 1024 KB.
		sh("mount -t tmpfs -o size=1m mkc14 '" + mnt + "'");
		return dir;
	}

	@After
	public void unmount() throws Exception {
		// A lazy unmount detaches even while files there are still open; tests that mount nothing
		// leave mnt null.
		if (mnt != null) sh("umount -l '" + mnt + "'");
	}

	private static String sh(String cmd) throws Exception {
		// Error output is merged into the result, and all output is read before waitFor, so a full
		// pipe cannot stall the process.
		Process p = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private String mountOptions() throws Exception {
		// The spaces around the path match it only as a whole field; in /proc/mounts the fourth
		// field, index 3, is the comma-separated options list.
		return sh("grep ' " + mnt + " ' /proc/mounts").split(" ")[3];
	}

	/** Long-press on the row, "Change file permissions": the dialog 50059. */
	private Dialog permissions(MKCommander m, File dir, String name) throws Exception {
		open(m, dir.getPath());
		return permissions(m, name);
	}

	private Dialog permissions(MKCommander m, String name) throws Exception {
		Browser p = m.getActivePanel();
		int pos = rows(p).indexOf(name);
		// Calls the listener directly with no row view; the menu that opens is searched for the
		// change-permissions text.
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(R.string.Change_file_perm));
		settle();
		return ShadowDialog.getLatestDialog();
	}

	private void set(MKCommander m, Dialog perm) throws Exception {
		findButton(perm.getWindow().getDecorView(), m.getString(R.string.Set)).performClick();
		settle();
	}

	@Test
	public void permissionsDialogChangesTheModeWithChmod() throws Exception {
		File f = new File(ownMount(), "file1.txt");
		f.createNewFile();
		// Starts from rw-r--r--; ticking owner execute and clearing others' read must give
		// rwxr-----.
		Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
		MKCommander m = launch().get();
		Dialog perm = permissions(m, f.getParentFile(), "file1.txt");
		((CheckBox) perm.findViewById(R.id.chgp_execU)).setChecked(true);
		((CheckBox) perm.findViewById(R.id.chgp_readOt)).setChecked(false);
		set(m, perm);
		assertEquals("rwxr-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
	}

	@Test
	public void ownerChangesWithChownOnAReadOnlyMountRemountedForIt() throws Exception {
		File f = new File(ownMount(), "a.txt");
		f.createNewFile();
		// The mount is read-only before launch; the chown must still succeed, and the options must
		// start with "ro," again afterwards.
		sh("mount -o remount,ro mkc14 '" + mnt + "'");
		MKCommander m = launch().get();
		Dialog perm = permissions(m, f.getParentFile(), "a.txt");
		assertEquals("root", ((EditText) perm.findViewById(R.id.chgp_owner)).getText().toString());
		((EditText) perm.findViewById(R.id.chgp_owner)).setText("nobody");
		((EditText) perm.findViewById(R.id.chgp_group)).setText("nogroup");
		set(m, perm);
		assertEquals("nobody", Files.getOwner(f.toPath()).getName());
		assertTrue(mountOptions(), mountOptions().startsWith("ro,"));
	}

	@Test
	public void permissionsOfAFileGoneShowCantGetFileInfoAndAnUnknownOwnerCantChangeFileAttributes() throws Exception {
		File f = new File(ownMount(), "b.txt");
		f.createNewFile();
		File gone = new File(f.getParentFile(), "gone.txt");
		gone.createNewFile();
		MKCommander m = launch().get();
		open(m, f.getParent());
		// Deleted after the listing, so its row still shows while the file is gone.
		gone.delete();
		assertNull(permissions(m, "gone.txt").findViewById(R.id.chgp_owner));
		assertEquals(m.getString(R.string.Cant_get_file_info), ShadowToast.getTextOfLatestToast());
		Dialog perm = permissions(m, "b.txt");
		((EditText) perm.findViewById(R.id.chgp_owner)).setText("nosuchuser14");
		set(m, perm);
		assertEquals(m.getString(R.string.Cant_change_file_attributes), ShadowToast.getTextOfLatestToast());
		assertEquals("root", Files.getOwner(f.toPath()).getName());
	}

	@Test
	public void rootModeListsWithLsAndAFailedListingShowsTheFolderError() throws Exception {
		// Root listing is switched on before launch, so opening a folder that does not exist must
		// show the folder-content error dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences(MKCommander.PREFS_NAME, 0).edit()
				.putBoolean("rootedBusyboxKey", true).commit();
		MKCommander m = launch().get();
		open(m, tmp.getRoot().getPath() + "/gone");
		View err = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(hasText(err, m.getString(R.string.cant_get_directory_content_)));
	}

	private static boolean hasText(View v, String text) {
		// contentEquals takes any CharSequence, so styled text matches as well.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	@Test
	public void systemInfoShowsTheDeviceAndCpu() throws Exception {
		MKCommander m = launch().get();
		Intent started = fromOtherMenu(m, R.id.tbSystemInfo);
		SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class, started).setup().get();
		String text = ((TextView) info.findViewById(R.id.si_text)).getText().toString();
		assertTrue(text, text.contains("Model: ") && text.contains("CPU"));
		// The first line of the host's /proc/cpuinfo must appear in the text.
		assertTrue(text, text.contains(java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/cpuinfo")).get(0)));
	}

	@Test
	public void mountsListsTheSystemMountsAndOpensOneInThePanel() throws Exception {
		MKCommander m = launch().get();
		Intent started = fromOtherMenu(m, R.id.tbShowMounts);
		MountsActivityMKC mounts = Robolectric.buildActivity(MountsActivityMKC.class, started).setup().get();
		int proc = rowOf(mounts, "/proc");
		// The row index travels as the menu item's group id; the answer is handed to the main
		// activity by hand, since the two activities were built separately.
		mounts.onContextItemSelected(new RoboMenu(mounts).add(proc, 5005, 0, "open"));
		assertEquals(Activity.RESULT_OK, shadowOf(mounts).getResultCode());
		shadowOf(m).receiveResult(started, Activity.RESULT_OK, shadowOf(mounts).getResultIntent());
		settle();
		assertEquals("/proc", m.getActivePanel().currentPath);
	}

	private static int rowOf(MountsActivityMKC mounts, String path) {
		ListView list = mounts.findViewById(R.id.MyList);
		for (int i = 0; i < list.getCount(); i++) {
			if (path.equals(((ListItem) list.getItemAtPosition(i)).path)) return i;
		}
		throw new AssertionError("no " + path + " among " + list.getCount() + " rows");
	}

	@Test
	public void mountDetailsShowSizesAndChartAndRemountRoThenRw() throws Exception {
		File dir = ownMount();
		// 256 KB of zeros in the 1 MB tmpfs gives 262,144 bytes used and leaves 768 of 1024 KB,
		// the 75 % the dialog shows.
		Files.write(new File(dir, "quarter").toPath(), new byte[256 * 1024]);
		// Robolectric's StatFs reads no disk: it is given the tmpfs's own figures, in 4096-byte blocks
		ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / 4096), (int) (dir.getFreeSpace() / 4096), (int) (dir.getUsableSpace() / 4096));
		MKCommander m = launch().get();
		MountsActivityMKC mounts = Robolectric.buildActivity(MountsActivityMKC.class, fromOtherMenu(m, R.id.tbShowMounts)).setup().get();
		ListView list = mounts.findViewById(R.id.MyList);
		int row = rowOf(mounts, mnt);
		list.performItemClick(null, row, row);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("tmpfs [rw]", ((TextView) d.findViewById(R.id.textViewType1)).getText().toString());
		assertEquals("256.0 KB (262,144.0  bytes)", ((TextView) d.findViewById(R.id.textViewTotalUsed)).getText().toString());
		assertEquals(" 75 % ", ((TextView) d.findViewById(R.id.d_info2)).getText().toString());
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.stats_chart)).getChildCount());
		// The ro button remounts at once, as /proc/mounts shows; clicking the row again reopens
		// the dialog for the rw button.
		findButton(d.getWindow().getDecorView(), m.getString(R.string.title_mount_ro)).performClick();
		assertTrue(mountOptions().startsWith("ro,"));
		list.performItemClick(null, row, row);
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(R.string.title_mount_rw)).performClick();
		assertTrue(mountOptions().startsWith("rw,"));
	}
}
