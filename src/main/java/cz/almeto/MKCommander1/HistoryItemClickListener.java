/*
 * Handles a tap in the history list: it formats the chosen entry, writes it into the owner's input
 * field and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryButtonListener owner;
	final ArrayList<String> items;
	final CustomAlertDialog dialog;
	HistoryItemClickListener(HistoryButtonListener owner, ArrayList<String> paths, CustomAlertDialog dialog){
		this.owner = owner;
		items = paths;
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Positions 0 to 4 are the five fixed entries added by HistoryButtonListener. Position 5
		// is the first saved pattern, so it gets false.
		boolean isPredefined = pos <= 4;
		String path=MKCommander.formatPath(items.get(pos),isPredefined);
		owner.input.setText(path);
		dialog.dismiss();
	}

}
