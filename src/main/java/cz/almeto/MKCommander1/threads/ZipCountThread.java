/*
 * Counts files, folders and sizes inside a zip archive by scanning its entry list instead of
 * walking a real folder tree. run opens the archive at targetPath, scans from the root, closes it,
 * sends a final progress report and then hands over to the base run; if the archive can't be
 * opened, it sends an error message instead. scanDirectory counts only entries under the given
 * path, and each distinct folder chain is counted once. canStart and shouldContinue open and close
 * the archive for the base class's own flow.
 */
package cz.almeto.MKCommander1.threads;

import android.os.Handler;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ScanStats;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipCountThread extends ScanThread
{
	ZipFile zipFile;
	
	public ZipCountThread(int requestId, ArrayList files, int index, String currentPath, String archiveName, String archivePath, int sortType, Handler h, ViewFactory factory, int chunkSize)
	{
		super(requestId, files, index, currentPath, archiveName, archivePath, sortType, h, factory, chunkSize);
	}
	
	@Override
	public final void scanDirectory(String path, ScanStats stats, int state, int plainCurrent)
	{
		String foundList = "";
		String[] parts;
		ArrayList foundFolders = new ArrayList();
		int depth;
		
		parts = path.split("/");
		// "/" splits to an empty array, giving baseDepth -1, which is clamped to 0; "/a/b" gives 3
		// parts and baseDepth 2.
		depth = parts.length;
		int baseDepth = depth - 1;
		
		try
		{
			if (baseDepth < 0)
				baseDepth = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			if (entries == null)
			{
				stats.incomplete = true;
				if (scanType == 1)
				{
				}
			}
			else
			{

				while (entries.hasMoreElements())
				{
					ZipEntry entry = entries.nextElement();

					String entryName = entry.getName();
					// A leading slash is stripped so absolute and relative entry names split the
					// same way; a bare "/" is left as it is.
					if (entryName.startsWith("/") && entryName.length() > 1)
						entryName = entryName.substring(1);
					parts = entryName.split("/");
					String parentPath;

					// The entry's first baseDepth parts rebuild its parent; for path "/a/b", the
					// entry "a/b/c.txt" gives "/a/b" and matches, and at the root every entry
					// matches "/".
					if (baseDepth > 0)
					{
						parentPath = "";
						for (int i = 0; i < baseDepth && i < parts.length; i++)
							parentPath += "/" + parts[i];
					}
					else
						parentPath = "/";

					if (parentPath.equals(path))
					{
						if (parts.length >= baseDepth + 1)
						{
							if (!entry.isDirectory())
							{
								// A file nested deeper than the scanned folder adds its
								// intermediate chain; for path "/a/b", "a/b/d/e.txt" yields "d/",
								// counted once through foundFolders.
								if ((parts.length - baseDepth) > 1)
								{
									if (baseDepth >= 0)
									{
										foundList = "";
										for (int i = baseDepth; i < (parts.length - 1); i++)
											foundList += parts[i] + "/";
									}
									if ((findInList(foundFolders, foundList)) == null)
									{
										stats.folderCount++;
										stats.progressFolders++;
										foundFolders.add(foundList);
									}
								}
								stats.fileCount++;
								stats.progressFiles++;
								stats.totalBytes += entry.getSize();
								stats.progressBytes += entry.getSize();
								stats.compressedBytes += entry.getCompressedSize();
								stats.progressCompressedBytes += entry.getCompressedSize();
							}
							else
							{
								// A directory entry "a/b/d/" splits to "a","b","d" and yields the
								// same "d/", so it doesn't double the count made from its files.
								foundList = "";
								if (baseDepth >= 0)
									for (int i = baseDepth; i < parts.length; i++)
										foundList += parts[i] + "/";
								if ((findInList(foundFolders, foundList)) == null)
								{
									stats.folderCount++;
									stats.progressFolders++;
									foundFolders.add(foundList);
								}
							}
						}
							
						long currentTime = System.currentTimeMillis();
						// Progress is throttled to updateIntervalMs and suppressed once cancelled;
						// it is only checked for entries under the path.
						if (((currentTime - lastUpdateTime) >= updateIntervalMs) && cancelFlag != Integer.MAX_VALUE)
						{
							sendProgress(path, false);
							lastUpdateTime = currentTime;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure ends the scan early, but the counts gathered so far stay in stats.
			AppLogger.fatal(logTag, "countDirArch::Error: " + ex.getMessage());
		}
	}
	
	@Override
	protected final boolean canStart()
	{
		try
		{
			// Returns false when the archive can't be opened.
			zipFile = new ZipFile(targetPath);
			return true;
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	
	@Override
	protected final boolean shouldContinue()
	{
		try
		{
			// The archive is closed here, and true is returned even when closing fails.
			zipFile.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	@Override
	public final void run()
	{
		try
		{
			zipFile = new ZipFile(targetPath);
		}
		catch (IOException ex)
		{
			// On an open failure the base run still executes, after the error message has been
			// sent.
			handler.sendMessage(handler.obtainMessage(-1, 444466696, requestId, Integer.valueOf(-1)));
			super.run();
			return;
		}
		
		scanDirectory("/", stats, 0, Integer.MAX_VALUE);
		
		try
		{
			zipFile.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		sendProgress("", true);
		
		super.run();
	}
}
