/*
 * Default handler for a loader. Start, result and stop codes run the loader's static hooks, and a
 * result also passes the loader's payload field to its listener; other codes are ignored.
 */
package cz.almeto.SharedLibrary.scan;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	final BaseLoader owner;

	
	MessageHandler(BaseLoader owner)
	{
		this.owner = owner;
	}


	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == 444000000)
		{
			BaseLoader.onStart();
		}
		else
		if (message.what == 444000001)
		{
			BaseLoader.onResult();
			if (owner.listener != null)
			{
				owner.listener.onImportResult( owner.payload );
			}
		}
		else
		if (message.what == 444000002)
		{
			BaseLoader.onStop();
		}
	}
}
