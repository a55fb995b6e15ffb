/*
 * Cancel listener that removes dialog 5004, the same dialog the save click listeners remove.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class SaveDialogCancelListener implements DialogInterface.OnCancelListener {

    final TextEditActivity activity;
	
	SaveDialogCancelListener(final TextEditActivity _teA) {
		
		activity = _teA;
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {

		activity.removeDialog(5004);
		
	}

}
