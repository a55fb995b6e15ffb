/*
 * Turns a view click into the text edit activity's save command by calling its menu handler.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SaveMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	SaveMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		// No menu item is passed here, only the save menu id.
		activity.handleMenu(null, R.id.idMenuSave);
		
	}
	
}
