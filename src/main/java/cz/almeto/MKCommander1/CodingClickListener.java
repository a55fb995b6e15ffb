/*
 * Forwards a tap on the coding button to the activity's menu handler as the Coding menu item, with
 * no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class CodingClickListener implements View.OnClickListener {
	final TextViewActivity2 activity;
	CodingClickListener(TextViewActivity2 activity) {
		this.activity = activity;
	}
	public final void onClick(View view) { activity.handleMenuItem(null, R.id.idMenuCoding); }
}
