/*
 * Edit-button handler for one list row: it asks the fragment to edit the entry at this row's
 * position, passing command 1, the fragment's edit id.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FtpEditClickListener implements View.OnClickListener
{
	final FtpListAdapter2 owner;
	final int position;
	
	FtpEditClickListener(FtpListAdapter2 owner, int position)
	{
		this.owner=owner;
		this.position=position;
	}
	@Override
	public void onClick(View v)
	{
		owner.owner.handleAction(null, 1, position);
	}

}
