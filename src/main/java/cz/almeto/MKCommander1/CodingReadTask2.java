/*
 * Background job started by CodingSelectListener2 that rereads the viewer's file with the chosen
 * charset; failures are logged and reported to the viewer's handler as arg1 2001 with the error
 * text in obj.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class CodingReadTask2 implements Runnable {

	final CodingSelectListener2 parent;
	
	CodingReadTask2(CodingSelectListener2 teA) {
		
		parent = teA;
		
	}
	
	@Override
	public void run() {

		try {
			
			parent.activity.readFile(parent.activity.filePath, parent.activity.charset);
			
		} catch (Exception e) {

			AppLogger.fatal("MKK", "TextViewActivity2::readFile: " + "Exception during reading file");
			parent.activity.handler.sendMessage(parent.activity.handler.obtainMessage(-1, 2001, -1, "Exception during reading file"));

		}
		
	}

	
}
