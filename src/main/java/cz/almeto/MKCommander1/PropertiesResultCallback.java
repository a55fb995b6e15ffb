/*
 * Deletes the given files in the background when the confirmation returns 0, and does nothing for
 * any other result. The list is wrapped in a FileCache with selectedIndex -1, and a DeleteThread
 * is started with first argument 1, reporting to the activity's resultHandler.
 */
package cz.almeto.MKCommander1;

import android.content.Context;

import java.util.ArrayList;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.threads.DeleteThread;
import cz.almeto.SharedLibrary.ButtonResultCallback;

final class PropertiesResultCallback implements ButtonResultCallback {
	final PropertiesActivityMKC activity;
	final Context context;
	final ArrayList files;
	final int selectionIndex;

	PropertiesResultCallback(PropertiesActivityMKC activity, Context context, ArrayList files) {
		this.activity = activity;
		this.context = context;
		this.files = files;
		// Always -1, since the constructor takes no index.
		this.selectionIndex = -1;
	}

	@Override
	public final void onResult(byte result) {
		if (result == 0) {
			FileCache cache = new FileCache(this.context);
			cache.items = this.files;
			cache.selectedIndex = this.selectionIndex;
			DeleteThread dThread = new DeleteThread(1, cache, activity.resultHandler);
			dThread.start();
		}
	}
}
