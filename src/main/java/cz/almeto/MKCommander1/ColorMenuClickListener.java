/*
 * Click listener that forwards a button press to the editor's handleMenu as the idMenuColor item,
 * with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ColorMenuClickListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	ColorMenuClickListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View view) {
		
		activity.handleMenu(null, R.id.idMenuColor);
		
	}
	
}
