/*
 * Runs the wrapped save listener to store the edited fields, then returns as the selection the
 * entry's list index, captured when the dialog opened.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FtpEditConnectListener implements View.OnClickListener
{
	final FtpListFragment owner;
	final View.OnClickListener listener;
	final int position;
	
	FtpEditConnectListener(FtpListFragment owner, View.OnClickListener listener, int position)
	{
		this.owner=owner;
		this.listener=listener;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		listener.onClick(v);
		owner.returnSelection(position);
		
	}
}
