/*
 * Closes the menu dialog and opens the bookmark screen. Its result comes back to the browser's
 * activity under request code 10001.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarkButtonListener implements View.OnClickListener{
	final Browser browser;
	final CustomAlertDialog dialog;
	BookmarkButtonListener(Browser browser,CustomAlertDialog dialog){
		this.browser = browser;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		Intent myIntent2 = new Intent(browser.appContext, BookmarkActivity.class);
		// Started for a result, so the activity's result handling must match request code 10001.
		browser.activity.startActivityForResult(myIntent2, 10001);				
	}
	

}
