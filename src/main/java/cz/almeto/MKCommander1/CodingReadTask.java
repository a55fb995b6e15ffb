/*
 * Background job started by CodingSelectListener that reloads the editor's file with the newly
 * chosen coding; any exception is logged and sent to the handler as an arg1 2001 message whose obj
 * holds the error text.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class CodingReadTask implements Runnable {

	final CodingSelectListener parent;
	
	CodingReadTask(CodingSelectListener teA) {
		
		parent = teA;
		
	}
	
	@Override
	public void run() {

		try {
			
			parent.activity.loadFile(parent.activity.filename, parent.activity.coding_set2use);
			
		} catch (Exception e) {

			AppLogger.fatal("MKK", "TextEditActivity::readFile: " + "Exception during reading file");
			parent.activity.handler.sendMessage(parent.activity.handler.obtainMessage(-1, 2001, -1, "Exception during reading file"));

		}
		
	}

	
}
