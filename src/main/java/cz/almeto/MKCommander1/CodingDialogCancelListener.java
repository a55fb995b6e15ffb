/*
 * Cancel listener that removes the editor's dialog 5005, the same id CodingSelectListener removes
 * after a coding is picked.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class CodingDialogCancelListener implements DialogInterface.OnCancelListener {

	final TextEditActivity activity;
	
	CodingDialogCancelListener(final TextEditActivity taa) {
		
		activity = taa;
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.removeDialog(5005);
		
	}
	
}
