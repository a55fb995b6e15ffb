/*
 * Shows a dialog listing filter patterns to pick from. The list starts with "*" and MKCommander's
 * four preset filters, followed by the shared filter history in its stored order. A ListView is
 * inflated, backed by that list and added to the empty dialog's main layout.
 * HistoryItemClickListener2 receives the same list, so a tapped position maps back to its string
 * and the choice is written into filterEdit.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HistoryDialogClickListener implements View.OnClickListener {
	final EditText filterEdit;
	@SuppressWarnings("hiding")
	final Browser owner;
	
	HistoryDialogClickListener(Browser owner, EditText filterEdit) {
		this.owner = owner;
		this.filterEdit = filterEdit;
	}
	
	@Override
	public void onClick(final View v) {
		final CustomAlertDialog dialog = new CustomAlertDialog(owner.appContext, MKCommander.dialogTheme, "MKK");
		dialog.setContentView(R.layout.dialog_empty);
		dialog.setTitle(R.string.history);
		// The list is rebuilt on every click, so entries added to the history since the last
		// opening appear.
		final ArrayList<String> history = new ArrayList<String>();
		history.add("*");
		history.add(MKCommander.picturesFilter);
		history.add(MKCommander.musicFilter);
		history.add(MKCommander.videoFilter);
		history.add(MKCommander.documentsFilter);
		// A null history is treated as empty. With three saved entries the list has eight rows, at
		// positions 0 to 7.
		for (int i = 0; MKCommander.filterHistory != null && i < MKCommander.filterHistory.size(); i++) history.add(MKCommander.filterHistory.get(i));
		final LinearLayout alertMessageLayout = (LinearLayout) dialog.findViewById(R.id.dialog_empty_MainLayout);
		final LayoutInflater vi = (LayoutInflater) owner.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ListView lv = (ListView) vi.inflate(R.layout.inf_listview, null);
		lv.setAdapter(new ArrayAdapter<String>(owner.appContext, R.layout.dialog_listitem, history));
		lv.setOnItemClickListener(new HistoryItemClickListener2(this, history, dialog));
		alertMessageLayout.addView(lv);
		dialog.setOnCancelListener(new HistoryCancelListener2(this, dialog));
		dialog.show();
	}
}
