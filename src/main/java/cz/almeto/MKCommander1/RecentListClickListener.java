/*
 * Opens a path picked from the recent list, which reads MKCommander.bookmarks. Like the history
 * picker, it first leaves mode 11, 12, 21 or 50, then dismisses the dialog and navigates.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class RecentListClickListener implements AdapterView.OnItemClickListener {
	final Browser browser;
	final CustomAlertDialog dialog;
	RecentListClickListener(Browser browser, CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if(browser.mode == 11)
			browser.quitFtpMode();
		else if(browser.mode == 12)
			browser.quitSmbMode();
		else if(browser.mode == 21)
			browser.quitDropboxMode();
		else if(browser.mode == 50)
			browser.popSourcePath();
		dialog.dismiss();
		// The position indexes MKCommander.bookmarks directly, so the list shown must match that
		// list's order.
		String path=MKCommander.bookmarks.get(pos);
		browser.onPathChanged(path, null, false);
		
	}

}
