/*
 * Click handler for the rows of the long-press menu dialog: it reads the menu item stored as the
 * row's tag, passes it to the browser's menu handler and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.MenuItem;
import android.view.View;

final class ContextMenuItemClickListener implements View.OnClickListener
{
	final ItemContextMenuLongClickListener listener;
	final MenuDialog menu;
	
	
	ContextMenuItemClickListener(ItemContextMenuLongClickListener listener, MenuDialog dialog)
	{
		this.listener = listener;
		this.menu = dialog;
	}
	
	
	@Override
	public final void onClick(View view)
	{
		if(view != null)
		{
		    MenuItem item = (MenuItem)view.getTag();
		    
		    // An item whose id is Integer.MAX_VALUE is not passed on, but the dialog is still
		    // dismissed.
		    if(item.getItemId() < Integer.MAX_VALUE)
		    	listener.owner.menuChoice(item, -1, false, listener.owner.browserId);

		    menu.dismiss();
		}
	}
}
