/*
 * Item-click handler for the file list: it looks up the tapped entry, then either completes a
 * pending selection-bar action or opens or selects the entry.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final Browser owner;
	
	
	ItemClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View convertView, int position, long id)
    {
		FileEntry entry;
		
		// If the lookup fails, the handler logs the error, shows a toast and returns before any
		// pending action is touched.
		try
		{
			entry = (FileEntry)owner.adapter.getFileItem(position);
		}
		catch(Exception e)
		{
			AppLogger.fatal("MKK", "myOnItemClickListener::Error: " + e.getMessage());
			Toast.makeText(owner.appContext, R.string.Serious_error_detected_operation_can_not_continue_if_this_happens_repeatedly_please_contact_author_and_report_this_bug_thank_you_, Toast.LENGTH_LONG).show();
			return;
		}
				
		// A value of -1 means nothing is pending; otherwise the low 16 bits hold the action code,
		// and codes other than 5, 6, 8 and 9 stay pending and do nothing here.
		if(owner.pendingAction != -1)
		{
			int action = (int)(owner.pendingAction & 0xffff);
			
			switch(action)
			{
			case 5:
			case 6:
				owner.handleSelectionBarClick(action, position, -1);
				owner.pendingAction = -1;
				break;
				
			// Action 8 leaves pendingAction set, so each later tap goes to it again.
			case 8:
				owner.handleSelectionBarClick(action, position, -1);
				break;
			
			case 9:
				// upper bits hold the position of the first selected item
				int pos = (int)((owner.pendingAction & ~0xffffL) >> 16);
				
				owner.handleSelectionBarClick(action, pos, position);
				owner.pendingAction = -1;
				break;
			}
		}
		else
		{
			// Folders always open; files open in view modes 0 and 2 and toggle their selection in
			// any other mode.
			if(entry.isFolder)
	            owner.openListItem(entry, position);
	        else if((owner.viewMode == 0) || (owner.viewMode == 2))
	        	owner.openListItem(entry, position);
	        else
	        	owner.toggleSelection(entry);
		}
    }
}
