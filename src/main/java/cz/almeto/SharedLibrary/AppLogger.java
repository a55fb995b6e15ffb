package cz.almeto.SharedLibrary;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Utility class produced for easier implementation of internal logging.
 */
public final class AppLogger
{
	/** file where all the data are being written */
	public static File logFile = null;

	/** Writer used for writing */
	static BufferedWriter writer = null;

	/** Init flag */
	static boolean initialized = false;

	/** Flag set when the external storage is not mounted and the log goes only to the system log */
	public static boolean mediaUnavailable = false;

	/** Tag used for the logger's own errors */
	static String logTag = null;

	/** Callback which signals when a fatal error occurs */
	static ErrorListener errorListener = null;

	/**
	 * Constructor
	 * 
	 * @param logFile
	 *            File where data should be appended
	 * @param tag
	 *            Tag for parent's logging methods
	 */
	public AppLogger(File logFile, String tag)
	{
		logTag = tag;
		BufferedWriter oldWriter = writer;
		openLogFile(logFile, false);

		if ((oldWriter != null) && (oldWriter != writer))
		{
			try
			{
				oldWriter.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Resets the logger; does nothing
	 */
	public static void reset()
	{
	}

	/** Writes a message int ERROR log */
	public static void error(String tag, String msg)
	{
		writeLog(4, tag, msg);
	}

	/** Writes a message into INFO log */
	public static void info(String tag, String msg)
	{
		writeLog(2, tag, msg);
	}

	/** Writes a message into WARNING log */
	public static void warning(String tag, String msg)
	{
		writeLog(3, tag, msg);
	}

	/** Writes a message into DEBUG log */
	public static void debug(String tag, String msg)
	{
		writeLog(1, tag, msg);
	}

	/** Writes a message into FATAL log */
	public static void fatal(String tag, String msg)
	{
		writeLog(5, tag, msg);
	}

	/**
	 * Switches for a new logging file
	 * 
	 * @param newLogFile
	 *            New logging file
	 */
	public static void switchFile(File newLogFile)
	{
		try
		{
			writer.close();
		}
		catch (Exception e)
		{
		}

		openLogFile(newLogFile, true);
	}

	/**
	 * Opens a logging file in order to write into it later
	 * 
	 * @param logFile
	 *            File to be opened, used if no log file is set yet or a replacement is forced
	 * @param forceReplacement
	 *            Makes logFile the log file and moves its current content to a ".bak" file
	 */
	private static void openLogFile(File logFile, boolean forceReplacement)
	{
		try
		{
			if ((AppLogger.logFile == null) || forceReplacement)
			{
				if (!logFile.getParentFile().exists())
					logFile.getParentFile().mkdirs();

				AppLogger.logFile = logFile.getAbsoluteFile();
			}

			if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			{
				// open dummy writer. Log will be written only to system log
				writer = new BufferedWriter(new FileWriter("/dev/null", true));
				mediaUnavailable = true;
				throw new Exception("Media /sdcard not mounted, MKC will log only to system log");
			}

			if ((AppLogger.logFile.length() >= 524288L) || forceReplacement)
				AppLogger.logFile.renameTo(new File(AppLogger.logFile.getAbsolutePath() + ".bak"));

			writer = new BufferedWriter(new FileWriter(AppLogger.logFile, true));
			mediaUnavailable = false;
		}
		catch (Exception e)
		{
			Log.e(logTag, "MyLogger::Init::Error: " + e.getMessage());
		}

		initialized = true;
	}

	/**
	 * Writes a message into the log file; warnings, errors and fatal errors are written into the system's log too
	 * 
	 * @param type
	 *            Message type: Verbose = 0, Debug = 1, Info = 2, Warning = 3, Error = 4, Fatal = 5
	 * @param tag
	 *            Message tag - from where the message was called
	 * @param msg
	 *            Log message
	 */
	private static void writeLog(int type, String tag, String msg)
	{
		if ((writer == null) && (!initialized))
			openLogFile(AppLogger.logFile, false);

		try
		{
			Date now = new Date(System.currentTimeMillis());
			String date = String.format("%02d%02d%02d %02d:%02d:%02d", (now.getYear() - 100), now.getMonth() + 1, now.getDate(), now.getHours(), now.getMinutes(),
					now.getSeconds());
			String msgType = null;

			switch (type)
			{
			case 4:
				Log.e(tag, msg);
				msgType = "E";
				break;
			case 2:
				msgType = "I";
				break;
			case 3:
				Log.w(tag, msg);
				msgType = "W";
				break;
			case 1:
				msgType = "D";
				break;
			case 5:
				Log.e(tag, msg);
				msgType = "E";

				if (errorListener != null)
					errorListener.onFatal();

				break;
			case 0:
				msgType = "V";
				break;
			}

			if (writer != null)
			{
				writer.write(">>" + date + "|" + msgType + "|" + msg + "\n");
				writer.flush();
			}
		}
		catch (Exception e)
		{
			try
			{
				Log.e(tag, "MyLogger::level::Error: " + e.getMessage());
			}
			catch (Exception ex)
			{
			}
		}
		catch (Error e)
		{
			try
			{
				Log.e(tag, "MyLogger::level::Fatal error: " + e.getMessage());
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Sets a callback which signals when a fatal error occurs
	 * 
	 * @param errorListener
	 *            callback which signals when a fatal error occurs
	 */
	public static void setErrorListener(ErrorListener errorListener)
	{
		AppLogger.errorListener = errorListener;
	}
}
