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
}
