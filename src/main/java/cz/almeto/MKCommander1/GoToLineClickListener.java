/*
 * Forwards a tap on the go-to-line button to the activity's menu handler as the GoToLine menu
 * item, with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class GoToLineClickListener implements View.OnClickListener {
	final TextViewActivity2 activity;
	GoToLineClickListener(TextViewActivity2 activity) {
		this.activity = activity;
	}
	public final void onClick(View view) { activity.handleMenuItem(null, R.id.idMenuGoToLine); }
}
