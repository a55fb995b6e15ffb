/*
 * Handles progress messages from the statistics task of PropertiesActivityBase. Two codes in arg1
 * update the summary, and other codes are ignored. Each of the two copies the file and folder
 * counts and the total bytes from statTask.stats into the info fragment's texts and into
 * currentItem. The finished code also builds media and storage items, pushes them to the fragments
 * through updateFragments and refreshes the title.
 */
package cz.almeto.SharedLibrary.UI;

import android.os.Handler;
import android.os.Message;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class FilePropertiesHandler extends Handler
{
	final PropertiesActivityBase activity;

	FilePropertiesHandler(PropertiesActivityBase activity2) {
		super();
		this.activity = activity2;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int mode = msg.arg1;
		
		switch (mode)
		{
			default:
				break;
			// 444466696: full calculation finished, 444466703: intermediate progress
			case 444466696:
			case 444466703:
				// Updates stop once statTask is null or its cancelFlag equals Integer.MAX_VALUE.
				if (activity.statTask!=null && (activity.statTask==null || activity.statTask.cancelFlag!=Integer.MAX_VALUE))
				{
					int total = msg.arg2;
					StringBuilder builder = new StringBuilder();
					
					if (PropertiesActivityBase.debugLevel > 0)
					{
						AppLogger.info(PropertiesActivityBase.logTag2, "MSG_UPDATE_FILEPROPERTIES");
					}
					activity.infoFragment.sizeText = activity.getResources().getString(CommonIds.countFormat, activity.statTask.stats.fileCount, activity.statTask.stats.folderCount);
	
					// Let user see current progress
					builder.delete(0, 9999);
					activity.currentItem.size = activity.statTask.stats.totalBytes;
					// With a negative byte total the count text becomes empty and, for the
					// finished code, the fragments are not updated, although the title still is.
					if (activity.currentItem.size >= 0)
					{
						try
						{
							builder.append(StorageUtils.formatSize(activity.sizeFormat, activity.currentItem.size, (byte) 1));
						}
						catch (Exception e)
						{	// Formatting errors are ignored
						}
						if (mode!=444466696)
						{
							builder.append("...calculating...");
						}
						else
						{	// Full calculation finished
							FileItem[] tens = null, extensions = null;
							if (activity.statTask.topAny!=null) tens = activity.buildMediaItems(activity.statTask);
							if (activity.infoFragment.statFs!=null) extensions = activity.buildStorageItems(activity.infoFragment.statFs, activity.currentItem.size);
							// Storage items need a StatFs on the info fragment; without one, null
							// is passed in their place.
							activity.updateFragments(extensions, activity.statTask.topAny!=null ? activity.statTask.topAny : null, activity.statTask.topAll, tens, activity.currentItem.size);
							if (PropertiesActivityBase.debugLevel > 0)
							{
								AppLogger.info(PropertiesActivityBase.logTag2, "Calc done");
							}
						}
					}
					activity.infoFragment.countText = builder.toString();
					activity.infoFragment.updateFields();
	
					if (mode==444466696)
					{	// full calculation finished
						activity.updateTitle(false);
					}
				}
				break;
		}
	}
}
