/*
 * Local-file reader for CalcThread. prepareSource joins a directory and a file name into path.
 * readBounds and readImage decode straight from the file when it is readable. Otherwise the file
 * is read once through a superuser cat into bytes, which the bounds pass keeps for the full
 * decode. Metadata hooks run after each decode, and their errors are only logged as warnings.
 */
package cz.almeto.SharedLibrary.scan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.drew.metadata.MetadataException;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;

import java.io.File;

public class SizeCalcThread extends CalcThread
{
	byte[] bytes;
	private ShellTask command;

	public SizeCalcThread(Context context, FilePath provider, FileItem request, int targetSize, Handler handler)
	{
		super("LOCALImageReaderThread", context, provider, request, targetSize, handler);
	}


	@Override
	protected final void readBounds(BitmapFactory.Options options)
	{
		if (request != null)
		{
			// NOTE: we keep image in byte array in memory to save time (because we have to decode image byte array twice - to bounds, and again really)
			if ( StorageUtils.isReadablePath(path) )
			{
				BitmapFactory.decodeFile(path, options);
			}
			else
			{
				if (command == null)
				{
					command = new ShellTask();
				}
				command.state = 2;
				
				// read image file (single quotes in the path are escaped for the shell)
				StorageUtils.runSuCommand( String.format("cat '%s'", path.replace("'", "'\\''")), command);
				// Only a finished command yields bytes. Otherwise bytes stays null and readImage
				// later logs the file as unreadable.
				if (command.finished)
				{
					bytes = command.stdoutReader.getBytes().toByteArray();
					BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				}
			}
		}
		else
		{
			BitmapFactory.decodeFile(path, options);
		}	
	}


	/**
	 * Empty hooks for subclasses. Any exception they throw is logged as a warning, and the decoded
	 * bitmap is kept.
	 */
	protected void readMetadataFile(File file) throws MetadataException
	{
	}


	protected void readMetadataBytes(byte[] bytes) throws MetadataException
	{
	}


	@Override
	protected final boolean prepareSource()
	{
		if (request != null)
		{
			String directory;
			// A list entry's own directory takes precedence, then the provider's directory. A
			// slash is added if missing, so /sdcard/DCIM and img.jpg give /sdcard/DCIM/img.jpg.
			if (request.path != null && request.path.length() > 0)
			{
				directory = request.path;
			}
			else
			{
				directory = this.provider.getDirectory();
			}
			
			if (!directory.endsWith("/"))
			{
				directory = directory + "/";
			}
			this.path = directory + request.getName();
		}
		else
		{
			this.path = provider.getFullPath();
		}		

		// Never reports failure, so decoding proceeds unless the thread is cancelled.
		return true;
	}
	
	
	@Override
	protected final void cleanAfterRead()
	{
		// nothing to release
	}
	
	
	@Override
	protected final void readImage(BitmapFactory.Options options) 
	{
		if (request != null)
		{
			// For a list entry the size comes from the entry, not from the file on disk.
			fileSize = request.size;
			
			if ( StorageUtils.isReadablePath(path) )
			{
				File localFile = new File(path);
				bitmap = BitmapFactory.decodeFile(path, options);
				try
				{
					this.readMetadataFile(localFile);
				}
				catch (Exception e)
				{
					AppLogger.warning(tag, tag + "::readStream::meta::Error: " + e.getMessage());
				}
			}
			else
			{
				// Reuses the bytes read for the bounds, so the file goes through the shell only
				// once.
				if (bytes != null)
				{
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					try
					{
						this.readMetadataBytes(bytes);
					}
					catch (Exception e)
					{
						AppLogger.warning(tag, tag + "::readStream::meta::Error: " + e.getMessage());
					}
				}
				else
				{
					AppLogger.fatal(tag, context.getString(CommonIds.cannotReadFile, path));
				}
			}
		}
		else
		{
			File localFile = new File(path);
			// A missing file is only logged. bitmap stays null, so run repeats the attempt up to
			// its limit and then reports failure.
			if ( !localFile.exists() )
			{
				AppLogger.fatal(tag, context.getString(CommonIds.fileNotFound, localFile.getAbsolutePath()));
			}
			else
			{
				fileSize = localFile.length();
				bitmap = BitmapFactory.decodeFile(path, options);
				try
				{
					this.readMetadataFile(localFile);
				}
				catch (Exception e)
				{
					AppLogger.warning(tag, tag + "::readStream::meta::Error: " + e.getMessage());
				}
			}
		}
	}
}
