/*
 * Base for loader threads that report back through a Handler: postResult, notifyStarted and
 * notifyStopped wrap a payload or the loader itself in a message. isCancelled combines a cancel
 * flag with the thread's interrupt state, so work can stop between steps.
 */
package cz.almeto.SharedLibrary.scan;

import android.content.Context;
import android.os.Handler;

import cz.almeto.SharedLibrary.tasks.TaskResultListener;

public class BaseLoader extends Thread
{
	protected TaskResultListener listener;
	protected Context context;
	protected Handler handler;
	protected Object payload;
	protected boolean cancelled;


	public BaseLoader(Context context, Handler handler)
	{
		this.payload = null;
		this.listener = null;
		this.cancelled = false;
		this.context = context;
		
		if (handler != null)
		{
			this.handler = handler;
		}
		else
		{
			// Without a caller's handler, a MessageHandler bound to this loader is built on the
			// constructing thread, so handler is never null after construction.
			this.handler = new MessageHandler(this);
		}
	}

	
	protected static void onStart()
	{
	}
	
	
	protected static void onResult()
	{
	}

	
	protected static void onStop()
	{
	}


	protected final void postResult(Object payload)
	{
		if (handler != null)
		{
			handler.sendMessage( handler.obtainMessage(444000001, 444000001, -1, payload) );
		}
	}


	protected final void notifyStarted()
	{
		if (handler != null)
		{
			handler.sendMessage( handler.obtainMessage(444100001, 444100001, -1, this) );
		}
	}


	protected final void notifyStopped()
	{
		if (handler != null)
		{
			handler.sendMessage( handler.obtainMessage(444100002, 444100002, -1, this) );
		}
	}


	protected final boolean isCancelled()
	{
		return this.cancelled || this.isInterrupted();
	}

}
