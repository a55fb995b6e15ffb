/*
 * Click listener that removes dialog 5006, the dialog GoToLineOkListener also closes, without
 * changing the list position.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class GoToLineCancelListener implements View.OnClickListener {

	final TextViewActivity2 activity;
	
	GoToLineCancelListener(final TextViewActivity2 _a) {
		
		activity = _a;
		
	}

	@Override
	public void onClick(View v) {
	
		activity.removeDialog(5006);
		
	}
	
}
