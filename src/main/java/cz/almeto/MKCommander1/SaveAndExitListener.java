/*
 * Click listener that records the hash of the current text in initial_hashcode, removes dialog
 * 5004 and then runs the activity's back handling; it writes no file itself.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SaveAndExitListener implements View.OnClickListener {

	final TextEditActivity activity;
	
	SaveAndExitListener(TextEditActivity _teA) {
		
		activity = _teA;		
		
	}
	
	@Override
	public void onClick(View v) {
		
		String txt = activity.textEdit.getEditableText().toString();
		activity.initial_hashcode = txt.hashCode();
		activity.removeDialog(5004);
		activity.onBackPressed();		
		
		
	}

}
