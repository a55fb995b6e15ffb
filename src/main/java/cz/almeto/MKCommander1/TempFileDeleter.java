/*
 * Runnable that deletes the file at the given path and logs a formatted error with its absolute
 * path when delete returns false.
 */
package cz.almeto.MKCommander1;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

final class TempFileDeleter  implements Runnable
{
	final Browser owner;	
	final String path;
	
	
	TempFileDeleter(Browser owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}
	
	
	@Override
	public final void run()
	{
		File tmpFile = new File(path);
		
		// File.delete also returns false when the file is already gone, so that case is logged as
		// well.
		if(!tmpFile.delete())
			AppLogger.fatal("MKK", owner.appContext.getString(R.string.error_temporary_file_cannot_be_removed, tmpFile.getAbsolutePath()));
	}
}
