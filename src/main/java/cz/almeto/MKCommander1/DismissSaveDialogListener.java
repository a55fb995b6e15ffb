/*
 * Click listener that removes dialog 5004, the dialog SaveFileClickListener shows again when the
 * chosen file path already exists.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissSaveDialogListener implements View.OnClickListener {

    final TextEditActivity activity;
    
    DismissSaveDialogListener(final TextEditActivity _teA) {

        activity = _teA;
        
    }
    
    @Override
    public void onClick(View v) {
        
       	activity.removeDialog(5004);

    }

}
