/*
 * Loads an image's thumbnail and metadata by overriding SizeCalcThread hooks. The two metadata
 * hooks read EXIF-style data from a file or from bytes into decoder, wrapping any failure in a
 * MetadataException. afterDecode scales the decoded bitmap to the configured thumbnail width,
 * stores it on the request item together with the original size, and signals completion.
 */
package cz.almeto.MKCommander1.threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.SizeCalcThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public final class ThumbnailLoader extends SizeCalcThread
{
	/** the image's metadata, which the viewer's handler hands to its EXIF panel */
	public Metadata decoder;
	/** the thumbnail's width */
	int thumbSize;
	
	public ThumbnailLoader(Context ctx, FilePath basePath, FileItem entry, int mode, Handler handler)
	{
		super(ctx, basePath, entry, mode, handler);
		
		// The width is read once, at construction, from the global setting.
		thumbSize = MKCommander.thumbnailSize;
	}
	
	@Override
	protected final void readMetadataFile(File myFile)
			throws MetadataException
	{
		try
		{
			decoder = ImageMetadataReader.readMetadata(myFile);
		}
		catch (ImageProcessingException | IOException e)
		{
			throw new MetadataException(e);
		}
	}
	
	@Override
	protected final void readMetadataBytes(byte[] pixels)
			throws MetadataException
	{
		try
		{
			decoder = ImageMetadataReader.readMetadata(new ByteArrayInputStream(pixels));
		}
		catch (ImageProcessingException | IOException e)
		{
			throw new MetadataException(e);
		}
	}
	
	@Override
	protected final void afterDecode(BitmapFactory.Options opts)
	{
		float newScale;
		int newWidth, newHeight;

		// Nothing is done without a request or when it already has a thumbnail.
		if (request != null && request.thumbnail == null)
		{
			//zjisti novou sirku a vysku
			newScale = (float)opts.outHeight / (float)opts.outWidth;
			newWidth = thumbSize;
			// The height keeps the aspect ratio; for example, a 4000x3000 source with thumbSize
			// 128 gives a scale of 0.75 and a 128x96 thumbnail.
			newHeight = (int)(newScale * (float)newWidth);

			Bitmap b = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
			if (b != null)
			{
				request.thumbnail = b;
				// The original width and height are kept in iconId and iconIndex for later
				// display.
				request.iconId = (short) opts.outWidth;
				request.iconIndex = (short) opts.outHeight;
				notifyFinished();
			}
		}
	}
}
