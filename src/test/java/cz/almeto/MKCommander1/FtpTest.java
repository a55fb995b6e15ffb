package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

/** FTP: the network services screen, the server list, connect and browse, transfers, remote operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class FtpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;
	private int port;
	private File remote;

	@Before
	public void startServer() throws Exception {
		remote = tmp.newFolder("remote");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(port);
		DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
		dc.setPassiveAddress("127.0.0.1");
		dc.setPassivePorts("0");
		lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("user");
		u.setPassword("secret");
		u.setHomeDirectory(remote.getPath());
		u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		org.apache.ftpserver.ftplet.UserManager um = new PropertiesUserManagerFactory().createUserManager();
		um.save(u);
		sf.setUserManager(um);
		server = sf.createServer();
		server.start();
		MKCommander.ftpServers.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void waitFor(Browser p, int mode) throws InterruptedException {
		for (int i = 0; i < 50 && p.mode != mode; i++) settle();
		settle();
	}

	/** tbFtp from the File menu opens the FTP tab; "+" adds the server; OK and connect lists it in the panel. */
	@Test
	public void addServerAndConnect() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "a.txt").toPath(), "hello".getBytes());
		MKCommander m = launch().get();
		m.findViewById(R.id.btnFileOper).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbFtp).performClick();
		Intent started = shadowOf(m).getNextStartedActivity();
		assertEquals(CloudServicesActivity.class.getName(), started.getComponent().getClassName());
		CloudServicesActivity cloud = Robolectric.buildActivity(CloudServicesActivity.class, started).setup().visible().get();
		cloud.findViewById(R.id.btnNew).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dlgFtpCred_server)).setText("127.0.0.1");
		((EditText) d.findViewById(R.id.dlgFtpCred_username)).setText("user");
		((EditText) d.findViewById(R.id.dlgFtpCred_passwd)).setText("secret");
		((EditText) d.findViewById(R.id.dlgFtpCred_port)).setText(String.valueOf(port));
		((CheckBox) d.findViewById(R.id.dlgFtpCred_pasive)).setChecked(true);
		findButton(d.getWindow().getDecorView(), m.getString(R.string.OK_and_connect)).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
		shadowOf(m).receiveResult(started, Activity.RESULT_OK, shadowOf(cloud).getResultIntent());
		Browser p = m.getActivePanel();
		waitFor(p, 11);
		System.out.println("ROWS " + rows(p) + " mode " + p.mode + " path " + p.currentPath);
		assertTrue(rows(p).contains("a.txt"));
	}

	/** The server is in the list (as saved settings bring it); a bookmark / history path connects the panel. */
	private Browser connected(MKCommander m, String path) throws Exception {
		return connected(m.getActivePanel(), path);
	}

	private Browser connected(Browser p, String path) throws Exception {
		cz.almeto.SharedLibrary.filebrowser.FolderInfo fi = new cz.almeto.SharedLibrary.filebrowser.FolderInfo("t", "127.0.0.1", "user", "secret", null, "/");
		fi.index = port;
		fi.readable = true;
		MKCommander.ftpServers.add(fi);
		p.onPathChanged("ftp://user@127.0.0.1:" + path, null, false);
		waitFor(p, 11);
		return p;
	}

	private static boolean clickText(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (clickText(g.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private void contextItem(MKCommander m, Browser p, String row, int text) throws Exception {
		int pos = rows(p).indexOf(row);
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		assertTrue(m.getString(text), clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(text)));
		settle();
	}

	private void waitUntil(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 60 && !c.call(); i++) settle();
	}

	@Test
	public void browseAndLeave() throws Exception {
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "docs/b.txt").toPath(), "hello".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m, "/");
		tapRow(p, "docs");
		waitUntil(() -> rows(p).contains("b.txt"));
		System.out.println("B1 " + rows(p) + " " + p.currentPath);
		tapRow(p, "..");
		waitUntil(() -> rows(p).contains("docs"));
		System.out.println("B2 " + rows(p) + " " + p.currentPath + " " + p.mode);
		tapRow(p, "..");
		settle();
		System.out.println("B3 " + rows(p) + " " + p.currentPath + " " + p.mode);
	}

	@Test
	public void download() throws Exception {
		Files.write(new File(remote, "a.txt").toPath(), "hello".getBytes());
		File local = tmp.newFolder("local");
		MKCommander m = launch().get();
		Browser p = connected(m, "/");
		p.otherPanel.onPathChanged(local.getPath(), null, false);
		settle();
		contextItem(m, p, "a.txt", R.string.copyto_this_item);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("D1 " + d);
		findButton(d.getWindow().getDecorView(), m.getString(R.string.YES)).performClick();
		waitUntil(() -> new File(local, "a.txt").exists());
		settle();
		System.out.println("D2 " + java.util.Arrays.toString(local.list()) + " " + rows(p.otherPanel));
	}

	@Test
	public void upload() throws Exception {
		File local = tmp.newFolder("local");
		Files.write(new File(local, "up.txt").toPath(), "up".getBytes());
		MKCommander m = launch().get();
		open(m, local.getPath());
		Browser l = m.getActivePanel();
		Browser p = connected(l.otherPanel, "/");
		contextItem(m, l, "up.txt", R.string.copyto_this_item);
		Dialog d = ShadowDialog.getLatestDialog();
		findButton(d.getWindow().getDecorView(), m.getString(R.string.YES)).performClick();
		waitUntil(() -> new File(remote, "up.txt").exists() && rows(p).contains("up.txt"));
		System.out.println("U " + java.util.Arrays.toString(remote.list()) + " " + rows(p));
	}

	@Test
	public void renameAndDelete() throws Exception {
		Files.write(new File(remote, "a.txt").toPath(), "hello".getBytes());
		Files.write(new File(remote, "c.txt").toPath(), "c".getBytes());
		MKCommander m = launch().get();
		Browser p = connected(m, "/");
		contextItem(m, p, "a.txt", R.string.rename_this_item);
		Dialog d = ShadowDialog.getLatestDialog();
		LinearLayout box = d.findViewById(R.id.dialog_alert_addViewlayout);
		((EditText) box.getChildAt(box.getChildCount() - 1)).setText("z.txt");
		findButton(d.getWindow().getDecorView(), m.getString(R.string.OK)).performClick();
		waitUntil(() -> rows(p).contains("z.txt"));
		System.out.println("R " + java.util.Arrays.toString(remote.list()) + " " + rows(p));
		contextItem(m, p, "c.txt", R.string.delete_this_item);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DEL dialog " + d);
		dumpButtons(d.getWindow().getDecorView());
	}

	private static void dumpButtons(View v) {
		if (v instanceof android.widget.TextView) System.out.println("  view: " + ((android.widget.TextView) v).getText());
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dumpButtons(g.getChildAt(i));
		}
	}

	@Test
	public void deleteMkdirSizesOpen() throws Exception {
		Files.write(new File(remote, "c.txt").toPath(), "c".getBytes());
		new File(remote, "docs").mkdir();
		Files.write(new File(remote, "docs/b.txt").toPath(), new byte[1000]);
		MKCommander m = launch().get();
		Browser p = connected(m, "/");
		contextItem(m, p, "c.txt", R.string.delete_this_item);
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
		waitUntil(() -> !rows(p).contains("c.txt"));
		System.out.println("DEL " + java.util.Arrays.toString(remote.list()) + " " + rows(p));
		m.findViewById(R.id.btnFileOper).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbMkDir).performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cfd_name)).setText("newdir");
		findButton(d.getWindow().getDecorView(), m.getString(R.string.OK)).performClick();
		waitUntil(() -> rows(p).contains("newdir"));
		System.out.println("MK " + java.util.Arrays.toString(remote.list()) + " " + rows(p));
		m.findViewById(R.id.btnView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbCalcSize).performClick();
		settle();
		waitUntil(() -> false);
		for (int i = 0; i < p.adapter.getCount(); i++) {
			cz.almeto.MKCommander1.Core.FileEntry e = (cz.almeto.MKCommander1.Core.FileEntry) p.adapter.getItem(i);
			System.out.println("SZ " + e.getName() + " " + e.size);
		}
		tapRow(p, "docs");
		waitUntil(() -> rows(p).contains("b.txt"));
		tapRow(p, "b.txt");
		waitUntil(() -> false);
		Intent view = shadowOf(m).getNextStartedActivity();
		System.out.println("OPEN " + view + " " + (view == null ? null : view.getData()));
	}
}
