package cz.almeto.MKCommander1.threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.imagelib.io.reader.ImageFileSource;
import com.imagelib.io.reader.ImageInfoReader;
import com.imagelib.io.reader.ImageReadException;
import com.imagelib.model.ImageInfo;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.SizeCalcThread;

import java.io.ByteArrayInputStream;
import java.io.File;

public final class ThumbnailLoader extends SizeCalcThread
{
	private ImageInfo decoder;
	
	public ThumbnailLoader(Context ctx, FilePath basePath, FileItem entry, int mode, Handler handler)
	{
		super(ctx, basePath, entry, mode, handler);
		
		thumbSize = MKCommander.thumbnailSize;
	}
	
	@Override
	protected final void decodeFile(File myFile)
			throws ImageReadException
	{
		decoder = ImageInfoReader.read(new ImageFileSource(myFile));
	}
	
	@Override
	protected final void decodeBytes(byte[] pixels)
			throws ImageReadException
	{
		decoder = ImageInfoReader.read(new ByteArrayInputStream(pixels));
	}
	
	@Override
	protected final void scaleBitmap(BitmapFactory.Options opts)
	{
		float newScale;
		int newWidth, newHeight;

		if (fileItem != null && fileItem.thumbnail == null)
		{
			//zjisti novou sirku a vysku
			newScale = (float)opts.outHeight / (float)opts.outWidth;
			newWidth = thumbSize;
			newHeight = (int)(newScale * (float)newWidth);

			Bitmap b = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, false);
			if (b != null)
			{
				fileItem.thumbnail = b;
				fileItem.iconId = (short) opts.outWidth;
				fileItem.iconIndex = (short) opts.outHeight;
				sendUpdate();
			}
		}
	}
}
