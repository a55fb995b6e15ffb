/*
 * Timer task that, while the editor's autosave flag is set, moves the previous backup in the cache
 * directory to the old name, saves into the new one and reports start and result as toasts posted
 * to the activity's handler.
 */
package cz.almeto.MKCommander1;

import java.io.File;
import java.util.TimerTask;

final class AutoSaveTask extends TimerTask {

    final TextEditActivity activity;
    
    public AutoSaveTask(TextEditActivity tea) {
    	
    	activity = tea;
    	
    }

    long last = 0;
    
	@Override
	public void run() {
		
		// Holds activity.lock across the check, rename and save, so code synchronized on the same
		// lock cannot run in between.
		synchronized (activity.lock) {
			if (activity.autoSaveTimerRunning) {
				
				// keep the previous autosave as the old backup
				File f = new File(MKCApplication.cacheDir, "autosave.new.bak");
				File f2 = new File(MKCApplication.cacheDir, "autosave.old.bak");						
				// renameTo returns false when no new backup exists yet, and that result is
				// ignored.
				f.renameTo(f2);
				
				activity.handler.post(new AutoSaveStartToast(this));
				
				String msg;
				if (activity.saveFile(f, false)) {
					msg = activity.getString(R.string.Autosaving)+activity.getString(R.string.OK);
				} else {
					msg = activity.getString(R.string.Autosaving)+activity.getString(R.string.Failed);
				}					
				activity.handler.post(new AutoSaveResultToast(this, msg, f));
			}
		}
		
	}
	
}
