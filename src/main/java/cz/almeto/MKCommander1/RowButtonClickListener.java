/*
 * Click handler for the image button in a list row. It finds the row's entry through the RowHolder
 * tag and makes this panel active. It then either completes a pending selection-bar action or
 * opens or selects the entry.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.ImageView;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filelist.RowHolder;

final class RowButtonClickListener implements View.OnClickListener
{
	final Browser owner;
	
	
	RowButtonClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
    public final void onClick(View v)
	{
	    ImageView imageView = (ImageView)v;
	
	    if (v != null)
		{
			FileEntry entry;
			int pos;

			// The outer catch handles a missing or wrong tag, and the inner one a failed adapter
			// lookup; in either case the error is logged and the click is ignored.
			try
			{
                RowHolder tmpHolder = (RowHolder)imageView.getTag();

				try
				{
					entry = (FileEntry)owner.adapter.getFileItem(tmpHolder.position);
					pos = tmpHolder.position;
					AppLogger.warning("MKK", String.format("myRowButtonHandler::pos=%d, name=%s", pos, entry.getName()));
				}
				catch(Exception e)
				{
					AppLogger.fatal("MKK", "myRowButtonHandler()::Error holder==null or pos OutOfBounds");
					return;
				}
			}
			catch(Exception e)
			{
				String msg = e.getMessage();

				if(msg != null)
				{
					AppLogger.fatal("MKK", "myRowButtonHandlerError::Error: " + msg);
					return;
				}

				AppLogger.fatal("MKK", "myRowButtonHandlerError::Unspecified error");
				return;
			}

			// Tapping a row button in the inactive panel first makes that panel active, then
			// handles the tap.
			if(owner.browserId != owner.controller.activePanel)
			{
				owner.controller.activePanel = owner.browserId;
				owner.controller.setActivePanel(owner.controller.activePanel);
			}

            // Uses the same encoding as the list item click: -1 means nothing pending, the low 16
            // bits are the action, and for action 9 the upper bits hold the first position.
            if(owner.pendingAction != -1)
            {
                int action = (int)(owner.pendingAction & 0xffff);

                switch(action)
                {
                    case 5:
                    case 6:
                        owner.handleSelectionBarClick(action, pos, -1);
                        owner.pendingAction = -1;
                        break;

                    case 8:
                        owner.handleSelectionBarClick(action, pos, -1);
                        break;

                    case 9:
                        // upper bits hold the position of the first selected item
                        int pos2 = (int)((owner.pendingAction & ~0xffffL) >> 16);

                        owner.handleSelectionBarClick(action, pos2, pos);
                        owner.pendingAction = -1;
                        break;
                }
            }
            else
            {
                // Unlike the item click, files toggle their selection in view modes 1 and 2 and
                // open otherwise, so in mode 2 tapping a row opens a file while tapping its button
                // selects it.
                if(entry.isFolder)
                    owner.openListItem(entry, pos);
                else if((owner.viewMode == 1) || (owner.viewMode == 2))
                	owner.toggleSelection(entry);
                else
                	owner.openListItem(entry, pos);
            }
		}
    }
}
