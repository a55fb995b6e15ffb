/*
 * Deletes list entries on a background thread from local storage, SMB shares, FTP servers or
 * Dropbox, then reports the outcome to a Handler. The constructor copies the source state out of a
 * FileCache, and run passes the action type and selected index to deleteItems. deleteItems builds
 * a path for each item and deletes it; folders on local volumes, SMB and FTP are first emptied
 * depth-first through deleteDirectory and deleteEntry. Local paths outside a known volume go
 * through a shell rm instead. Another thread stops the work by setting state to abortValue, and
 * any remounts queued with addRemount run after the loop.
 */
package cz.almeto.MKCommander1.threads;

import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import cz.almeto.MKCommander1.Core.DirectoryListing;
import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.Core.FileOperations;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;

public final class DeleteThread extends Thread
{
	DropboxAPI dropbox = null;
	int result = 0;
	int sourceType;
	int sourceId;
	/**
	 * Every loop compares state against this value; once they match, the loops stop and the
	 * methods return it in place of 0 or -1.
	 */
	public int abortValue = Integer.MAX_VALUE;
	public int mode = 255;
	public int state = -1;
	int selectedIndex;
	int savedMode = mode;
	ArrayList items;
	Context context;
	Handler handler = null;
	public Dialog dialog = null;
	public String currentPath;
	public String smbHost;
	int actionType;
	/**
	 * Filled by addRemount and replayed by remountItems once deleteItems has finished its loop.
	 */
	private ArrayList pendingRemounts;
	FTPClient ftpClient = null;
	FolderInfo ftpStats;
	NtlmPasswordAuthentication smbSession = null;
	private boolean showHidden = false;
	/**
	 * Set in the constructor when currentPath lies on a volume that getVolumeIndex recognises.
	 */
	public boolean useRoot = false;
	
	/**
	 * The mode given here becomes actionType, which run passes to deleteItems as the object type;
	 * the SMB host is taken from the cache's archivePath.
	 */
	public DeleteThread(int mode, FileCache src, Handler h)
	{
		sourceType = src.sourceType;
		sourceId = src.sourceId;
		selectedIndex = src.selectedIndex;
		items = src.items;
		currentPath = src.sourcePath;
		smbHost = src.archivePath;
		dialog = src.dialog;
		ftpClient = src.ftpClient;
		ftpStats = src.account;
		smbSession = src.session;
		dropbox = src.dropbox;
		actionType = mode;
		handler = h;
		context = src.context;
		
		showHidden = MKCommander.showHiddenFiles != 0;
		
		if (MKCommander.getVolumeIndex(currentPath) >= 0)
			useRoot = true;
		
	}

