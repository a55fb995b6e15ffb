/*
 * Click listener that removes dialog 5002 from the viewer activity, the same id the editor uses
 * for its error dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissErrorDialogListener2 implements View.OnClickListener {

	final TextViewActivity2 activity;
	
	DismissErrorDialogListener2(final TextViewActivity2 _a) {
		
		activity = _a;
		
	}
	
    @Override
    public void onClick(View v) {
        
    	activity.removeDialog(5002);
    
    }

};
