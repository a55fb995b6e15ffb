package cz.almeto.MKCommander1;

import android.widget.Toast;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

final class AutoSaveResultToast implements Runnable {
	
	final AutoSaveTask t;
	final String message;
	final File f;
	
	AutoSaveResultToast(final AutoSaveTask ast, final String msg, final File file) {
		
		t = ast;
		message = msg;
		f = file;
		
	}

	@Override
	public void run() {

		Toast.makeText(t.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		AppLogger.info("MKK", message + "\nAutosave: " + f.getAbsolutePath());
		
	}
	
}
