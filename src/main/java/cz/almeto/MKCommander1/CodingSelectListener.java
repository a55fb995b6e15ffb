/*
 * Item-click listener for the editor's coding list: when the text is unmodified it stores the
 * chosen coding and reloads the file on a background thread, otherwise it refuses with a toast.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class CodingSelectListener implements AdapterView.OnItemClickListener {

	final TextEditActivity activity;
	
	CodingSelectListener(final TextEditActivity taa) {
		
		activity = taa;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (!activity.isModified()) {
			activity.fileContent = null;
			activity.coding_set2use = activity.coding[position]; 
			if (activity.filename != null && activity.filename.length() > 0 && activity.fileContent == null) {
				// Dialog 5001 is shown before the read starts; TextEditHandler removes it when the
				// load or error message arrives.
				activity.showDialog(5001);
				new Thread(new CodingReadTask(this)).start();
			}
		} else {
			Toast.makeText(activity.c,activity.getString(R.string.Text_was_modified_cant_change_coding), Toast.LENGTH_LONG).show();
		}		

		// Runs in both branches, so the coding list closes even when the change was refused.
		activity.removeDialog(5005);

	}
	
}