	/**
	 * Smaze polozky v items (soubory, SMB, FTP nebo Dropbox) vcetne jejich podslozek
	 * 
	 * @param objectType 1 = soubory, 2 = SMB, 3 = vysledky hledani, 4 = FTP, 21 = Dropbox
	 * @param startIndex index polozky, ktera se ma smazat, nebo -1 pro vsechny vybrane polozky
	 * 
	 * @return 0 = OK<br>
	 * 			-1 = Nastala chyba behem mazani nektereho ze souboru<br>
	 * 			abortValue = Mazani bylo preruseno
	 */
	@SuppressWarnings("resource")
	private int deleteItems(int objectType, int startIndex)
	{
		int result = 0;
		int dirResult = 0;
		int volIndex = -1;
		SmbFile smb = null;
		String filePath = null;
		int count = Integer.MAX_VALUE;
		FileEntry currentItem;
		File myFile = null;
		
		// With a start index, only that single item is handled, selected or not; with -1, count
		// starts near Integer.MAX_VALUE, so the loop walks the whole list and handles only the
		// selected items.
		if (startIndex != -1)
			count = 1;
		
		for (int i = startIndex != -1 ? startIndex : 0; i < items.size() && count > 0; count--)
		{
			// Abort is checked before each item, so an item whose deletion has already started is
			// finished first.
			if (state == abortValue)
				break;
			
			currentItem = (FileEntry)items.get(i);
			if (currentItem.selected == 1 || startIndex != -1)
			{
				int itemType;
				if (objectType == 1)
				{
					// An item's own path takes precedence over currentPath, and volIndex then
					// chooses between Java file deletion (on a known volume) and the shell rm.
					String activePath = currentItem.path != null ? currentItem.path : currentPath;
					volIndex = MKCommander.getVolumeIndex(activePath);
					if (!activePath.endsWith("/"))
						activePath += '/';
					filePath = activePath + currentItem.getName();
					myFile = new File(filePath);
					itemType = 1;
				}
				else if (objectType == 2)
				{
					filePath = currentPath;
					if (!filePath.endsWith("/"))
						filePath += '/';
					filePath += currentItem.getName();
					String smbName = null;
					smbName = "smb://" + smbHost + filePath;
					
					if (!smbName.endsWith("/") && currentItem.isFolder)
					{
                        smbName += '/';
                    }
					
					try
					{
						smb = new SmbFile(smbName, smbSession);
						itemType = 2;
					}
					catch (Exception ex)
					{
						// A bad URL sets itemType to -1, so the item is skipped without setting
						// result to -1.
						AppLogger.fatal("MKK", "Smaz::DELETESMB::Error: " + ex.getMessage());
						itemType = -1;
					}
					
				}
				else if (objectType == 4)
				{
					filePath = currentPath;
					if (!filePath.endsWith("/"))
						filePath += '/';
					filePath += currentItem.getName();
					itemType = 4;
				}
				else if (objectType == 3)
				{
					// Search results carry their own folder; fileType 6 is deleted as a local
					// file, fileType 8 as an SMB URL already held in the path, and any other type
					// is skipped.
					filePath = currentItem.path;
					if (!filePath.endsWith("/"))
						filePath += '/';
					filePath += currentItem.getName();
					
					if (currentItem.fileType == 6)
					{
						myFile = new File(filePath);
						itemType = 1;
					}
					else if (currentItem.fileType == 8)
					{
						try
						{
							if (!filePath.endsWith("/") && currentItem.isFolder)
	                            filePath += '/';
							
							smb = new SmbFile(filePath, smbSession);
							itemType = 2;
						}
						catch (Exception ex)
						{
							AppLogger.fatal("MKK", "Smaz::DELETESEARCH*::Error: " + ex.getMessage());
							itemType = -1;
						}
					}
					else
						itemType = -1;
				}
				else if (objectType == 21)
				{
					filePath = currentPath;
					if (!filePath.endsWith("/"))
						filePath += '/';
					filePath += currentItem.getName();
					itemType = 21;
				}
				else
				{
					// An unknown object type sets state to abortValue, which ends the loop and
					// makes the method return abortValue.
					AppLogger.fatal("MKK", "Critical error in DeleteThread logic, aborting");
					state = abortValue;
					itemType = -1;
				}
				
		//DELETE
				if (itemType != -1)
				{
					if (currentItem.isFolder)
					{
						dirResult = 0;
						if (itemType == 1)
						{
							if (volIndex < 0)
							{
								// Single quotes are escaped for the shell, e.g. it's becomes
								// 'it'\''s', so the whole path is passed as one argument.
								String command = "rm -R '" + filePath.replace("'", "'\\''") + "'";
								ShellTask task = new ShellTask("MKK", context, command, Long.MAX_VALUE);
								// When the command can't be run, its output is shown as a toast on
								// the handler's thread; the exit code still decides success.
								if (!StorageUtils.runCommand(task, true))
									handler.post(new RecursiveDeleteToast (this, task));
								if (task.exitCode != 0)
								{
									AppLogger.fatal("MKK", "Smaz::DELETE::Errorcode: " + task.exitCode);
									dirResult = -1;
								}
							}
							else
								dirResult = deleteDirectory(itemType, filePath);
						}
						else if (itemType == 2 || itemType == 4)
							dirResult = deleteDirectory(itemType, filePath);
						
						if (dirResult == 0)
						{
							boolean myResult = true;
							
							if (itemType == 1)
							{
								// When the shell rm -R already removed the folder, volIndex is
								// negative and myResult stays true.
								if (volIndex >= 0)
								{
									// A plain File.delete is tried first, with FileOperations as
									// the fallback when it fails.
									myResult = myFile.delete();
									if (!myResult)
										myResult = FileOperations.deleteDirectory(myFile, context);
								}
							}
							else if (itemType == 2)
							{
								try
								{
									smb.delete();
								}
								catch (Exception ex)
								{
									myResult = false;
									AppLogger.fatal("MKK", "Smaz::DELETESMB::Error: " + ex.getMessage());
								}
							}
							else if (itemType == 4)
							{
								try
								{
									// The FTP connection is checked before each remote call unless
									// an abort is pending.
									if (state != abortValue)
										MKCommander.checkFtpConnection(ftpClient, ftpStats, "Smaz");
									myResult = ftpClient.removeDirectory(filePath);
								}
								catch (Exception ex)
								{
									AppLogger.fatal("MKK", "Smaz::DELETEFTP::Error: " + ex.getMessage());
									myResult = false;
								}
							}
							else if (itemType == 21)
							{
								try
								{
									dropbox.delete(filePath);
								}
								catch (DropboxException ex)
								{
									AppLogger.fatal("MKK", "Smaz::DELETESMB::Error: " + ex.getMessage());
									myResult = false;
								}
							}
							
							if (myResult == false)
							{
								AppLogger.fatal("MKK", context.getString(R.string.cant_delete_file_) + filePath);
								result = -1;
							}
							else
								currentItem.setHidden(true);
						}
						else
						{
							// Any non-zero result from emptying the folder, including -2 or
							// abortValue, counts as a failure.
							AppLogger.fatal("MKK", context.getString(R.string.cant_delete_file_) + filePath);
							result = -1;
						}
					}
					else	//neni adresar
					{
						boolean myResult = true;
						
						if (itemType == 1)
						{
							if (volIndex >= 0)
							{
								myResult = myFile.delete();
								if (!myResult)
									myResult = FileOperations.deleteFile(myFile, context);
							}
							else
							{
								String command = "rm '" + filePath.replace("'", "'\\''") + "'";
								// A single file gets a timeout argument of 10000, where the
								// recursive rm uses Long.MAX_VALUE.
								ShellTask task = new ShellTask("MKK", context, command, 10000);
								if (!StorageUtils.runCommand(task, true))
									handler.post(new DeleteToast(this, task));
								if (task.exitCode != 0)
								{
									AppLogger.fatal("MKK", "Smaz::DELETE::Errorcode: " + task.exitCode);
									myResult = false;
								}
								else
									myResult = true;
								
							}
						}
						else if (itemType == 2)
						{
							try
							{
								smb.delete();
							}
							catch (Exception ex)
							{
								myResult = false;
								AppLogger.fatal("MKK", "Smaz::DELETESMB::Error: " + ex.getMessage());
							}
						}
						else if (itemType == 4)
						{
							try
							{
								if (state != abortValue)
									MKCommander.checkFtpConnection(ftpClient, ftpStats, "Smaz");
								myResult = ftpClient.deleteFile(filePath);
							}
							catch (Exception ex)
							{
								myResult = false;
								AppLogger.fatal("MKK", "Smaz::DELETEFTP::Error: " + ex.getMessage());
							}
						}
						else if (itemType == 21)
						{
							try
							{
								dropbox.delete(filePath);
							}
							catch (DropboxException ex)
							{
								myResult = false;
								AppLogger.fatal("MKK", "Smaz::DELETESMB::Error: " + ex.getMessage());
							}
						}
						
											
						if (myResult == false)
						{
							AppLogger.fatal("MKK", context.getString(R.string.cant_delete_file_) + filePath);
							result = -1;
						}
						else
							currentItem.setHidden(true);
					}
				}
							
			}
			// The index advances for every visited item, selected or not, and count decreases in
			// step.
			i++;
		}
		
		// An abort overrides any -1 collected earlier.
		if (state == abortValue)
			result = abortValue;
		
		// Queued remounts run after the loop whatever the outcome, aborted or failed included.
		remountItems();
		
		return result;
	}

