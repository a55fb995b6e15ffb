/*
 * Runnable posted by the autosave timer task to show a short toast saying that autosaving has
 * started.
 */
package cz.almeto.MKCommander1;

import android.widget.Toast;

final class AutoSaveStartToast implements Runnable {
	
	final AutoSaveTask task;
	
	AutoSaveStartToast(final AutoSaveTask ast) {
		
		task = ast;
		
	}
	
	@Override
	public void run() {

		Toast.makeText(task.activity.getApplicationContext(), R.string.Autosaving, Toast.LENGTH_SHORT).show();
		
	}
	
}
