/*
 * Adapts the shared mounts list for this app. Item clicks go to a MountItemClickListener, and a
 * long press shows a five-entry context menu whose group id carries the list position. The show
 * entry (id 5000) opens a mount dialog for that position, with its positive button handled by
 * MountSelectListener; other ids go to the parent class. Items with mode -1 get no dialog and an
 * empty context menu.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.UI.MountsActivity;

/**
 * MKC variant of MountsActivity with its own item click handling and context menu
 */
public class MountsActivityMKC extends MountsActivity {
	



	/**
	 * MKC special listener for item clicks
	 * */
	@Override
	protected final AdapterView.OnItemClickListener createItemClickListener() {
		final AdapterView.OnItemClickListener res = new MountItemClickListener(this);
		return res;
	}

	
	/**
	 * Show the dialog to manage the selected item
	 * @param selitemI position of the item
	 * */
	
	protected final void  showItemDialog(final int selitemI) {
		
		
		ListItem selitem = (ListItem) adapter.getItem(selitemI);
		
		if(selitem.mode ==-1)
			return;
		
		dialogArgs=new Bundle ();
		dialogArgs.putInt("item", selitemI);
		CustomAlertDialog mountDialog=(CustomAlertDialog) createMountDialog(false);
		
		mountDialog.setPositiveButton(getString(CommonIds.mountAction), new MountSelectListener( this, mountDialog, selitemI, selitem));
		mountDialog.show();
	}
	
	
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()){
        case 5000: {
	        // The group id was set to the list position in onCreateContextMenu, so it identifies
	        // the chosen item.
	        int selitem = item.getGroupId();
	        showItemDialog(selitem);
        	break;
        	}
            default:
            	super.onContextItemSelected(item);
        }
        // Returns true for every id, including those passed to the parent, so the selection always
        // counts as handled.
        return true;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
		ListItem selitem = (ListItem) adapter.getItem(info.position);
		if(selitem.mode ==-1)
			menu.clear();
		else {
			// Order values 1..5 keep the entries in this sequence; of ids 5000..5004, only 5000 is
			// handled in this class.
			int i=0;
			menu.add(info.position, 5000, ++i,  CommonIds.showMount);
			menu.add(info.position, 5001, ++i,  CommonIds.editMount);
			menu.add(info.position, 5002, ++i,  getString(CommonIds.mountAction));
			menu.add(info.position, 5003, ++i, getString(CommonIds.mountProperties));
			menu.add(info.position, 5004, ++i, getString(CommonIds.mountDetails));
			}
    }
  

 
}
