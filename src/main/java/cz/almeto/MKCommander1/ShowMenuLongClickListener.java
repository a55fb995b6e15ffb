/*
 * Long-click listener that calls the browser's onResume and returns true, which consumes the long
 * press.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ShowMenuLongClickListener implements View.OnLongClickListener
{
	final Browser owner;
	
	
	ShowMenuLongClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final boolean onLongClick(View v)
	{
		owner.onResume();
			
		return(true);
	}
}
