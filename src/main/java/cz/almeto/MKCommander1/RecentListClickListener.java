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
			browser.deleteSelected();
		else if(browser.mode == 12)
			browser.copySelected();
		else if(browser.mode == 21)
			browser.moveSelected();
		else if(browser.mode == 50)
			browser.changePermissions();
		dialog.dismiss();
		String path=MKCommander.recentList.get(pos);
		browser.browseTo(path, null, false);
		
	}

}
