package cz.almeto.MKCommander1;

import android.widget.Toast;

final class AutoSaveStartToast implements Runnable {
	
	final AutoSaveTask t;
	
	AutoSaveStartToast(final AutoSaveTask ast) {
		
		t = ast;
		
	}
	
	@Override
	public void run() {

		Toast.makeText(t.activity.getApplicationContext(), R.string.Autosaving, Toast.LENGTH_SHORT).show();
		
	}
	
}
