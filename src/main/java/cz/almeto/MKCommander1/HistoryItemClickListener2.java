/*
 * Writes the filter at the tapped position into the parent's filter field, after passing it
 * through MKCommander.resolveFilter, and closes the dialog. The flag is true for positions 0 to 4
 * and false from 5 on, so position 5 is the first saved history entry.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HistoryItemClickListener2 implements AdapterView.OnItemClickListener {
	final CustomAlertDialog dialog;
	final HistoryDialogClickListener parent;
	final ArrayList<String> history;
	
	HistoryItemClickListener2(HistoryDialogClickListener parent, ArrayList<String> history, CustomAlertDialog dialog) {
		this.parent = parent;
		this.history = history;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
		// the first five entries are the built-in presets
		final String s = MKCommander.resolveFilter(history.get(id),(id <= 4));
		parent.filterEdit.setText(s);
		dialog.dismiss();
	}
}
