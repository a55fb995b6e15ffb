/*
 * Holds a byte stream and a byte array tied to one thumbnail loader thread.
 */
package cz.almeto.MKCommander1;

import java.io.ByteArrayOutputStream;

final class ImageBuffer {
	final ThumbnailThread loader;

	ByteArrayOutputStream buffer;
	byte[] data;

	ImageBuffer(ThumbnailThread thread)
	{
		super ();
		loader = thread;
		buffer = null;
	}
}
