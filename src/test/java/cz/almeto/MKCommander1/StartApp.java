/*
 * Launches whichever activity the package manager resolves for the app's launcher intent,
 * optionally opens a folder named by a system property, then prints the visible text of the view
 * tree and renders the decor view into a PNG. start drives the flow, print walks the tree and
 * hands each list row to texts, and texts flattens a subtree's visible text into one string.
 * Starts.settle must run after setup so that the loader results posted to the main looper show up
 * before anything is printed.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: `mvn -q test -Dtest=StartApp [-Dstart.dir=/some/folder]`. Opens the launcher activity that
 * the manifest names, prints what the screen shows and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Any value of start.log, even an empty one, routes Robolectric's log output to standard
		// output.
		if (System.getProperty("start.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; with no launcher activity the list is empty and get(0) throws.
		String name = found.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
		Starts.settle();
		String dir = System.getProperty("start.dir");
		// An empty start.dir counts as absent, so the activity keeps whatever folder it opened on
		// its own.
		if (dir != null && !dir.isEmpty()) {
			Starts.open(activity, new File(dir).getAbsolutePath());
		}
		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a decor view that was never laid out
		// (0×0) gets a 1×1 bitmap instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which must already hold a target folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");

	}

	/**
	 * GONE and INVISIBLE subtrees add nothing, and a TextView ends the descent with its text plus
	 * a space, so a row holding visible TextViews "a" and "b" gives "a b ".
	 */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
		}
		return b.toString();
	}

	/**
	 * A list prints its adapter count but only its attached child rows, so 100 items with 8 rows
	 * on screen print "[list 100 rows]" and then 8 row lines; its children are not walked again
	 * below.
	 */
	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			System.out.println("[list " + list.getCount() + " rows]");
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("  row: " + texts(list.getChildAt(i)).trim());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
		}
	}
}
