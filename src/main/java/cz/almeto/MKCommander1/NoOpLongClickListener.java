/*
 * A long-click listener that does nothing and does not consume the event.
 */
package cz.almeto.MKCommander1;

import android.view.View;

//no-op
final class NoOpLongClickListener implements View.OnLongClickListener{
	final Browser browser;
	NoOpLongClickListener(Browser browser){
		this.browser = browser;
	}
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so the view's other handling, such as
		// a following click, can still run.
		return false; //no-op
	}

}
