/*
 * Runnable posted by SmbConnectRunnable when connecting fails: it shows the SMB connection error
 * in dialog 50024 and sends the browser back to "/".
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class SmbConnectFailedNotifier implements Runnable
{
	final SmbConnectRunnable task;
	
	
	SmbConnectFailedNotifier(SmbConnectRunnable task)
	{
		this.task = task;
	}
	
	
	@Override
	public final void run()
	{
		// Dialog 50001 is removed only on a first connect, not on a reconnect.
		if(!task.reconnect)
			task.owner.activity.removeDialog(50001);
		
		Bundle bundle = new Bundle();
		bundle.putString("error", task.owner.appContext.getString(R.string.Cant_establish_smb_connection));
		task.owner.createDialog(50024, bundle);
		task.owner.onPathChanged("/", null, true);
	}
}
