/*
 * Runnable that connects the browser to a Dropbox session and installs DropboxOperations as its
 * listener. With no access tokens it messages the handler (what -1, arg1 66708, arg2 the panel
 * id); otherwise it loads the folder at path.
 */
package cz.almeto.MKCommander1;

import com.dropbox.client2.android.AndroidAuthSession;

import cz.almeto.MKCommander1.Core.DropboxOperations;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class ProtocolConnectRunnable implements Runnable
{
	final Browser owner;
	final FolderInfo session;
	final String path;
	final String user;
	final int requestId;
	final boolean reconnect;
	
	
	ProtocolConnectRunnable(Browser owner, int requestId, FolderInfo session, String user, String path,
			boolean reconnect)
	{
		this.owner = owner;
		this.requestId = requestId;
		this.session = session;
		this.path = path;
		this.user = user;
		this.reconnect = reconnect;
	}
	
	
	@Override
	public final void run()
	{
		if(owner.connectDropbox(session, user))
		{
			owner.listener = new DropboxOperations((Browser)owner.self);
			if(((AndroidAuthSession)owner.dropboxApi.getSession()).getAccessTokenPair() == null)
				owner.handler.sendMessage(owner.handler.obtainMessage(-1, 66708, owner.browserId));
			else
				Browser.loadDropboxFolder(owner, path);
			
			// A reconnect also sends 66682 with the request id, the same message the FTP and SMB
			// runnables send.
			if(reconnect)
				owner.handler.sendMessage(owner.handler.obtainMessage(-1, 66682, requestId));
		}
		else
			owner.handler.post(new SmbConnectErrorHandler(this));
	}
}
