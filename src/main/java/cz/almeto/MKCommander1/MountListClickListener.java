/*
 * Navigates the browser to the storage root picked from a list, then closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;

final class MountListClickListener implements AdapterView.OnItemClickListener {
	final Browser browser;
	final CustomAlertDialog dialog;
	MountListClickListener(Browser browser, CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}	
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The position indexes MKCommander.storageRoots directly, so the list adapter must show
		// the roots in the same order.
		ListItem mountpoint=MKCommander.storageRoots.get(pos);
		String path=mountpoint.path;
		browser.onPathChanged(path, null, false);
		dialog.dismiss();
		
	}

}
