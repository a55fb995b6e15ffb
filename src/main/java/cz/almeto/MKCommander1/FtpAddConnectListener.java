/*
 * Runs the wrapped save listener, which appends server to owner.servers, then finds that entry in
 * the list and returns its index through owner.returnSelection.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpAddConnectListener implements View.OnClickListener
{
	final FtpListFragment owner;
	final View.OnClickListener listener;
	final FolderInfo server;
	FtpAddConnectListener(FtpListFragment owner, View.OnClickListener listener, FolderInfo server)
	{
		this.owner=owner;
		this.listener=listener;
		this.server=server;
	}
	@Override
	public void onClick(View v) {
		// Must run first, because the entry is only in the list after saving and the search below
		// would otherwise find nothing.
		listener.onClick(v);
		// Matches by identity (==), not equals, so only this exact object counts; if it is absent,
		// no selection is returned.
		for (int i=0;i<owner.servers.size();i++)
			if (owner.servers.get(i)==server)
			{
				owner.returnSelection(i);
				break;
			}
		
	}
}
