/*
 * Accepts an entry only when its name starts with "settings_backup-" (case-sensitive); the
 * directory argument is not consulted.
 */
package cz.almeto.MKCommander1;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter
{
	BackupFileFilter()
	{
		
	}//cons
	
	@Override
	public final boolean accept(File dir,String name)
	{
		if (name.startsWith("settings_backup-"))
			return(true);
		else
			return(false);
	}//method
	
}//class
