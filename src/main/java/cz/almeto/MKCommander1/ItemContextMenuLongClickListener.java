/*
 * Long-press handler for list rows. It shows the row's actions in a MenuDialog titled with the
 * entry's name, fills the menu through the browser's populateMenu and wires it to
 * ContextMenuItemClickListener.
 */
package cz.almeto.MKCommander1;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;

final class ItemContextMenuLongClickListener implements AdapterView.OnItemLongClickListener
{
	final Browser owner;
	
	
	ItemContextMenuLongClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> p, View view, int pos, long id)
	{
		boolean res;
		
		// Returns false without showing anything when this panel is not active or the position is
		// out of range, so the long press stays unconsumed.
		if((owner.browserId != owner.controller.activePanel) || (pos < 0) || (pos >= owner.adapter.getCount()))
		{
			AppLogger.warning("MKK", "onCreateContextMenu - pozice OutofBounds");
			res = false;
		}
		else
		{
			FileEntry entry = (FileEntry)owner.adapter.getFileItem(pos);
			File file = null;
			String path = null;
			
			try
			{
				file = new File(owner.currentPath);
				path = file.getCanonicalPath();
			}
			catch(Exception e) { path = file.getAbsolutePath(); }
			
			// A fresh menu from StorageUtils is filled instead of a system context menu. It is
			// then handed to the dialog together with the handler that dispatches the item and
			// dismisses the dialog.
			Menu menu = StorageUtils.createOptionsMenu(owner.appContext);

	        MenuDialog dialog = new MenuDialog(owner.appContext, entry.getName());
	        owner.populateMenu(menu, pos, entry, path);
	        dialog.setMenu(menu, new ContextMenuItemClickListener(this, dialog));
	        dialog.show();
			res = true;
		}
		
		return(res);
	}
}
