/*
 * Cancel listener that removes the viewer's dialog 5000, the same dialog FontSizeSelectListener2
 * removes after a size is picked.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class FontSizeCancelListener2 implements DialogInterface.OnCancelListener {

	final TextViewActivity2 activity;
	
	FontSizeCancelListener2(final TextViewActivity2 _a) {
		
		activity = _a;
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.removeDialog(5000);
		
	}
	
}
