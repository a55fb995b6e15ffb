package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Forwards a tap on the search button to the activity's menu handler as the Search menu item, with
 * no MenuItem.
 */
final class SearchClickListener2 implements View.OnClickListener {
	final TextViewActivity2 activity;
	SearchClickListener2(TextViewActivity2 activity) {
		this.activity = activity;
	}
	public final void onClick(View view) { activity.handleMenuItem(null, R.id.idMenuSearch); }
}
