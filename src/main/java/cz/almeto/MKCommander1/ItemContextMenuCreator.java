/*
 * Builds the context menu for a long-pressed list row by passing the row's entry and the resolved
 * current folder to the browser's populateMenu.
 */
package cz.almeto.MKCommander1;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;

final class ItemContextMenuCreator implements View.OnCreateContextMenuListener
{
	final Browser owner;
	
	
	ItemContextMenuCreator(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo m)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) m;
		int pos = info.position;
				
		// When this panel is not the active one or the position is outside the adapter's range,
		// only a warning is logged and no items are added.
		if((owner.browserId != owner.controller.activePanel) || (pos < 0) || (pos >= owner.adapter.getCount()))
			AppLogger.warning("MKK", "onCreateContextMenu - pozice OutofBounds");
		else
		{
			FileEntry entry = (FileEntry)owner.adapter.getFileItem(pos);
			File file = null;
			String path = null;
			
			// The canonical path resolves links and ".." segments; if that throws, the absolute
			// path is used instead.
			try
			{
				file = new File(owner.currentPath);
				path = file.getCanonicalPath();
			}
			catch(Exception e) { path = file.getAbsolutePath(); }
			
	        owner.populateMenu(menu, pos, entry, path);
		}
	}
}
