/*
 * Converts a tapped list position into a server-list index by subtracting the header views, then
 * returns it; with no headers, position 2 gives index 2.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class SmbItemClickListener implements AdapterView.OnItemClickListener
{
	final SmbListFragment owner;
	SmbItemClickListener(SmbListFragment owner)
	{
		this.owner=owner;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (position>=0) 
        	owner.returnSelection(position-owner.listView.getHeaderViewsCount());
    }

}
