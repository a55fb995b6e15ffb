/*
 * Click listener that forwards every click to the owning browser's panel-menu handler as the
 * browse action, whatever view was clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class BrowseClickListener implements View.OnClickListener
{
	final Browser owner;
	
	
	BrowseClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onClick(View v)
	{
		owner.onPanelMenuAction(MKCommander.browseAction);			
	}
}
