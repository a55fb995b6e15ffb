/*
 * Drains one InputStream into memory on its own thread. Mode 1 reads text lines into output; it is
 * the default, and the one-argument constructor keeps it. Any other mode copies raw bytes into
 * bytes. run fills these without synchronization, so the results are complete only after the
 * thread has ended, for example after join.
 */
package cz.almeto.SharedLibrary;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class StreamReaderThread extends Thread
{
	StringBuilder output = new StringBuilder();
	ByteArrayOutputStream bytes = null;
	InputStream input;
	OutputStream sharedOutput;
	PrintWriter sharedWriter;
	private boolean flag = false;
	byte mode = 1;

	StreamReaderThread(final InputStream inputStream)
	{
		super();
		this.input = inputStream;
	}

	StreamReaderThread(final InputStream inputStream, final OutputStream sharedOutput, final byte mode)
	{
		super();
		this.input = inputStream;
		this.sharedOutput = sharedOutput;
		this.sharedWriter = new PrintWriter(sharedOutput);
		this.flag = true;
		this.mode = mode;
	}

	public final StringBuilder getOutput()
	{
		return this.output;
	}

	public final ByteArrayOutputStream getBytes()
	{
		return this.bytes;
	}

	@Override
	public final void run()
	{
		BufferedReader reader = null;
		BufferedInputStream binput = null;
		try
		{
			if (this.mode == 1)
			{
				// textovy rezim: radky do output
				reader = new BufferedReader(new InputStreamReader(this.input));
				String line;
				while ((line = reader.readLine()) != null)
				{
					// readLine strips line terminators, so each line is re-ended with CRLF,
					// whatever the source used.
					this.output.append(line + "\r\n");
				}
			}
			else
			{
				// binarni rezim: surove bajty do bytes
				int n;
				final byte[] buf = new byte[1024];
				// bytes stays null unless binary mode runs, so getBytes returns null in text mode.
				this.bytes = new ByteArrayOutputStream(65535);
				binput = new BufferedInputStream(this.input);
				while ((n = binput.read(buf)) != -1)
				{
					this.bytes.write(buf, 0, n);
				}
			}
		}
		catch (final IOException e1)
		{
			e1.printStackTrace();
		}
		catch (final Throwable e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			// Closing the wrapper also closes the underlying stream, and any failure while closing
			// is ignored.
			try
			{
				if (this.mode == 1)
				{
					reader.close();
				}
				else
				{
					binput.close();
				}
			}
			catch (final IOException e2)
			{
			}
		}
	}
}
