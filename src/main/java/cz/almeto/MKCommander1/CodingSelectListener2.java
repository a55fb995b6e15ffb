/*
 * Item-click listener for the viewer's coding list that drops the loaded lines, stores the chosen
 * charset and rereads the file on a new thread kept in readThread.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class CodingSelectListener2 implements AdapterView.OnItemClickListener {

	final TextViewActivity2 activity;
	
	CodingSelectListener2(final TextViewActivity2 taa) {
		
		activity = taa;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		activity.lines.clear();
		activity.charset = activity.codings[position]; 
		if (activity.filePath != null && activity.filePath.length() > 0 && (activity.lines == null || (activity.lines != null && activity.lines.size() <= 0))) {
			activity.showDialog(5001);
			activity.readThread = new Thread(new CodingReadTask2(this));
			activity.readThread.start();
		}
		
		// Dialog 5005 is removed even when no file path is set and nothing is read.
		activity.removeDialog(5005);

	}
	
}
