/*
 * Cancel listener that removes the editor's dialog 5000, the same dialog FontSizeSelectListener
 * removes after a size is picked.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class FontSizeCancelListener implements DialogInterface.OnCancelListener {

	final TextEditActivity activity;
	
	FontSizeCancelListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		activity.removeDialog(5000);
		
	}
	
}
