/*
 * Background job that reads the viewer's filePath with its charset; any exception is logged and
 * sent to the handler as an arg1 2001 message whose obj holds the error text.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class ReadFileTask2 implements Runnable {

	final TextViewActivity2 activity;
	
	ReadFileTask2(TextViewActivity2 _a) {
		
		activity = _a;
		
	}
	
	@Override
	public void run() {

		try {
			activity.readFile(activity.filePath, activity.charset);
		} catch (Exception e) {
			AppLogger.fatal("MKK", "TextViewActivity2::readFile: " + "Exception during reading file");
			activity.handler.sendMessage(activity.handler.obtainMessage(-1, 2001, -1, "Exception during reading file"));
		}
		
	}
	
}
