package cz.almeto.SharedLibrary.scan;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * Runs one shell command in the background (through "su" when the device has it, else through "sh")
 * and keeps its output. StorageUtils.runCommand starts it and waits on it until one of the
 * states isDone / isFailed / isTimedOut / isCancelled is reached.
 */
public final class CommandThread extends Thread
{
	/** shellFlags bit: run with the plain shell even where "su" exists */
	public static final int FLAG_NO_ROOT = 1;

	/** commands being run, by their command line */
	private static final HashMap<String, CommandThread> running = new HashMap<String, CommandThread>();

	final String tag;
	final Context context;
	final String command;
	final long timeout;
	final boolean forceOutput;
	final CommandThread callback;
	final int shellFlags;

	private final StringBuilder result = new StringBuilder();
	private final StringBuilder errors = new StringBuilder();
	private Process process = null;
	private volatile boolean done = false;
	private volatile boolean failed = false;
	private volatile boolean timedOut = false;
	private volatile boolean cancelled = false;
	private int exitCode = -1;

	public CommandThread(String tag, Context context, String command, long timeout, boolean forceOutput, CommandThread callback, int shellFlags)
	{
		this.tag = tag;
		this.context = context;
		this.command = command;
		this.timeout = timeout;
		this.forceOutput = forceOutput;
		this.callback = callback;
		this.shellFlags = shellFlags;
	}

	/**
	 * Cancels the command with the given command line if it still runs
	 */
	public static void release(String command, long timeout)
	{
		CommandThread thread;
		synchronized (running)
		{
			thread = running.get(command);
		}
		if (thread != null)
		{
			thread.cancel();
		}
	}

	/**
	 * Stops the command; the thread ends as cancelled
	 */
	public final void cancel()
	{
		cancelled = true;
		interrupt();
	}

	public final boolean isDone()
	{
		return done;
	}

	public final boolean isFailed()
	{
		return failed;
	}

	public final boolean isTimedOut()
	{
		return timedOut;
	}

	public final boolean isCancelled()
	{
		return cancelled;
	}

	public final boolean isSuccess()
	{
		return done && exitCode == 0;
	}

	public final int getExitCode()
	{
		return exitCode;
	}

	/**
	 * @return standard output of the command (with its error output when the output was forced)
	 */
	public final StringBuilder getResult()
	{
		synchronized (result)
		{
			return new StringBuilder(result);
		}
	}

	/**
	 * @return the environment of the shell: the system property "device.bin" names a folder of the
	 * device's programs that comes first on the PATH, or null for this process's environment
	 */
	private static String[] shellEnvironment()
	{
		String deviceBin = System.getProperty("device.bin");
		if (deviceBin == null || deviceBin.length() == 0)
			return null;
		HashMap<String, String> env = new HashMap<String, String>(System.getenv());
		env.put("PATH", deviceBin + ":" + env.get("PATH"));
		String[] envp = new String[env.size()];
		int i = 0;
		for (java.util.Map.Entry<String, String> e : env.entrySet())
			envp[i++] = e.getKey() + "=" + e.getValue();
		return envp;
	}

	private Process startShell() throws IOException
	{
		if ((shellFlags & FLAG_NO_ROOT) == 0)
		{
			try
			{
				return Runtime.getRuntime().exec(new String[] { "su", "-c", command }, shellEnvironment());
			}
			catch (IOException e)
			{
				// no "su" on this device: the plain shell runs the command
			}
		}
		return Runtime.getRuntime().exec(new String[] { "sh", "-c", command }, shellEnvironment());
	}

	private static void readAll(InputStream in, StringBuilder out) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				synchronized (out)
				{
					out.append(line).append('\n');
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	@Override
	public final void run()
	{
		synchronized (running)
		{
			running.put(command, this);
		}
		Thread errorReader = null;
		try
		{
			process = startShell();
			process.getOutputStream().close();
			final InputStream errorStream = process.getErrorStream();
			errorReader = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						readAll(errorStream, errors);
					}
					catch (IOException e)
					{
					}
				}
			};
			errorReader.start();
			final InputStream outputStream = process.getInputStream();
			Thread outputReader = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						readAll(outputStream, result);
					}
					catch (IOException e)
					{
					}
				}
			};
			outputReader.start();

			long start = System.currentTimeMillis();
			while (true)
			{
				try
				{
					exitCode = process.exitValue();
					break;
				}
				catch (IllegalThreadStateException stillRunning)
				{
					// still running
				}
				if (timeout > 0 && timeout != Long.MAX_VALUE && System.currentTimeMillis() - start > timeout)
				{
					timedOut = true;
					break;
				}
				if (cancelled || isInterrupted())
				{
					cancelled = true;
					break;
				}
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					cancelled = true;
					break;
				}
			}
			if (timedOut || cancelled)
			{
				process.destroy();
			}
			else
			{
				outputReader.join();
				errorReader.join();
				if (forceOutput && errors.length() > 0)
				{
					synchronized (result)
					{
						result.append(errors);
					}
				}
				if (exitCode != 0)
				{
					AppLogger.warning(tag, "CommandThread::\"" + command + "\" exit code " + exitCode + ": " + errors);
				}
				done = true;
			}
		}
		catch (Exception e)
		{
			AppLogger.fatal(tag, "CommandThread::\"" + command + "\" failed: " + e.getMessage());
			failed = true;
		}
		finally
		{
			synchronized (running)
			{
				if (running.get(command) == this)
					running.remove(command);
			}
			synchronized (this)
			{
				notifyAll();
			}
			if (callback != null)
			{
				synchronized (callback)
				{
					callback.notifyAll();
				}
			}
		}
	}
}
