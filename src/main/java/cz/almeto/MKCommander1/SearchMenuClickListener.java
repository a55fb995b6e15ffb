/*
 * Turns a view click into the text edit activity's search command by calling its menu handler.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SearchMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	SearchMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		// No menu item is passed here, only the search menu id.
		activity.handleMenu(null, R.id.idMenuSearch);
		
	}

}
