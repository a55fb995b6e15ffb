/*
 * Runnable posted by the autosave timer task that shows the finished autosave's status toast and
 * logs the message together with the backup file's absolute path.
 */
package cz.almeto.MKCommander1;

import android.widget.Toast;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

final class AutoSaveResultToast implements Runnable {
	
	final AutoSaveTask task;
	final String message;
	final File file;
	
	AutoSaveResultToast(final AutoSaveTask ast, final String msg, final File file) {
		
		task = ast;
		message = msg;
		this.file = file;
		
	}

	@Override
	public void run() {

		Toast.makeText(task.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		AppLogger.info("MKK", message + "\nAutosave: " + file.getAbsolutePath());
		
	}
	
}
