/*
 * Click listener that forwards a button press to the editor's handleMenu as the idMenuCreateNew
 * item, with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class CreateNewMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	CreateNewMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		activity.handleMenu(null, R.id.idMenuCreateNew);
		
	}
	
}
