/*
 * Click listener that stores the current text's hash as initial_hashcode, closes dialog 5004 and
 * then asks handleMenu for the create-new item, without writing a file.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SaveAndNewListener implements View.OnClickListener  {

	final TextEditActivity activity;
	
	SaveAndNewListener(TextEditActivity tea) {
		
		activity = tea;
		
	}
	
	@Override
	public void onClick(View v) {
		
		String txt = activity.textEdit.getText().toString();
		activity.initial_hashcode = txt.hashCode();
		activity.removeDialog(5004);
		activity.handleMenu(null, R.id.idMenuCreateNew);
		
	}

}
