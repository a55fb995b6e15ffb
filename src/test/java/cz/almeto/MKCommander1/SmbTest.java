package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** SMB (LAN): the share list, connect and browse, transfers, remote operations, search; against a private smbd on 127.0.0.1:4445. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class SmbTest {

	/**
	 * A class rule, because the server and its folders have to live across all tests of the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String SERVER = "127.0.0.1:4445";
	/**
	 * The user name is part of the URL, and a share name is appended after ":/".
	 */
	private static final String ROOT = "smb://smbtest@" + SERVER + ":/";
	/**
	 * The local folder exported as share "share"; tests create and check files here directly.
	 */
	private static File share;
	private static Process smbd;

	/** smbd with a private smb.conf (SMB1, loopback only): share "share" for user smbtest, guest share "pub". */
	@BeforeClass
	public static void startSmbd() throws Exception {
		// The machine needs smbd and smbpasswd installed and the right to add a system user.
		File d = tmp.getRoot();
		share = tmp.newFolder("share");
		File run = tmp.newFolder("run");
		File conf = new File(d, "smb.conf");
		String r = run.getPath();
		Files.write(conf.toPath(), ("[global]\nserver min protocol = NT1\nntlm auth = yes\nmap to guest = Bad User\n"
				+ "smb ports = 4445\ninterfaces = 127.0.0.1\nbind interfaces only = yes\ndisable netbios = yes\nload printers = no\n"
				+ "private dir = " + r + "\nlock directory = " + r + "\nstate directory = " + r + "\ncache directory = " + r
				+ "\npid directory = " + r + "\nncalrpc dir = " + r + "/ncalrpc\npassdb backend = smbpasswd:" + r + "/smbpasswd\n"
				+ "[share]\npath = " + share + "\nread only = no\nforce user = root\n"
				+ "[pub]\npath = " + tmp.newFolder("pub") + "\nguest ok = yes\nread only = no\nforce user = root\n").getBytes());
		// "id" exits non-zero when the user does not exist; only then is a user added, with no
		// home folder and a nologin shell.
		if (new ProcessBuilder("id", "smbtest").start().waitFor() != 0)
			new ProcessBuilder("useradd", "-M", "-s", "/usr/sbin/nologin", "smbtest").inheritIO().start().waitFor();
		// With -s, smbpasswd reads the new password twice from standard input and adds the user to
		// the smbpasswd file under run.
		Process p = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-s", "-a", "smbtest").redirectErrorStream(true).start();
		p.getOutputStream().write("secret\nsecret\n".getBytes());
		p.getOutputStream().close();
		p.waitFor();
		// smbd leads its own process group here: with --no-process-group the test JVM died when smbd stopped.
		smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf.getPath())
				.redirectErrorStream(true).redirectOutput(new File(d, "smbd.log")).start();
		// Polls up to 50 times, 100 ms apart, until the port accepts a connection; after the last
		// try the loop ends and the tests proceed.
		for (int i = 0; i < 50; i++) {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", 4445)) {
				break;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopSmbd() throws Exception {
		// Waiting for the process to exit means it has stopped before the class rule deletes its
		// folders.
		smbd.destroy();
		smbd.waitFor();
	}

	@Before
	public void clean() throws Exception {
		// Only the share's contents are removed; the share folder itself has to stay, because the
		// server exports it.
		for (File f : share.listFiles()) delete(f);
		// smbServers is static, so entries from an earlier test would otherwise still be there.
		MKCommander.smbServers.clear();
	}

	private static void delete(File f) {
		// Children are deleted first, because File.delete does not remove a folder that still has
		// contents.
		if (f.isDirectory()) for (File c : f.listFiles()) delete(c);
		f.delete();
	}

	/** The share as the saved list holds it; the panel opens it through a bookmark path. */
	private Browser connected(Browser p, String password) throws Exception {
		// The entry has to exist before the path opens; otherwise the panel reports that the
		// server is missing from the list.
		MKCommander.smbServers.add(new FolderInfo("t", SERVER, "smbtest", password, "", "/"));
		p.onPathChanged(ROOT + "share", null, false);
		waitFor(p, 12);
		// Only the correct password leads to a listing; with a wrong one the caller waits for the
		// error dialog instead.
		if (password.equals("secret")) waitUntil(() -> rows(p).contains(".."));
		return p;
	}

	/** Long press on the toolbar button whose long key is tbLAN opens the SMB tab of the network services screen. */
	private ActivityController<CloudServicesActivity> smbTab(MKCommander m) throws Exception {
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		View lan = null;
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((ListItem2) bar.getChildAt(i).getTag()).groupIndex == R.id.tbLAN) lan = bar.getChildAt(i);
		assertTrue(lan.performLongClick());
		Intent started = shadowOf(m).getNextStartedActivity();
		// The fragment extra has to be 0 for the screen to open on its SMB tab.
		assertEquals(0, started.getShortExtra("MKC_FRAGMENT_ID", (short) -1));
		// The controller is returned so tests can pause and stop the activity, after which the
		// saved list is read back.
		return Robolectric.buildActivity(CloudServicesActivity.class, started).setup().visible();
	}

	private void fill(Dialog d, String server, String user, String password) {
		((EditText) d.findViewById(R.id.dlgSMBCred_label)).setText("lan");
		((EditText) d.findViewById(R.id.dlgSMBCred_server)).setText(server);
		((EditText) d.findViewById(R.id.dlgSMBCred_username)).setText(user);
		((EditText) d.findViewById(R.id.dlgSMBCred_passwd)).setText(password);
	}

	/** tbLAN opens the SMB tab; "+" adds the server, "OK and connect" lists its shares; a share row opens it. */
	@Test
	public void addedServerConnectsAndBrowses() throws Exception {
		new File(share, "docs").mkdir();
		Files.write(new File(share, "docs/b.txt").toPath(), "hello".getBytes());
		MKCommander m = launch().get();
		ActivityController<CloudServicesActivity> c = smbTab(m);
		CloudServicesActivity cloud = c.get();
		cloud.findViewById(R.id.btnNew).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("/", ((EditText) d.findViewById(R.id.dlgSMBCred_path)).getText().toString());
		fill(d, SERVER, "smbtest", "secret");
		press(m.getString(R.string.OK_and_connect));
		// "OK and connect" sets RESULT_OK on the services activity before the main activity
		// receives the result.
		assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
		c.pause().stop();
		// The services result is passed to the main activity, which connects and lists the
		// server's shares.
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cloud).getResultIntent());
		Browser p = m.getActivePanel();
		waitFor(p, 12);
		waitUntil(() -> rows(p).contains("share"));
		assertTrue(rows(p).toString(), rows(p).containsAll(Arrays.asList("share", "pub")));
		tapRow(p, "share");
		waitUntil(() -> rows(p).contains("docs"));
		tapRow(p, "docs");
		waitUntil(() -> rows(p).contains("b.txt"));
		assertEquals(Arrays.asList("..", "b.txt"), rows(p));
		ArrayList<FolderInfo> saved = new ArrayList<>();
		MKCommander.readAccounts(m.getSharedPreferences(MKCommander.PREFS_NAME, 0), "smblistKey", saved);
		// The saved entry keeps the server address in its author field.
		assertEquals(SERVER, saved.get(0).author);
	}

	/** A tapped entry connects with its own user and path while a guest session of the same host is open. */
	@Test
	public void tappedEntryConnectsWithItsUserAndPath() throws Exception {
		Files.write(new File(share, "s.txt").toPath(), "s".getBytes());
		MKCommander m = launch().get();
		MKCommander.smbServers.add(new FolderInfo("g", SERVER, "guest", "", "", "/"));
		// Two entries for one host: row 1 is the smbtest entry with path /share, while a guest
		// session on pub is already open.
		MKCommander.smbServers.add(new FolderInfo("t", SERVER, "smbtest", "secret", "", "/share"));
		Browser p = m.getActivePanel();
		p.onPathChanged("smb://guest@" + SERVER + ":/pub", null, false);
		waitFor(p, 12);
		ActivityController<CloudServicesActivity> c = smbTab(m);
		shadowOf(((SmbListFragment) c.get().fragments[0]).listView).performItemClick(1);
		c.pause().stop();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
		waitUntil(() -> rows(p).contains("s.txt"));
		// Seeing s.txt shows the connection used the entry's own user and path, not the open guest
		// session.
		assertEquals(Arrays.asList("..", "s.txt"), rows(p));
	}

	/** The list: OK adds without connecting; the row's edit button changes the entry, a long press on its delete button removes it. */
	@Test
	public void serverListAddEditDelete() throws Exception {
		MKCommander m = launch().get();
		ActivityController<CloudServicesActivity> c = smbTab(m);
		CloudServicesActivity cloud = c.get();
		cloud.findViewById(R.id.btnNew).performClick();
		fill(ShadowDialog.getLatestDialog(), "nas", "bob", "pw");
		press(m.getString(R.string.OK));
		assertEquals("nas", MKCommander.smbServers.get(0).author);
		SmbListFragment list = (SmbListFragment) cloud.fragments[0];
		// The row view is built straight from the adapter for position 0 and reused after the
		// edit, so its buttons still act on that entry.
		View row = list.listView.getAdapter().getView(0, null, list.listView);
		row.findViewById(R.id.smblist_btnEdit).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlgSMBCred_server)).setText("nas2");
		press(m.getString(R.string.OK));
		assertEquals("nas2", MKCommander.smbServers.get(0).author);
		// The edit changes only the server; the password, kept in subtitle, stays the same.
		assertEquals("pw", MKCommander.smbServers.get(0).subtitle);
		assertEquals(1, list.listView.getCount());
		row.findViewById(R.id.smblist_btnDel).performLongClick();
		assertEquals(0, MKCommander.smbServers.size());
		// Stopping the activity lets the test read back the saved list, which must now be empty.
		c.pause().stop();
		ArrayList<FolderInfo> saved = new ArrayList<>();
		MKCommander.readAccounts(m.getSharedPreferences(MKCommander.PREFS_NAME, 0), "smblistKey", saved);
		assertEquals(0, saved.size());
	}

	/** Errors: a host missing from the list, a wrong password, no network; a guest path needs no entry. */
	@Test
	public void unknownServerWrongPasswordAndGuest() throws Exception {
		MKCommander m = launch().get();
		Browser p = m.getActivePanel();
		// An address that is not in smbServers stops with the "not found in smb list" dialog.
		p.onPathChanged("smb://bob@10.0.0.9:/", null, false);
		settle();
		assertEquals(m.getString(R.string.Server_in_the_bookmarks_was_not_found_in_smb_list_), dialogText(ShadowDialog.getLatestDialog()));
		// Same entry as a good connection, but with a bad password, so listing the folder fails.
		connected(p, "wrong");
		waitUntil(() -> dialogText(ShadowDialog.getLatestDialog()).equals(m.getString(R.string.cant_get_directory_content_)));
		assertEquals(m.getString(R.string.cant_get_directory_content_), dialogText(ShadowDialog.getLatestDialog()));
		// Moving to the local root first means the guest path below opens from a local panel.
		p.onPathChanged("/", null, false);
		settle();
		p.onPathChanged("smb://guest@" + SERVER + ":/pub", null, false);
		waitFor(p, 12);
		waitUntil(() -> rows(p).contains(".."));
		// pub is empty, so only ".." is listed, and no list entry was needed for guest.
		assertEquals(Arrays.asList(".."), rows(p));
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, both the no-internet and the no-connection dialogs appear, so
		// all shown alert dialogs are collected instead of only the latest.
		shadowOf(cm).setActiveNetworkInfo(null);
		p.onPathChanged(ROOT + "share", null, false);
		settle();
		List<String> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.dialog_alert_message) != null) shown.add(dialogText(d));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(m.getString(R.string.internet_not_available), m.getString(R.string.Cant_establish_smb_connection))));
		// After the failed connect the panel stays in mode 0.
		assertEquals(0, p.mode);
	}

	/** "Copy this item to" with "delete after" downloads into the local panel and removes the remote file (a move). */
	@Test
	public void downloadWithDeleteAfter() throws Exception {
		Files.write(new File(share, "a.txt").toPath(), "hello".getBytes());
		File local = tmp.newFolder();
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		// The other panel is the local target of the download.
		p.otherPanel.onPathChanged(local.getPath(), null, false);
		settle();
		contextItem(m, p, "a.txt", R.string.copyto_this_item);
		assertEquals(m.getString(R.string.Download_to, "a.txt"), dialogText(ShadowDialog.getLatestDialog()));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(R.string.DeleteAfter));
		press(m.getString(R.string.YES));
		// Waits until both panels are refreshed: the file appears locally and is gone from the
		// share.
		waitUntil(() -> rows(p.otherPanel).contains("a.txt") && !rows(p).contains("a.txt"));
		assertEquals("hello", new String(Files.readAllBytes(new File(local, "a.txt").toPath())));
		assertFalse(new File(share, "a.txt").exists());
	}

	/** "Copy this item to" from the local panel uploads a folder to the SMB panel. */
	@Test
	public void uploadToTheSmbPanel() throws Exception {
		File local = tmp.newFolder();
		new File(local, "up").mkdir();
		Files.write(new File(local, "up/u.txt").toPath(), "up".getBytes());
		MKCommander m = launch().get();
		open(m, local.getPath());
		Browser l = m.getActivePanel();
		// The SMB panel is the other panel, so "Copy this item to" uploads from local to the
		// share.
		Browser p = connected(l.otherPanel, "secret");
		contextItem(m, l, "up", R.string.copyto_this_item);
		assertEquals(m.getString(R.string.Upload_to, "up"), dialogText(ShadowDialog.getLatestDialog()));
		press(m.getString(R.string.YES));
		waitUntil(() -> rows(p).contains("up"));
		assertEquals("up", new String(Files.readAllBytes(new File(share, "up/u.txt").toPath())));
		// A plain copy leaves the local source in place.
		assertTrue(new File(local, "up/u.txt").exists());
	}

	/** Both panels on the share: "Move this item to" moves the file into the other panel's folder. */
	@Test
	public void moveBetweenSmbPanels() throws Exception {
		new File(share, "dst").mkdir();
		Files.write(new File(share, "m.txt").toPath(), "mv".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		Browser o = p.otherPanel;
		// Both panels are on the same share, so the move stays on the server.
		o.onPathChanged(ROOT + "share/dst", null, false);
		waitFor(o, 12);
		contextItem(m, p, "m.txt", R.string.moveto_this_item);
		assertEquals(m.getString(R.string.Move_to, "m.txt"), dialogText(ShadowDialog.getLatestDialog()));
		press(m.getString(R.string.YES));
		waitUntil(() -> rows(o).contains("m.txt") && !rows(p).contains("m.txt"));
		assertEquals("mv", new String(Files.readAllBytes(new File(share, "dst/m.txt").toPath())));
		assertFalse(new File(share, "m.txt").exists());
	}

	/** In SMB mode: new folder and new file (File menu), rename and delete (context menu) change the share. */
	@Test
	public void remoteCreateRenameDelete() throws Exception {
		Files.write(new File(share, "a.txt").toPath(), "a".getBytes());
		new File(share, "old").mkdir();
		Files.write(new File(share, "old/x.txt").toPath(), "x".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		for (String name : new String[] { "newdir", "new.txt" }) {
			fileMenu(m, R.id.btnFileOper, R.id.tbMkDir);
			Dialog d = ShadowDialog.getLatestDialog();
			// The same dialog creates a file when cfd_file is checked, and a folder otherwise.
			if (name.endsWith(".txt")) ((android.widget.RadioButton) d.findViewById(R.id.cfd_file)).setChecked(true);
			((EditText) d.findViewById(R.id.cfd_name)).setText(name);
			press(m.getString(R.string.OK));
			// name is a fresh variable on each pass, so the lambda can capture it.
			waitUntil(() -> rows(p).contains(name));
		}
		assertTrue(new File(share, "newdir").isDirectory());
		assertTrue(new File(share, "new.txt").isFile());
		contextItem(m, p, "a.txt", R.string.rename_this_item);
		LinearLayout box = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_addViewlayout);
		((EditText) box.getChildAt(box.getChildCount() - 1)).setText("z.txt");
		press(m.getString(R.string.OK));
		waitUntil(() -> rows(p).contains("z.txt"));
		contextItem(m, p, "old", R.string.delete_this_item);
		press(m.getString(R.string.OK));
		waitUntil(() -> !rows(p).contains("old"));
		// Set equality ignores listing order: a.txt was renamed to z.txt and old was deleted with
		// its contents.
		assertEquals(new HashSet<>(Arrays.asList("newdir", "new.txt", "z.txt")), new HashSet<>(Arrays.asList(share.list())));
	}

	/** "Open" fetches a remote text file to a temp file and opens it; a remote image opens in the viewer (SmbImageReaderThread). */
	@Test
	public void openRemoteFileAndImage() throws Exception {
		Files.write(new File(share, "n.txt").toPath(), "note".getBytes());
		writePng(new File(share, "p.png"));
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		contextItem(m, p, "n.txt", R.string.open);
		// A one-element array lets the lambda store the Intent it finds.
		Intent[] view = new Intent[1];
		waitUntil(() -> (view[0] = shadowOf(m).getNextStartedActivity()) != null);
		// The text file is first copied to a local file, whose path is the Intent's data.
		assertEquals("note", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
		contextItem(m, p, "p.png", R.string.open);
		// Images are started for a result in ImageViewActivity instead of through a plain view
		// Intent.
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
		ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, i).create().start().postCreate(null).resume().get();
		waitUntil(() -> v.bitmap != null);
		// The info line reports the 40x30 size that writePng wrote.
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p.png: 40x30"));
	}

	/** With "load thumbs" on the entry, tbThumb shows thumbnails read from the share. */
	@Test
	public void thumbnailsFromTheShare() throws Exception {
		writePng(new File(share, "p.png"));
		Files.write(new File(share, "n.txt").toPath(), "note".getBytes());
		MKCommander m = launch().get();
		MKCommander.smbServers.add(new FolderInfo("t", SERVER, "smbtest", "secret", "", "/"));
		// Set before the path opens, so the connection to this entry sees the flag.
		MKCommander.smbServers.get(0).hidden = true;
		Browser p = m.getActivePanel();
		p.onPathChanged(ROOT + "share", null, false);
		waitFor(p, 12);
		waitUntil(() -> rows(p).contains("p.png"));
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((ListItem2) bar.getChildAt(i).getTag()).groupIndex == R.id.tbThumb) bar.getChildAt(i).performLongClick();
		settle();
		FileEntry png = (FileEntry) p.adapter.getItem(rows(p).indexOf("p.png"));
		waitUntil(() -> {
			// Each poll measures and lays the list out again at 400x2000, so its rows are bound
			// again while the thumbnail loads.
			p.listView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			p.listView.layout(0, 0, 400, 2000);
			return png.thumbnail != null;
		});
		assertNotNull(png.thumbnail);
		// A text file gets no thumbnail.
		assertNull(((FileEntry) p.adapter.getItem(rows(p).indexOf("n.txt"))).thumbnail);
	}

	/** tbFind on the share searches it (FileSearchThread over SMB): the results become the panel in mode 8. */
	@Test
	public void findFilesOnTheShare() throws Exception {
		new File(share, "sub").mkdir();
		Files.write(new File(share, "one.txt").toPath(), "1".getBytes());
		Files.write(new File(share, "sub/two.txt").toPath(), "2".getBytes());
		Files.write(new File(share, "sub/other.dat").toPath(), "x".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		pressToolbar(m, R.id.tbFind);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ffd_edCrit)).setText("*.txt");
		((EditText) d.findViewById(R.id.ffd_edFrom)).setText(".");
		d.findViewById(R.id.sd_btnYounger).performLongClick();
		press(m.getString(R.string.find_files));
		// The search is done when the panel is in mode 8 and has no pending operation.
		waitUntil(() -> p.mode == 8 && p.pendingOperation == null);
		assertEquals(8, p.mode);
		// Results are listed by name only, with no ".." row, even for files found in subfolders.
		assertEquals(Arrays.asList("one.txt", "two.txt"), rows(p));
	}

	private static void writePng(File f) throws Exception {
		// A 40x30 bitmap saved as PNG; PNG ignores the quality value of 90.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, o);
		}
	}

}
