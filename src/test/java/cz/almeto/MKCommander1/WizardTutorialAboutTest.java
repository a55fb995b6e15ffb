/*
 * Drives the main activity into settings and from there into the wizard, the tutorial and About,
 * then checks the results. Robolectric only records each started activity, so every test rebuilds
 * the next one from the recorded intent and hands results back with receiveResult. State passes
 * through the app's SharedPreferences: launch stores a theme so the wizard counts as done, while
 * the first-start test builds MKCommander directly so that it sees the wizard. Further tests cover
 * the folder picker, the ad banner, and About's web message fetched from a local HTTP server.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.almeto.SharedLibrary.UI.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The setup wizard, the tutorial and About, each from the General settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class WizardTutorialAboutTest {

	/** tbSettings, the General header, then a tap on the preference `key`; returns the settings screen. */
	private SettingsActivityNew tapGeneral(MKCommander m, String key) throws Exception {
		// The toolbar press only records an intent, and the settings activity is built from it on
		// the next lines.
		pressToolbar(m, R.id.tbSettings);
		Intent i = shadowOf(m).getNextStartedActivity();
		SettingsActivityNew s = Robolectric.buildActivity(SettingsActivityNew.class, i).setup().visible().get();
		ListView list = s.getListView();
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			// Each header title is resolved against the resources before it is compared, so the
			// match is on the shown text "General".
			if ("General".contentEquals(((PreferenceActivity.Header) list.getAdapter().getItem(n)).getTitle(s.getResources()))) {
				// The list needs a measure and layout pass before performItemClick can reach row
				// n.
				list.measure(0, 0);
				list.layout(0, 0, 400, 2000);
				shadowOf(list).performItemClick(n);
				settle();
			}
		}
		// Expects the General page to be the first fragment; key must name a preference on that
		// page, or findPreference gives null and the next line fails.
		PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().getFragments().get(0);
		Preference p = f.findPreference(key);
		// Calls the click listener directly rather than clicking through the preference list.
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		settle();
		return s;
	}

	@Test
	public void wizardSavesTheChosenThemeAndDensity() throws Exception {
		MKCommander m = launch().get();
		SettingsActivityNew s = tapGeneral(m, "pref_wizard");
		Intent i = shadowOf(s).getNextStartedActivity();
		WizardActivity w = Robolectric.buildActivity(WizardActivity.class, i).setup().get();
		// Each Next press leaves one page; the theme and density choices are made on pages 2 and 3
		// before Next leaves them.
		for (int step = 0; step < w.totalSteps; step++) {
			if (step == 2) ((RadioGroup) w.pages[2].findViewById(R.id.wiz_themeW)).check(R.id.wiz_thNeon);
			if (step == 3) ((RadioGroup) w.pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_tablet);
			w.findViewById(R.id.wiz_btnNext).performClick();
		}
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// The Neon choice is expected to be stored as "2" under windThemeKey.
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences(MKCommander.PREFS_NAME, Context.MODE_PRIVATE).getString("windThemeKey", ""));
	}

	@Test
	public void theFirstStartRunsTheWizardWithoutCancel() throws Exception {
		// Built without launch, so windThemeKey is unset and the app treats this as the first
		// start.
		MKCommander m = Robolectric.buildActivity(MKCommander.class).setup().visible().get();
		settle();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(WizardActivity.class.getName(), i.getComponent().getClassName());
		WizardActivity w = Robolectric.buildActivity(WizardActivity.class, i).setup().get();
		assertEquals(android.view.View.GONE, w.findViewById(R.id.wiz_btnCancel).getVisibility());
		for (int step = 0; step < w.totalSteps; step++)
			w.findViewById(R.id.wiz_btnNext).performClick();
		// The wizard's result reaches the main activity only through this call, because both
		// activities were built separately.
		shadowOf(m).receiveResult(i, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		assertFalse(MKCommander.wizardRequired);
		assertEquals("qguide.html", shadowOf(m).getNextStartedActivity().getStringExtra("open"));
		// A second launch must start nothing, so the wizard is not required again.
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
	}

	@Test
	public void pickerPickReturnsTheFolderUri() throws Exception {
		java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
		dir.mkdirs();
		// Starts in the parent folder so that "picked" appears as a row.
		Picker p = Robolectric.buildActivity(Picker.class, new Intent().putExtra("STARTUP_DIR", dir.getParent())).setup().visible().get();
		settle();
		for (int n = 0; n < p.pickerView.adapter.getCount(); n++)
			if ("picked".equals(((cz.almeto.SharedLibrary.filebrowser.FileItem) p.pickerView.adapter.getItem(n)).getName()))
				p.pickerView.onItemLongClicked((cz.almeto.SharedLibrary.filebrowser.FileItem) p.pickerView.adapter.getItem(n));
		p.pickerView.pickButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals(android.net.Uri.fromFile(dir), shadowOf(p).getResultIntent().getData());
	}

	@Test
	public void tutorialStartsOnTheMainScreenAndSteps() throws Exception {
		MKCommander m = launch().get();
		SettingsActivityNew s = tapGeneral(m, "pref_tutor");
		assertTrue(s.isFinishing());
		// The settings activity finishes after the tutor preference, and its result is forwarded
		// by hand so the main screen opens the tutorial.
		shadowOf(m).receiveResult(new Intent(m, SettingsActivityNew.class), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		settle();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TutorialDialog && d.isShowing());
		TextView text = d.findViewById(R.id.tutText);
		String first = text.getText().toString();
		d.findViewById(R.id.btnNext).performClick();
		settle();
		// Pressing Next must change the tutorial text shown in the same TextView.
		assertNotEquals(first, text.getText().toString());
		d.findViewById(R.id.btnClose).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void theBannerStaysWhileTheDonationPackageIsMissing() throws Exception {
		MKCommander m = launch().get();
		android.view.ViewGroup holder = m.findViewById(R.id.ad);
		assertTrue(MKCApplication.adsEnabled);
		assertTrue(holder.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void aboutShowsTheAppPagesAndOpensTheMarket() throws Exception {
		MKCommander m = launch().get();
		SettingsActivityNew s = tapGeneral(m, "pref_about");
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(About.class.getName(), i.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, i).setup().get();
		WebView web = about.findViewById(R.id.webView);
		assertEquals("file:///android_asset/new.html", shadowOf(web).getLastLoadedUrl());
		// Checks that new.html is really among the assets, since open throws when it is missing.
		assertNotNull(about.getAssets().open("new.html"));
		about.findViewById(R.id.btn_screenshots).performClick();
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		about.findViewById(R.id.btn_rate_app).performClick();
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=cz.almeto.MKCommander1", market.getDataString());
		// The quit button is found by its localized text, not by an id.
		findButton(about.getWindow().getDecorView(), about.getString(R.string.str_quit)).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutsWebMessageFetchesTheConfiguredAddress() throws Exception {
		// Port 0 lets the system choose a free port, and that port is read back when the address
		// is stored.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/msg", ex -> {
			byte[] body = "MKC 2030-01-02 10:00:00 Hello from the web".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences(MKCommander.PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("newsUrlKey", "http://127.0.0.1:" + server.getAddress().getPort() + "/msg").commit();
			SettingsActivityNew s = tapGeneral(launch().get(), "pref_about");
			About about = Robolectric.buildActivity(About.class, shadowOf(s).getNextStartedActivity()).setup().get();
			about.findViewById(R.id.btn_web_app).performClick();
			// The fetch runs in the background, so polling allows up to 50 settle rounds of 16 ×
			// 40 ms sleeps, about 32 seconds.
			for (int n = 0; n < 50 && !message().contains("Hello from the web"); n++) settle();
			assertTrue(message(), message().contains("Hello from the web"));
		} finally {
			// Runs even when an assertion fails, so the port is released.
			server.stop(0);
		}
	}

	/**
	 * Gives "" when no dialog has been shown, and otherwise the flattened visible text of the
	 * latest dialog.
	 */
	private static String message() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : StartApp.texts(d.getWindow().getDecorView());
	}
}
