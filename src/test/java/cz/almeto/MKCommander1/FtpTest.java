/*
 * Exercises the FTP side of the commander with Robolectric against a real embedded Apache
 * FtpServer listening on loopback. Before each test, startServer builds a new server whose single
 * account, "user" with password "secret", has write permission and a home in a temporary "remote"
 * folder. It also clears the static MKCommander.ftpServers list. Tests reach the server in one of
 * two ways: through the CloudServicesActivity FTP tab (ftpTab, fill), or by registering an entry
 * and opening the BOOKMARK path (connected). They then act through menus and dialogs and assert on
 * the panel rows and on the files under remote, and stopServer shuts the server down afterwards.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** FTP: the network services screen, the server list, connect and browse, transfers, remote operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class FtpTest {

	/**
	 * JUnit creates a fresh temporary root for each test and deletes it afterwards, so the remote
	 * and local folders never carry files from one test into another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created and started in startServer and stopped in stopServer, so each test talks to its own
	 * server.
	 */
	private FtpServer server;
	/**
	 * The control port chosen in startServer; tests copy it into FolderInfo.index, the field the
	 * app uses as the server's port.
	 */
	private int port;
	/**
	 * The FTP user's home directory; remote-side assertions read this folder straight from disk.
	 */
	private File remote;

	@Before
	public void startServer() throws Exception {
		remote = tmp.newFolder("remote");
		// Binding port 0 makes the OS pick a free port, and closing the probe socket at the end of
		// the block releases it so the FTP listener can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		// The listener binds only to loopback, matching the host the tests put into FolderInfo and
		// BOOKMARK.
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
		// Passive data connections are also offered on loopback, and the passive port range "0"
		// lets the server take any free port for each transfer.
		dc.setPassiveAddress("127.0.0.1");
		dc.setPassivePorts("0");
		lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("user");
		u.setPassword("secret");
		u.setHomeDirectory(remote.getPath());
		// Without WritePermission the server would refuse the upload, mkdir, rename and delete
		// commands that later tests send.
		u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		org.apache.ftpserver.ftplet.UserManager um = new PropertiesUserManagerFactory().createUserManager();
		// Saving the account into the user manager is what makes the "user"/"secret" login succeed
		// and any other password fail.
		um.save(u);
		sf.setUserManager(um);
		server = sf.createServer();
		server.start();
		// ftpServers is static, so it keeps its contents across tests in the same JVM; clearing it
		// means each test sees only the entries it adds.
		MKCommander.ftpServers.clear();
	}

	@After
	public void stopServer() {
		// Stopping the server closes the listener, so the next test's startServer can bind its own
		// port.
		server.stop();
	}

	/** The server as the saved list holds it; the panel opens it through a bookmark / history path. */
	private Browser connected(Browser p, String password) throws Exception {
		FolderInfo fi = new FolderInfo("t", "127.0.0.1", "user", password, null, "/");
		// index carries the port, because BOOKMARK itself holds no port number.
		fi.index = port;
		fi.readable = true;
		MKCommander.ftpServers.add(fi);
		p.onPathChanged(BOOKMARK, null, false);
		// Mode 11 is the panel's FTP mode. The test waits for it only when the password is right;
		// with a wrong one the panel never gets there, and the caller waits for the error dialog
		// instead.
		if (password.equals("secret")) waitFor(p, 11);
		return p;
	}

	/**
	 * The port part after the colon is empty, so the app must take the port from the matching
	 * ftpServers entry.
	 */
	private static final String BOOKMARK = "ftp://user@127.0.0.1:/";

	/**
	 * Opens the FTP tab from the File menu, checks that the started intent asks for fragment 1
	 * (the FtpListFragment later read from fragments[1]), and builds that activity from the same
	 * intent. setup and visible give it a window, so its list and dialogs can be clicked.
	 */
	private ActivityController<CloudServicesActivity> ftpTab(MKCommander m) throws Exception {
		fileMenu(m, R.id.btnFileOper, R.id.tbFtp);
		Intent started = shadowOf(m).getNextStartedActivity();
		assertEquals(1, started.getShortExtra("MKC_FRAGMENT_ID", (short) -1));
		return Robolectric.buildActivity(CloudServicesActivity.class, started).setup().visible();
	}

	/**
	 * Fills in the server dialog and ticks passive mode, so data connections go to the loopback
	 * passive ports configured in startServer.
	 */
	private void fill(Dialog d, String server, String user, String password, String port) {
		((EditText) d.findViewById(R.id.dlgFtpCred_server)).setText(server);
		((EditText) d.findViewById(R.id.dlgFtpCred_username)).setText(user);
		((EditText) d.findViewById(R.id.dlgFtpCred_passwd)).setText(password);
		((EditText) d.findViewById(R.id.dlgFtpCred_port)).setText(port);
		((CheckBox) d.findViewById(R.id.dlgFtpCred_pasive)).setChecked(true);
	}

	/** File menu "FTP / cloud" opens the FTP tab; "+" adds the server, "OK and connect" lists it in the panel. */
	@Test
	public void addedServerConnectsThePanel() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "a.txt").toPath(), "hello".getBytes());
		MKCommander m = launch().get();
		ActivityController<CloudServicesActivity> c = ftpTab(m);
		CloudServicesActivity cloud = c.get();
		cloud.findViewById(R.id.btnNew).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A new server entry starts with the user name "anonymous" before fill overwrites it.
		assertEquals("anonymous", ((EditText) d.findViewById(R.id.dlgFtpCred_username)).getText().toString());
		fill(d, "127.0.0.1", "user", "secret", String.valueOf(port));
		press(m.getString(R.string.OK_and_connect));
		assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
		// Robolectric does not deliver activity results on its own, so the FTP activity is stopped
		// and its result intent is handed to MKCommander by hand, together with the intent it was
		// started with.
		c.pause().stop();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cloud).getResultIntent());
		Browser p = m.getActivePanel();
		waitFor(p, 11);
		// Rows list ".." first, then folders, then files, which is why "docs" comes before
		// "a.txt".
		assertEquals(Arrays.asList("..", "docs", "a.txt"), rows(p));
		ArrayList<FolderInfo> saved = new ArrayList<>();
		// The accounts are read back from preferences under "ftplistKey" to check that the port
		// typed in the dialog was saved into index.
		MKCommander.readAccounts(m.getSharedPreferences(MKCommander.PREFS_NAME, 0), "ftplistKey", saved);
		assertEquals(port, saved.get(0).index);
	}

	/** A tapped entry connects itself (port, path), also when a stale entry of the same host and user comes first. */
	@Test
	public void tappedEntryConnectsItselfNotTheFirstOfItsHost() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "docs/d.txt").toPath(), "d".getBytes());
		MKCommander m = launch().get();
		// stale and live share host and user, and stale comes first in the list; stale points to
		// "/" and live to "/docs".
		FolderInfo stale = new FolderInfo("old", "127.0.0.1", "user", "secret", null, "/"), live = new FolderInfo("t", "127.0.0.1", "user", "secret", null, "/docs");
		// A probed and closed port has nothing listening on it, so connecting through stale would
		// fail, while live uses the server's real port.
		try (ServerSocket s = new ServerSocket(0)) {
			stale.index = s.getLocalPort();
		}
		live.index = port;
		live.readable = true;
		MKCommander.ftpServers.addAll(Arrays.asList(stale, live));
		ActivityController<CloudServicesActivity> c = ftpTab(m);
		FtpListFragment list = (FtpListFragment) c.get().fragments[1];
		// Clicking position 1 (live) must connect with live's own port and path; rows showing
		// "d.txt" from "/docs" prove the panel did not fall back to stale.
		shadowOf(list.listView).performItemClick(1);
		c.pause().stop();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
		Browser p = m.getActivePanel();
		waitFor(p, 11);
		assertEquals(Arrays.asList("..", "d.txt"), rows(p));
	}

	/** The list: OK adds without connecting (a bad port becomes 21), change edits, delete removes. */
	@Test
	public void serverListAddEditDelete() throws Exception {
		MKCommander m = launch().get();
		CloudServicesActivity cloud = ftpTab(m).get();
		cloud.findViewById(R.id.btnNew).performClick();
		// "2x1" is not a number; plain OK stores the entry without connecting, and the assertion
		// below expects port 21 in its place.
		fill(ShadowDialog.getLatestDialog(), "ftp.example", "bob", "pw", "2x1");
		press(m.getString(R.string.OK));
		assertEquals(21, MKCommander.ftpServers.get(0).index);
		FtpListFragment list = (FtpListFragment) cloud.fragments[1];
		// The context item is built with group 200000 and item id 1, the ids that make the
		// fragment treat it as "change"; id 2 below is "delete".
		list.onContextItemSelected(new RoboMenu(cloud).add(200000, 1, 0, "change"));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlgFtpCred_server)).setText("ftp.other");
		press(m.getString(R.string.OK));
		// The edited server name is stored in the entry's author field, and editing replaces that
		// entry, which is why the list count stays at 1.
		assertEquals("ftp.other", MKCommander.ftpServers.get(0).author);
		assertEquals(1, list.listView.getCount());
		list.onContextItemSelected(new RoboMenu(cloud).add(200000, 2, 0, "delete"));
		assertEquals(0, MKCommander.ftpServers.size());
	}

	/** A folder row opens the remote folder, ".." goes back, ".." at "/" leaves FTP mode. */
	@Test
	public void browseIntoAFolderAndLeaveAtRoot() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "docs/b.txt").toPath(), "hello".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		tapRow(p, "docs");
		// Remote listings arrive later, so the test polls rows until the folder's file shows up
		// instead of asserting at once.
		waitUntil(() -> rows(p).contains("b.txt"));
		assertEquals("/docs", p.currentPath);
		tapRow(p, "..");
		waitUntil(() -> rows(p).contains("docs"));
		// Going up from "/docs" lands at "/", which still lists the server (mode 11).
		assertEquals(11, p.mode);
		tapRow(p, "..");
		// ".." at the server root returns the panel to local mode (0).
		assertEquals(0, p.mode);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection before it tries the bookmark
		// again.
		shadowOf(cm).setActiveNetworkInfo(null);
		p.onPathChanged(BOOKMARK, null, false);
		settle();
		List<String> shown = new ArrayList<>();
		// Every shown alert dialog is collected, not just the latest, so the check still passes if
		// another dialog opened after the warning.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.dialog_alert_message) != null) shown.add(dialogText(d));
		assertTrue(shown.toString(), shown.contains(m.getString(R.string.internet_not_available)));
	}

	/** "Copy this item to" from the FTP panel downloads into the local panel's folder. */
	@Test
	public void downloadToTheLocalPanel() throws Exception {
		Files.write(new File(remote, "a.txt").toPath(), "hello".getBytes());
		File local = tmp.newFolder("local");
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		// The other panel is pointed at the local folder, which becomes the destination of "Copy
		// this item to".
		p.otherPanel.onPathChanged(local.getPath(), null, false);
		settle();
		contextItem(m, p, "a.txt", R.string.copyto_this_item);
		// The confirmation text is R.string.Download_to formatted with the file name.
		assertEquals(m.getString(R.string.Download_to, "a.txt"), dialogText(ShadowDialog.getLatestDialog()));
		press(m.getString(R.string.YES));
		// The test polls until the local panel lists the file, then checks the downloaded bytes on
		// disk.
		waitUntil(() -> rows(p.otherPanel).contains("a.txt"));
		assertEquals("hello", new String(Files.readAllBytes(new File(local, "a.txt").toPath())));
	}

	/** "Copy this item to" from the local panel uploads to the FTP panel; "delete after" removes the local file. */
	@Test
	public void uploadWithDeleteAfter() throws Exception {
		File local = tmp.newFolder("local");
		Files.write(new File(local, "up.txt").toPath(), "up".getBytes());
		MKCommander m = launch().get();
		open(m, local.getPath());
		Browser l = m.getActivePanel();
		Browser p = connected(l.otherPanel, "secret");
		contextItem(m, l, "up.txt", R.string.copyto_this_item);
		// Ticking "DeleteAfter" in the copy dialog makes the local source file be removed once the
		// upload succeeds.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(R.string.DeleteAfter));
		press(m.getString(R.string.YES));
		// Both conditions are polled together, because the local file disappears only after it has
		// reached the server.
		waitUntil(() -> rows(p).contains("up.txt") && !new File(local, "up.txt").exists());
		assertEquals("up", new String(Files.readAllBytes(new File(remote, "up.txt").toPath())));
		assertFalse(new File(local, "up.txt").exists());
	}

	/** In FTP mode: new folder (File menu), rename and delete (context menu) change the server. */
	@Test
	public void remoteMkdirRenameDelete() throws Exception {
		Files.write(new File(remote, "a.txt").toPath(), "a".getBytes());
		Files.write(new File(remote, "c.txt").toPath(), "c".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		fileMenu(m, R.id.btnFileOper, R.id.tbMkDir);
		Dialog d = ShadowDialog.getLatestDialog();
		// The cfd_file control of the create dialog is disabled while the panel is in FTP mode.
		assertFalse(d.findViewById(R.id.cfd_file).isEnabled());
		((EditText) d.findViewById(R.id.cfd_name)).setText("newdir");
		press(m.getString(R.string.OK));
		waitUntil(() -> rows(p).contains("newdir"));
		contextItem(m, p, "a.txt", R.string.rename_this_item);
		LinearLayout box = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_addViewlayout);
		((EditText) box.getChildAt(box.getChildCount() - 1)).setText("z.txt");
		press(m.getString(R.string.OK));
		waitUntil(() -> rows(p).contains("z.txt"));
		contextItem(m, p, "c.txt", R.string.delete_this_item);
		press(m.getString(R.string.OK));
		waitUntil(() -> !rows(p).contains("c.txt"));
		// After the three operations the server folder holds only the created folder and the
		// renamed file; c.txt is gone and a.txt became z.txt.
		assertEquals(new HashSet<>(Arrays.asList("newdir", "z.txt")), new HashSet<>(Arrays.asList(remote.list())));
	}

	/** Folder sizes count the remote folder; "Open" fetches a remote file to a temp file and opened. */
	@Test
	public void remoteFolderSizesAndOpenFile() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "docs/b.txt").toPath(), new byte[1000]);
		Files.write(new File(remote, "n.txt").toPath(), "note".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		fileMenu(m, R.id.btnView, R.id.tbCalcSize);
		// The docs row is captured before sizes finish, and its size field is polled until it
		// counts the one 1000-byte file inside.
		FileEntry docs = (FileEntry) p.adapter.getItem(rows(p).indexOf("docs"));
		waitUntil(() -> docs.size == 1000);
		assertEquals(1000, docs.size);
		contextItem(m, p, "n.txt", R.string.open);
		// A one-element array lets the lambda store the started intent so it can be read after
		// waitUntil.
		Intent[] view = new Intent[1];
		waitUntil(() -> (view[0] = shadowOf(m).getNextStartedActivity()) != null);
		// The view intent points at a local copy of the remote file, and its content must match
		// the bytes on the server.
		assertEquals("note", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
	}

	/** Errors: a host missing from the list, a refused login, no network. */
	@Test
	public void unknownServerAndFailedLoginShowErrors() throws Exception {
		MKCommander m = launch().get();
		Browser p = m.getActivePanel();
		p.onPathChanged("ftp://bob@10.0.0.9:/", null, false);
		settle();
		assertEquals(m.getString(R.string.Server_in_the_bookmarks_was_not_found_in_ftp_list_), dialogText(ShadowDialog.getLatestDialog()));
		// A wrong password makes connected skip its wait; the refused login shows as the
		// connection error, and the panel stays local.
		connected(p, "wrong");
		waitUntil(() -> dialogText(ShadowDialog.getLatestDialog()).equals(m.getString(R.string.Cant_establish_ftp_connection)));
		assertEquals(m.getString(R.string.Cant_establish_ftp_connection), dialogText(ShadowDialog.getLatestDialog()));
		assertEquals(0, p.mode);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		p.onPathChanged(BOOKMARK, null, false);
		settle();
		List<String> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.dialog_alert_message) != null) shown.add(dialogText(d));
		assertTrue(shown.toString(), shown.contains(m.getString(R.string.internet_not_available)));
	}

	/** "Open" on a remote image shows it in the image viewer, read from the server (FtpImageReader). */
	@Test
	public void remoteImageInTheViewer() throws Exception {
		// A 40x30 PNG on the server lets the viewer's info line be checked against known
		// dimensions.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(new File(remote, "p.png"))) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, o);
		}
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel(), "secret");
		contextItem(m, p, "p.png", R.string.open);
		// The viewer is started for a result, so its intent is read from
		// getNextStartedActivityForResult.
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
		// Robolectric has no EGL: the viewer stays unattached to a window, so it reads without hardware acceleration.
		ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, i).create().start().postCreate(null).resume().get();
		waitUntil(() -> v.bitmap != null);
		// The info text begins with the file name and its width x height as decoded from the
		// server copy.
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p.png: 40x30"));
	}
}
