/*
 * Opens a list dialog of path choices for an input field: "*", four fixed locations, then the
 * saved search pattern history. HistoryItemClickListener writes the chosen entry back into this
 * listener's input field. HistoryCancelListener dismisses the dialog if it is cancelled.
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

//History button
final class HistoryButtonListener implements View.OnClickListener {
	final Browser browser;
	final EditText input;
	HistoryButtonListener(Browser browser, EditText input){
		this.browser = browser;
		this.input = input;
	}
	@Override
	public void onClick(View v) {
		// A new dialog is built on every click, so the history list is reread each time.
		final CustomAlertDialog dialog1 = new CustomAlertDialog(browser.appContext, MKCommander.dialogTheme, "MKK");
		dialog1.setContentView(R.layout.dialog_empty);
		dialog1.setTitle(R.string.history);
		ArrayList<String> paths = new ArrayList<String>();
		// Exactly five fixed entries fill positions 0 to 4. HistoryItemClickListener relies on
		// that count to tell them apart from history.
		paths.add("*");
		paths.add(MKCommander.rootPath);
		paths.add(MKCommander.sdcardPath);
		paths.add(MKCommander.dataPath);
		paths.add(MKCommander.mediaPath);
		// A null history list is skipped, leaving only the five fixed entries.
		for(int i1=0;MKCommander.searchPatternHistory!=null && i1<MKCommander.searchPatternHistory.size();i1++){
			paths.add(MKCommander.searchPatternHistory.get(i1));
		}			
		LinearLayout mainLayout = (LinearLayout)dialog1.findViewById(R.id.dialog_empty_MainLayout);
		LayoutInflater inflater = (LayoutInflater)browser.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listLayout = inflater.inflate(R.layout.inf_listview, null);
		ListView lv = (ListView) listLayout;
		lv.setAdapter(new ArrayAdapter<String>(browser.appContext, R.layout.dialog_listitem, paths));
		// The same list goes to the adapter and the click listener, so a row's position matches
		// the entry it shows.
		lv.setOnItemClickListener(new HistoryItemClickListener(this, paths, dialog1));
		mainLayout.addView(lv);
		dialog1.setOnCancelListener(new HistoryCancelListener(this, dialog1));
		dialog1.show();								
	}
	

}
