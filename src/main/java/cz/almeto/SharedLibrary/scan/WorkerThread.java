/*
 * Base worker thread holding a tag, a handler and a stop flag. reportError logs each message under
 * the class name and appends it to errorMessage, newline-separated, so every error of a run is
 * kept. isStopped also honours interrupts.
 */
package cz.almeto.SharedLibrary.scan;

import android.os.Handler;
import android.util.Log;

public class WorkerThread extends Thread
{
	protected String tag;
	protected Handler handler;
	protected boolean stopped;
	protected String errorMessage;

	
	protected WorkerThread()
	{
		this.tag = "";
		this.handler = null;
		this.stopped = false;
		this.errorMessage = null;
	}
	
	
	protected final void reportError(String errorMessage)
	{
		Log.e( this.getClass().getSimpleName(), errorMessage != null ? errorMessage : "Unknown error" );

		if (this.errorMessage == null)
		{
			this.errorMessage = errorMessage;
		}
		else
		{
			this.errorMessage += "\n" + errorMessage;
		}
	}
	
	
	protected final boolean isStopped()
	{
		return this.stopped || this.isInterrupted();
	}
}
