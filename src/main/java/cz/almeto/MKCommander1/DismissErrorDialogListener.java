/*
 * Click listener that removes the editor's dialog 5002, the one TextEditHandler shows with the
 * error text.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissErrorDialogListener implements View.OnClickListener {

	final TextEditActivity activity;
	
	DismissErrorDialogListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}
	
    @Override
    public void onClick(View v) {
        
    	activity.removeDialog(5002);
    
    }

};
