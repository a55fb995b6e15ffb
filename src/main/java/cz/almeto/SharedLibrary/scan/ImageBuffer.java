/*
 * Holds image bytes and an output stream, initially null, for the CalcThread that owns the buffer.
 */
package cz.almeto.SharedLibrary.scan;

import java.io.ByteArrayOutputStream;

public final class ImageBuffer
{
	public byte[] data;
	public ByteArrayOutputStream outputStream;
	
	final CalcThread owner;

	
	public ImageBuffer(CalcThread owner)
	{
		this.owner = owner;
		this.outputStream = null;
	}
	
}
