/*
 * Long-click listener that forwards to the owning browser's panel-menu handler as the long browse
 * action, and always returns true so the long press counts as consumed.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class BrowseLongClickListener implements View.OnLongClickListener
{
	final Browser owner;
	
	
	BrowseLongClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final boolean onLongClick(View v)
	{
		owner.onPanelMenuAction(MKCommander.browseLongAction);			
				
		return(true);
	}
}
