/*
 * Cancel listener that removes dialog 5006 when it is cancelled, matching what the OK and cancel
 * click listeners do.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class GoToLineDismissListener implements DialogInterface.OnCancelListener {
	
	final TextViewActivity2 activity;
	
	GoToLineDismissListener(final TextViewActivity2 _activity) {
		
		activity = _activity;
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.removeDialog(5006);
		
	}	

}
