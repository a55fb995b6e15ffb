/*
 * Background job that loads the editor's filename with coding_set2use; any exception is logged and
 * sent to the handler as an arg1 2001 message whose obj holds the error text.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class ReadFileTask implements Runnable {

	final TextEditActivity activity;
	
	ReadFileTask(TextEditActivity tea) {
		
		activity = tea;
		
	}
	
	@Override
	public void run() {

		try {
			activity.loadFile(activity.filename, activity.coding_set2use);
		} catch (Exception e) {
			AppLogger.fatal("MKK", "TextEditActivity::readFile: " + "Exception during reading file");
			activity.handler.sendMessage(activity.handler.obtainMessage(-1, 2001, -1, "Exception during reading file"));
		}
		
	}
	
}
