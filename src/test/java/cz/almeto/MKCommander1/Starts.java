package cz.almeto.MKCommander1;

import android.app.Activity;

import org.robolectric.shadows.ShadowLooper;

/** Opens a folder in the active panel the way the history list does (`onPathChanged`). */
final class Starts {
	private Starts() {
	}

	static void open(Activity activity, String path) throws InterruptedException {
		((MKCommander) activity).getActivePanel().onPathChanged(path, null, false);
		settle();
	}

	/** Runs the main looper until the panel's loader threads have posted their results. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}
}
