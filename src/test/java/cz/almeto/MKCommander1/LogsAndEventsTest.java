/*
 * Robolectric tests that launch the commander through the shared Starts helpers and drive it with
 * clicks and system broadcasts. They then check the activities it starts, its dialogs, toasts,
 * preferences and files. Each test gets a fresh activity from launch() and runs pending work with
 * settle() before it asserts. The application class is MountedApp, so external storage is mounted
 * before the app's own start runs. The news test adds a local HTTP server and stores its address
 * in preferences before launch, so the app downloads from that server.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import cz.almeto.SharedLibrary.AppLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The log viewer, the crash report, SD-card events and the news message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi", application = LogsAndEventsTest.MountedApp.class)
public class LogsAndEventsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The app on a device whose external storage is mounted, so that the log goes to its file. */
	public static class MountedApp extends MKCApplication {
		@Override
		public void onCreate() {
			// Must come before super.onCreate(), so the application's start already sees mounted
			// storage; setting it afterwards would be too late for that start.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	@Test
	public void logViewerShowsTheNewestErrorFirstAndFiltersByLevel() throws Exception {
		MKCommander m = launch().get();
		// One info and one fatal entry are logged before the viewer opens, so both filter levels
		// have something to show.
		AppLogger.info("MKK", "first info");
		AppLogger.fatal("MKK", "something failed");
		m.findViewById(R.id.btnOther).performClick();
		// The Other button opens a popup window, and the log viewer button is reached through the
		// content view of the latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tbLogViewer).performClick();
		// Robolectric only records the started intent, so the viewer is built from that same
		// intent and gets exactly the extras the app sent.
		Intent started = shadowOf(m).getNextStartedActivity();
		assertEquals(LogViewer.class.getName(), started.getComponent().getClassName());
		LogViewer viewer = Robolectric.buildActivity(LogViewer.class, started).setup().get();
		ListView list = viewer.findViewById(R.id.listLogView);
		// Row count under the default filter, kept as the baseline that the info filter must
		// exceed.
		int errors = list.getCount();
		// The newest error must be the first row; the assertion message lists the row's texts so a
		// failure shows what was there.
		assertTrue(StartApp.texts(list.getChildAt(0)), StartApp.texts(list.getChildAt(0)).contains("something failed"));
		shadowOf(list).performItemClick(0);
		android.widget.TextView details = viewer.findViewById(R.id.lv_details);
		assertTrue(details.getText().toString().contains("something failed"));
		// A fatal entry's details are drawn in the red_dark colour.
		assertEquals(viewer.getResources().getColor(R.color.red_dark), details.getCurrentTextColor());
		shadowOf(viewer).clickMenuItem(R.id.idMenuLOGShowInfo);
		assertTrue(list.getCount() > errors);
		// The clear button is found by the class of its click listener rather than by id;
		// afterwards both the list and the details pane must be empty.
		clickOf(viewer.getWindow().getDecorView(), LogClearClickListener.class).performClick();
		assertEquals(0, list.getCount());
		assertEquals("", details.getText().toString());
	}

	/**
	 * Depth-first search that returns the first view, root before children and children in order,
	 * whose click listener is an instance of the given class; returns null when none has one.
	 */
	private static android.view.View clickOf(android.view.View v, Class<?> listener) {
		if (listener.isInstance(shadowOf(v).getOnClickListener())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View r = clickOf(((android.view.ViewGroup) v).getChildAt(i), listener);
				if (r != null) return r;
			}
		return null;
	}

	@Test
	public void anUncaughtExceptionWritesACrashReport() throws Exception {
		launch();
		// A one-element array lets the lambda below record a value, since lambdas capture only
		// effectively final locals.
		Thread.UncaughtExceptionHandler[] passedOn = { null };
		// The saved previous handler is replaced by one that fills passedOn, so a non-null value
		// later proves the app's handler passed the exception on.
		MKCommander.defaultExceptionHandler = (t, e) -> passedOn[0] = (t1, e1) -> { };
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// Reports are recognised by the ",crash.txt" suffix; exactly one must exist, and it must
		// contain the exception's message.
		File[] reports = MKCommander.crashDir.listFiles((d, n) -> n.endsWith(",crash.txt"));
		assertEquals(1, reports.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(reports[0].toPath())).contains("boom"));
		assertNotNull(passedOn[0]);
	}

	@Test
	public void removedCardSendsPanelsOnItToTheRoot() throws Exception {
		MKCommander m = launch().get();
		File card = new File(Environment.getExternalStorageDirectory(), "card");
		card.mkdirs();
		// The active panel is put inside the card folder so the unmount has a panel to move.
		open(m, card.getPath());
		// An eject and then an unmounted broadcast, both carrying the card's file URI, as a device
		// sends them when a card is removed.
		m.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
		m.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(card)));
		settle();
		assertEquals(m.getString(R.string.sd_card_unmounted), ShadowToast.getTextOfLatestToast());
		// The panel that was on the card ends at the root "/".
		assertEquals("/", m.getActivePanel().currentPath);
	}

	@Test
	public void mountedCardShowsItsToastAndRereadsTheMounts() throws Exception {
		MKCommander m = launch().get();
		// Emptying the static list first means the non-empty check below proves the mounted
		// broadcast read the mounts again.
		MKCommander.mountPoints.clear();
		m.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		settle();
		assertEquals(m.getString(R.string.sd_card_mounted), ShadowToast.getTextOfLatestToast());
		assertFalse(MKCommander.mountPoints.isEmpty());
	}

	@Test
	public void newsArrivesOnConnectionAndOkMarksItRead() throws Exception {
		// Port 0 lets the system choose a free port; the real one is read back from getAddress()
		// for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/news", ex -> {
			// The date and time in this line come back later as epoch milliseconds under
			// lastMesDateKey.
			byte[] body = "MKC 2030-01-02 12:15:00 Version 2 is out".getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		});
		server.start();
		try {
			// commit() writes synchronously, so the URL is stored before launch reads it.
			RuntimeEnvironment.getApplication().getSharedPreferences(MKCommander.PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("newsUrlKey", "http://127.0.0.1:" + server.getAddress().getPort() + "/news").commit();
			MKCommander m = launch().get();
			// Up to 50 rounds until the static messageDownloader is null, so the download begun at
			// start is no longer running when the connectivity broadcast arrives.
			for (int i = 0; i < 50 && MKCommander.messageDownloader != null; i++) {
				settle();
			}
			// A connected Wi-Fi NetworkInfo attached to CONNECTIVITY_ACTION stands for the device
			// coming online.
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
			// Polls, with a bound of 50 rounds, until the news button becomes visible.
			for (int i = 0; i < 50 && m.findViewById(R.id.btnNews222).getVisibility() != android.view.View.VISIBLE; i++) {
				settle();
			}
			m.findViewById(R.id.btnNews222).performClick();
			assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version 2 is out"));
			findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(R.string.OK)).performClick();
			// OK stores the message time as a string of epoch milliseconds. The expected value is
			// parsed here with the same pattern in the default time zone, and the news button must
			// then be GONE.
			assertEquals(String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 12:15:00").getTime()),
					m.getSharedPreferences(MKCommander.PREFS_NAME, Context.MODE_PRIVATE).getString("lastMesDateKey", "0"));
			assertEquals(android.view.View.GONE, m.findViewById(R.id.btnNews222).getVisibility());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
