/*
 * Runnable that connects the browser to an FTP session. On success it installs an FtpTaskFactory
 * as the listener and loads the listing for path; on a reconnect it also sends the handler a
 * message with what -1, arg1 66682 and arg2 the request id. On failure it posts
 * FtpConnectFailedNotifier.
 */
package cz.almeto.MKCommander1;

import cz.almeto.MKCommander1.Core.FtpTaskFactory;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpConnectRunnable implements Runnable
{
	final Browser owner;
	final FolderInfo session;
	final String path;
	final String user;
	final int requestId;
	final boolean reconnect;
	
	
	/**
	 * Unlike SmbConnectRunnable, requestId comes last here.
	 */
	FtpConnectRunnable(Browser owner, FolderInfo session, String user, String path, boolean reconnect, int requestId)
	{
		this.owner = owner;
		this.session = session;
		this.path = path;
		this.user = user;
		this.reconnect = reconnect;
		this.requestId = requestId;
	}
	
	
	@Override
	public final void run()
	{
		if(owner.connectFtp(session, user))
		{
			owner.listener = new FtpTaskFactory((Browser)owner.self);
			Browser.getSouborsFromFTP(owner, path);
			
			if(reconnect)
				owner.handler.sendMessage(owner.handler.obtainMessage(-1, 66682, requestId));
		}
		else
			owner.handler.post(new FtpConnectFailedNotifier(this));
	}
}
