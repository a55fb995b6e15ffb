package cz.almeto.SharedLibrary.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.HttpFetcher;
import cz.almeto.SharedLibrary.scan.WorkerThread;

/**
 * Downloads the developer's message (a text whose characters 4..23 hold its date "yyyy-MM-dd HH:mm:ss")
 * and hands it to the handler: 555000 with the text when there is a message to show, 555001 when there
 * is none (download failed, or the message is not newer than the one read last, kept in the
 * preferences under "lastMesDateKey"). With showAlways the message is shown even when it was read.
 */
public final class DownloadTask extends WorkerThread
{
	public static final int MSG_MESSAGE = 555000;
	public static final int MSG_NO_MESSAGE = 555001;

	final Context context;
	final String url;
	final String prefsName;
	final boolean showAlways;

	public DownloadTask(Context context, String url, String tag, String prefsName, boolean showAlways, Handler handler)
	{
		super();
		this.context = context;
		this.url = url;
		this.tag = tag;
		this.prefsName = prefsName;
		this.showAlways = showAlways;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		String text = null;
		try
		{
			String address = url.contains("://") ? url : "http://" + url;
			HttpFetcher fetcher = new HttpFetcher(tag);
			if (fetcher.openConnection(address))
			{
				text = fetcher.receiveData();
				fetcher.connection.disconnect();
			}
			if (text != null && !showAlways && !isNewer(text))
			{
				text = null;
			}
		}
		catch (Exception e)
		{
			reportError(e.getMessage());
			AppLogger.error(tag, "DownloadTask::Error: " + e.getMessage());
			text = null;
		}
		if (isStopped() || handler == null)
		{
			return;
		}
		if (text != null && text.length() > 0)
		{
			handler.sendMessage(handler.obtainMessage(MSG_MESSAGE, MSG_MESSAGE, 0, text));
		}
		else
		{
			handler.sendMessage(handler.obtainMessage(MSG_NO_MESSAGE, MSG_NO_MESSAGE, 0, null));
		}
	}

	/**
	 * @return true when the message is dated after the message read last
	 */
	private boolean isNewer(String text)
	{
		try
		{
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.substring(4, 23));
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			long lastRead = Long.parseLong(prefs.getString("lastMesDateKey", "0"));
			return date.getTime() > lastRead;
		}
		catch (Exception e)
		{
			// no date in the message: it is shown
			return true;
		}
	}
}
