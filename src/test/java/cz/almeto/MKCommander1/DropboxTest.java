package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Dropbox: the account list of the network services screen, linking, browsing (mode 21), transfers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class DropboxTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The account's storage of the Dropbox stand-in. */
	private File box;

	@Before
	public void account() throws Exception {
		box = tmp.newFolder("box");
		System.setProperty("dropbox.root", box.getPath());
		new File(box, "Photos").mkdir();
		Files.write(new File(box, "a.txt").toPath(), "hello".getBytes());
		MKCommander.dropboxAccounts.clear();
	}

	@After
	public void clear() {
		System.clearProperty("dropbox.root");
		MKCommander.dropboxAccounts.clear();
	}

	/** The linked account as the saved list holds it; the panel opens it through its dropbox:// path. */
	private Browser connected(Browser p) throws Exception {
		FolderInfo fi = new FolderInfo(null, null, "box", null, null, null);
		fi.name = "local";
		fi.parentPath = "1";
		MKCommander.dropboxAccounts.add(fi);
		p.onPathChanged("dropbox://box:/", null, false);
		waitFor(p, 21);
		return p;
	}

	private static List<String> shownErrors() {
		List<String> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.dialog_alert_message);
			if (t != null) shown.add(t.getText().toString());
		}
		return shown;
	}

	/** File menu "FTP / cloud", Dropbox tab: "+" signs in; the new account, tapped, lists its root in the panel. */
	@Test
	public void linkedAccountOpensInThePanel() throws Exception {
		MKCommander m = launch().get();
		m.findViewById(R.id.btnFileOper).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbFtp).performClick();
		Intent started = shadowOf(m).getNextStartedActivity();
		ActivityController<CloudServicesActivity> c = Robolectric.buildActivity(CloudServicesActivity.class, started).setup().visible();
		CloudServicesActivity cloud = c.get();
		((ViewPager) cloud.findViewById(R.id.pager)).setCurrentItem(2);
		settle();
		cloud.findViewById(R.id.btnNew).performClick();
		c.pause().resume(); // back from the sign-in
		DropboxFragment list = (DropboxFragment) cloud.fragments[2];
		waitUntil(() -> list.listView.getCount() == 1);
		assertEquals(1, list.listView.getCount());
		assertEquals("box", MKCommander.dropboxAccounts.get(0).extra);
		shadowOf(list.listView).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
		c.pause().stop();
		ArrayList<FolderInfo> saved = new ArrayList<>();
		MKCommander.readAccounts(m.getSharedPreferences(MKCommander.PREFS_NAME, 0), "dblistKey", saved);
		assertEquals("local", saved.get(0).name);
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cloud).getResultIntent());
		Browser p = m.getActivePanel();
		waitFor(p, 21);
		assertEquals(Arrays.asList("..", "Photos", "a.txt"), rows(p));
	}

	/** In mode 21: a new folder (File menu, folders only), a folder row opens it (kept in the history by account name), ".." goes back. */
	@Test
	public void mkdirAndBrowse() throws Exception {
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel());
		fileMenu(m, R.id.btnFileOper, R.id.tbMkDir);
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(d.findViewById(R.id.cfd_file).isEnabled());
		((EditText) d.findViewById(R.id.cfd_name)).setText("newdir");
		press(m.getString(R.string.OK));
		waitUntil(() -> rows(p).contains("newdir"));
		assertTrue(new File(box, "newdir").isDirectory());
		tapRow(p, "newdir");
		waitUntil(() -> "/newdir".equals(p.currentPath));
		assertEquals(Arrays.asList(".."), rows(p));
		assertTrue(p.history.toString(), p.history.contains("dropbox://box:/newdir"));
		tapRow(p, "..");
		waitUntil(() -> rows(p).contains("a.txt"));
		assertEquals(21, p.mode);
	}

	/** Folder sizes count the Dropbox folder; "Copy this item to" downloads it into the local panel (50067, operation 15). */
	@Test
	public void folderSizeAndDownloadToTheLocalPanel() throws Exception {
		Files.write(new File(box, "Photos/b.bin").toPath(), new byte[1000]);
		File local = tmp.newFolder("local");
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel());
		fileMenu(m, R.id.btnView, R.id.tbCalcSize);
		cz.almeto.MKCommander1.Core.FileEntry photos = (cz.almeto.MKCommander1.Core.FileEntry) p.adapter.getItem(rows(p).indexOf("Photos"));
		waitUntil(() -> photos.size == 1000);
		assertEquals(1000, photos.size);
		p.otherPanel.onPathChanged(local.getPath(), null, false);
		settle();
		contextItem(m, p, "Photos", R.string.copyto_this_item);
		press(m.getString(R.string.YES));
		waitUntil(() -> new File(local, "Photos/b.bin").length() == 1000);
		assertEquals(1000, new File(local, "Photos/b.bin").length());
	}

	/** "Copy this item to" from the local panel uploads a folder to Dropbox (50068, operation 16). */
	@Test
	public void uploadFromTheLocalPanel() throws Exception {
		File local = tmp.newFolder("local");
		new File(local, "up").mkdir();
		Files.write(new File(local, "up/u.txt").toPath(), "up".getBytes());
		MKCommander m = launch().get();
		open(m, local.getPath());
		Browser l = m.getActivePanel();
		Browser p = connected(l.otherPanel);
		contextItem(m, l, "up", R.string.copyto_this_item);
		press(m.getString(R.string.YES));
		waitUntil(() -> rows(p).contains("up"));
		assertEquals("up", new String(Files.readAllBytes(new File(box, "up/u.txt").toPath())));
	}

	/** "Open" fetches the Dropbox file to a temp file (OperationThread 5021) and hands it on. */
	@Test
	public void openAFile() throws Exception {
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel());
		contextItem(m, p, "a.txt", R.string.open);
		Intent[] view = new Intent[1];
		waitUntil(() -> (view[0] = shadowOf(m).getNextStartedActivity()) != null);
		assertEquals("hello", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
	}

	/** "Open" on an image shows it in the viewer, read from Dropbox (DropboxImageReader). */
	@Test
	public void imageInTheViewer() throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(new File(box, "p.png"))) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, o);
		}
		MKCommander m = launch().get();
		Browser p = connected(m.getActivePanel());
		contextItem(m, p, "p.png", R.string.open);
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
		ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, i).create().start().postCreate(null).resume().get();
		waitUntil(() -> v.bitmap != null);
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p.png: 40x30"));
	}

	/** An account without a token signs in from the panel (66708, then 66707 after 3 s): DropboxTokenSaver keeps the token and the root lists. */
	@Test
	public void signInFromThePanel() throws Exception {
		MKCommander m = launch().get();
		Browser p = m.getActivePanel();
		MKCommander.dropboxAccounts.add(new FolderInfo(null, null, "box", null, null, null));
		p.onPathChanged("dropbox://box:/", null, false);
		waitFor(p, 21);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		waitUntil(() -> rows(p).contains("a.txt"));
		assertEquals(Arrays.asList("..", "Photos", "a.txt"), rows(p));
		assertEquals("local", m.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", 0).getString("DB_ACCESS_KEY", null));
	}

	/** The sign-in is refused while the account's folder is missing: "can't get directory content", and the panel goes back after 3 s (RootDirOpener: the history's first folder, else "/"). */
	@Test
	public void failedSignInGoesBack() throws Exception {
		System.setProperty("dropbox.root", new File(box, "missing").getPath());
		MKCommander m = launch().get();
		Browser p = m.getActivePanel();
		MKCommander.dropboxAccounts.add(new FolderInfo(null, null, "box", null, null, null));
		p.onPathChanged("dropbox://box:/", null, false);
		waitFor(p, 21);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
		assertTrue(shownErrors().contains(m.getString(R.string.error_reading_directory_) + m.getString(R.string.see_logviewer_for_details_)));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		waitUntil(() -> p.mode == 0);
		assertEquals(p.history.get(0), p.currentPath);
	}

	/** Errors: an account missing from the list and no network end at "/"; a missing folder shows the read error. */
	@Test
	public void unknownAccountMissingFolderAndOffline() throws Exception {
		MKCommander m = launch().get();
		Browser p = m.getActivePanel();
		p.onPathChanged("dropbox://nobody:/", null, false);
		settle();
		assertTrue(shownErrors().contains(m.getString(R.string.Server_in_the_bookmarks_was_not_found_in_smb_list_)));
		assertEquals(0, p.mode);
		connected(p);
		p.onPathChanged("dropbox://box:/gone", null, false);
		settle();
		waitUntil(() -> shownErrors().contains(m.getString(R.string.error_reading_directory_) + m.getString(R.string.see_logviewer_for_details_)));
		assertEquals(Arrays.asList(".."), rows(p));
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		p.onPathChanged("dropbox://box:/", null, false);
		settle();
		assertTrue(shownErrors().contains(m.getString(R.string.internet_not_available)));
		assertEquals(0, p.mode);
		assertEquals("/", p.currentPath);
	}
}