	/**
	 * 
	 * @param objectType
	 * @param filePath
	 * 
	 * @return:<br>
	 * 			0 - smazano OK<br>
	 * 			-1 - chyba v podadresarich<br>
	 * 			-2 - nepodarilo se zjistit jeho obsah<br>
	 * 			abortValue - mazani bylo preruseno
	 */
	@SuppressWarnings("resource")
	private int deleteDirectory(int objectType, String filePath)
	{
		// dir stays null only for an unknown object type, which leads to the -2 branch.
		DirectoryListing dir = null;
		SmbFile smb = null;
		File myFile = null;
		int result = -1;
		String fullPath;
		
		if (objectType == 1)
			dir = new DirectoryListing(handler, filePath, false);
		else if (objectType == 2)
		{
			// a search result's folder holds its whole address
			dir = filePath.startsWith("smb://") ? new DirectoryListing(handler, "", filePath, smbSession) : new DirectoryListing(handler, filePath, smbHost, smbSession);
		}
		else if (objectType == 4)
		{
			try
			{
				if (state != abortValue)
					MKCommander.checkFtpConnection(ftpClient, ftpStats, "Smaz");
			}
			catch (Exception io)
			{
				// result is still -1 at this point, so a failed FTP check returns -2, the same
				// code as an unreadable folder.
				return result - 1;
			}
			dir = new DirectoryListing(handler, filePath, ftpClient);
		}
		else
		{
			AppLogger.fatal("MKK", String.format("SmazDir::Critical error in DeleteThread logic, aborting\n[%s]", filePath));
			state = abortValue;
			dir = null;
		}

		if (dir == null)
		{
			AppLogger.fatal("MKK", String.format("SmazDir::Error: %s\n[%s]", context.getString(R.string.cant_read_contents_of_directory_), filePath));
			result = -2;
		}
		else
		{
			result = 0;
			String item;
			// The abort flag is checked before each entry, so deletion stops part-way through a
			// folder.
			for (int i = 0; i < dir.count && state != abortValue; i++)
			{
				item = dir.getName(i);
				fullPath = filePath;
				if (!fullPath.endsWith("/"))
					fullPath += '/';
				fullPath = fullPath + item;

				if (objectType == 1)
				{
					myFile = new File(fullPath);
				}
				else if (objectType == 2)
				{
					String smbName = null;
					smbName = (fullPath.startsWith("smb://") ? "" : "smb://" + smbHost) + fullPath;
					
					if (!smbName.endsWith("/") && dir.isFolder(i))
						smbName += '/';
					
					try
					{
						smb = new SmbFile(smbName, smbSession);
					}
					catch (Exception ex)
					{
						AppLogger.fatal("MKK", String.format("SmazDir::DELETESMB::Error: %s\n[%s]", ex.getMessage(), filePath));
					}
				}
					
				if (dir.isFolder(i))
				{
					// "." and ".." are skipped; recursing into them would revisit this folder or
					// its parent.
					if (!item.equalsIgnoreCase(".") && !item.equalsIgnoreCase(".."))
					{
						// Depth-first: the subfolder is emptied first and then deleted through
						// deleteEntry only if that returned 0.
						int val = deleteDirectory(objectType, fullPath);
						if (val == 0)
						{
                            try
                            {
                                if (objectType == 4 && state != abortValue)
                                    MKCommander.checkFtpConnection(ftpClient, ftpStats, "SmazDir");
                            }
                            catch (Exception io)
                            {
                                return -1;
                            }

							// Entries the listing marks as skipped are neither deleted nor counted
							// as failures.
							if (!dir.isSkipped(i) && !deleteEntry(objectType, fullPath, smb, true))
							{
								AppLogger.fatal("MKK", "SmazDir::Error: " + context.getString(R.string.cant_delete_empty_dir_) + fullPath);
								result = -1;
							}
						}
						else
						{
							AppLogger.fatal("MKK", "SmazDir:Error: " + context.getString(R.string.cant_delete_file_) + fullPath);
							result = -1;
						}
					}	//not CD or PD
				}
				else	//neni dir
				{
					try
					{
						if (objectType == 4 && state != abortValue)
							MKCommander.checkFtpConnection(ftpClient, ftpStats, "SmazDir");
					}
					catch (Exception io)
					{
						return -1;
					}
					
					if (!dir.isSkipped(i) && !deleteEntry(objectType, fullPath, smb, false))
					{
						AppLogger.fatal("MKK", "SmazDir:Error: " + context.getString(R.string.cant_delete_file_) + fullPath);
						result = -1;
					}
						
				}	//not isDir
			}
			if (state == abortValue)
				result = abortValue;
		}
		
		return result;
	}

