/*
 * Click listener that forwards a button press to the viewer's handleMenuItem as the idMenuTop
 * item, with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class GoToTopListener implements View.OnClickListener {

	final TextViewActivity2 activity;
	
	GoToTopListener(final TextViewActivity2 _activity) {
		
		activity = _activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.handleMenuItem(null, R.id.idMenuTop);		
		
	}

}
