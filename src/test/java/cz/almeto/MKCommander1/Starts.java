package cz.almeto.MKCommander1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the start and the tests do as a user: open the app, open a folder, tap rows and buttons. */
final class Starts {
	private Starts() {
	}

	static ActivityController<MKCommander> launch() throws InterruptedException {
		if (System.getProperty("start.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(MKCommander.PREFS_NAME, 0);
		if (!prefs.contains("windThemeKey"))
			prefs.edit().putString("windThemeKey", "1").commit(); // the first-start wizard counts as done (it stores the theme)
		ActivityController<MKCommander> c = Robolectric.buildActivity(MKCommander.class).setup().visible();
		settle();
		return c;
	}

	/** Opens a folder in the active panel the way the history list does (`onPathChanged`). */
	static void open(Activity activity, String path) throws InterruptedException {
		((MKCommander) activity).getActivePanel().onPathChanged(path, null, false);
		settle();
	}

	/** Runs the main looper until the panel's loader threads have posted their results. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 16; i++) {
			Thread.sleep(40);
			ShadowLooper.idleMainLooper();
		}
	}

	static List<String> rows(Browser panel) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < panel.adapter.getCount(); i++) {
			names.add(((FileItem) panel.adapter.getItem(i)).getName());
		}
		return names;
	}

	static void tapRow(Browser panel, String name) throws InterruptedException {
		int pos = rows(panel).indexOf(name);
		ListView list = panel.listView;
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 2000);
		shadowOf(list).performItemClick(pos);
		settle();
	}

	/** Presses the bottom-toolbar button that runs `viewId`. */
	static void pressToolbar(MKCommander activity, int viewId) throws InterruptedException {
		ViewGroup bar = activity.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View b = bar.getChildAt(i);
			if (b.getTag() instanceof ListItem2 && ((ListItem2) b.getTag()).sortIndex == viewId) {
				b.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no toolbar button " + viewId);
	}

	static Button findButton(View root, String text) {
		if (root instanceof Button && text.contentEquals(((TextView) root).getText())) return (Button) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				Button b = findButton(g.getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Settles until the panel is in the mode (a background load has ended). */
	static void waitFor(Browser p, int mode) throws InterruptedException {
		for (int i = 0; i < 50 && p.mode != mode; i++) settle();
		settle();
	}

	static void waitUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 60 && !c.call(); i++) settle();
	}

	/** Opens a popup of the bottom bar and taps one of its items. */
	static void fileMenu(MKCommander m, int button, int item) throws InterruptedException {
		m.findViewById(button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		settle();
	}

	static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Long-presses the row and taps the context menu item with the string's text. */
	static void contextItem(MKCommander m, Browser p, String row, int text) throws Exception {
		int pos = rows(p).indexOf(row);
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), m.getString(text)));
		settle();
	}

	/** Presses the button of the latest dialog. */
	static void press(String button) {
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
	}

	static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_alert_message)).getText().toString();
	}
}
