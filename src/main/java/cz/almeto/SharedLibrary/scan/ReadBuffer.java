package cz.almeto.SharedLibrary.scan;

import java.io.ByteArrayOutputStream;

public final class ReadBuffer
{
	public byte[] data;
	public ByteArrayOutputStream buffer;
	
	final CalcThread owner;

	
	public ReadBuffer(CalcThread owner)
	{
		this.owner = owner;
		this.buffer = null;
	}
	
}
