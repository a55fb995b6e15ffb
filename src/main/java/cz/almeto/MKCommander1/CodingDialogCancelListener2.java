/*
 * Cancel listener for the viewer activity that removes dialog 5005, the id CodingSelectListener2
 * also removes after a coding choice.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class CodingDialogCancelListener2 implements DialogInterface.OnCancelListener {

	final TextViewActivity2 activity;
	
	CodingDialogCancelListener2(final TextViewActivity2 taa) {
		
		activity = taa;
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.removeDialog(5005);
		
	}
	
}
