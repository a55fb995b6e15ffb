/*
 * Click listener that routes a button press to the editor's handleMenu as the idMenuCoding item,
 * passing no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class CodingMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	CodingMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		activity.handleMenu(null, R.id.idMenuCoding);
		
	}
	
}
