/*
 * Click listener that forwards a button press to the editor's handleMenu as the idMenuFontSize
 * item, with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FontSizeMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	FontSizeMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		activity.handleMenu(null, R.id.idMenuFontSize);
		
	}

}
