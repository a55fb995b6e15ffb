/*
 * Forwards a button click to the browser's menu handling, passing id stAnLbtn, no menu item, false
 * and -1.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class StandardButtonListener implements View.OnClickListener {
	final Browser browser;
	StandardButtonListener(Browser browser) {
		this.browser = browser;
	}
	@Override
	public void onClick(View view) {
		browser.menuChoice(null, R.id.stAnLbtn, false, -1);
	}

}
