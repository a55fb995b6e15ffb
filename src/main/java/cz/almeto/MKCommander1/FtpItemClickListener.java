/*
 * Turns a tapped list position into an index in the server list by subtracting the header views,
 * then returns it; with one header, position 3 gives index 2.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class FtpItemClickListener implements AdapterView.OnItemClickListener
{
	final FtpListFragment owner;
	FtpItemClickListener(FtpListFragment fragment)
	{
		owner=fragment;
	}
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (position>=0) 
        	owner.returnSelection(position-owner.listView.getHeaderViewsCount());
    }

}