	/**
	 * Deletes one entry found inside a folder: SMB through jcifs, FTP on the server, else the local file.
	 */
	private boolean deleteEntry(int objectType, String fullPath, SmbFile smb, boolean folder)
	{
		try
		{
			if (objectType == 2)
			{
				smb.delete();
				return true;
			}
			if (objectType == 4)
				return folder ? ftpClient.removeDirectory(fullPath) : ftpClient.deleteFile(fullPath);
		}
		catch (Exception ex)
		{
			AppLogger.fatal("MKK", String.format("SmazDir::Error: %s\n[%s]", ex.getMessage(), fullPath));
			return false;
		}
		return folder ? FileOperations.deleteDirectory(new File(fullPath), context) : FileOperations.deleteFile(new File(fullPath), context);
	}

	/**
	 * A single try block covers the whole loop, so one failed remount stops the remaining ones
	 * without changing the delete result.
	 */
	private void remountItems()
	{
		try
		{
			if (pendingRemounts != null && pendingRemounts.size() > 0)
			{
				ListItem li;
				for (int i = 0; i < pendingRemounts.size(); i++)
				{
					li = (ListItem)pendingRemounts.get(i);
					StorageUtils.remountMount("MKK", context, li, 0);
				}
			}
		}
		catch (Exception ex)
		{
			AppLogger.fatal("MKK", "Smaz()::Error during final remount");
		}
	}

	/**
	 * The list is created on first use; entries only take effect if they are added before
	 * deleteItems reaches its end.
	 */
	public final void addRemount(ListItem li)
	{
		if (pendingRemounts == null)
			pendingRemounts = new ArrayList();
		pendingRemounts.add(li);
	}
	
	@Override
	public final void run()
	{
		super.run();
		
		try
		{
			// If deleteItems throws, result keeps its initial 0.
			result = deleteItems(actionType, selectedIndex);
		}
		catch (Exception e)
		{
			String err = null;
			if ((err = e.getMessage()) != null)
				AppLogger.fatal("MKK", "DeleteThread::Error: " + err);
			else
				AppLogger.fatal("MKK", "DeleteThread::Unspecified error");
		}
		
		// The receiver gets the result as the message's what, sourceId as arg2, and this thread as
		// obj.
		handler.sendMessage(handler.obtainMessage(result, 66668, sourceId, this));
	}
}
