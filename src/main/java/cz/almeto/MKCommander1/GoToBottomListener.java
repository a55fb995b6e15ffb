/*
 * Click listener that forwards a button press to the editor's handleMenu as the idMenuBottom item,
 * with no MenuItem.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class GoToBottomListener implements View.OnClickListener {

	final TextEditActivity activity;
	
	GoToBottomListener(final TextEditActivity _activity) {
		
		activity = _activity;
		
	}
	
	@Override
	public void onClick(View v) {

		activity.handleMenu(null, R.id.idMenuBottom);
		
		
	}

}
