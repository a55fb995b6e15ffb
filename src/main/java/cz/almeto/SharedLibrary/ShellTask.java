/*
 * Holds the state of one shell command run: the Process, the readers for its two streams, the
 * captured texts, the exit code, the timeout and the progress flags. There are no accessors, so
 * fields are read and written directly.
 */
package cz.almeto.SharedLibrary;

import android.content.Context;

import cz.almeto.SharedLibrary.scan.CommandThread;

public final class ShellTask
{
	public String key;
	Context context = null;
	CommandThread callback = null;
	public byte state = 1;
	public String label = null;
	public String description = null;
	public String output = "";
	public String stderrText = "";
	public String stdoutText = "";
	public int exitCode = 0;
	public boolean finished = false;
	public boolean started = false;
	public Process process = null;
	public StreamReaderThread stdoutReader = null;
	public StreamReaderThread stderrReader = null;
	public long timeoutMillis = -1L;
	CommandThread commandThread = null;
	int shellFlags = 0;


	public ShellTask()
	{
	}

	/**
	 * The description argument is stored in label while the description field stays null, and the
	 * task is marked as started when it is constructed.
	 */
	public ShellTask(final String key, final Context context, final String description, final long timeoutMillis)
	{
		this.key = key;
		this.context = context;
		this.description = null;
		this.label = description;
		this.started = true;
		this.timeoutMillis = timeoutMillis;
	}
}
