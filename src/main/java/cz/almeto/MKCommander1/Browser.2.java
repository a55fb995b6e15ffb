/*
 * Browser is one file panel that keeps its listing state: the path, the archive, the history, the
 * counts and sizes, and the current item list. Three static loaders refill browser.items from
 * Dropbox, from a zip archive, or from the local file system. The local loader reads the folder
 * either directly or through a root shell `ls -l`. Each loader stops any running icon loader or
 * scan thread, resets the counters, adds a parent entry, fills and sorts the items, then records
 * the location in history. On an exception each one posts its error task to the handler, and its
 * finally block always sends a message with arg1 66666, the browserId and the optional extra, even
 * after the catch returns. Two helpers map a pair of bytes to an int code, and startTask starts a
 * scan thread that the loaders can later cancel.
 */
package cz.almeto.MKCommander1;

import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import cz.almeto.MKCommander1.Core.FileItem;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import lib.net.SmbContext;

public final class Browser extends cz.almeto.SharedLibrary.filebrowser.FileBrowserView {
	public byte viewMode;

	public byte mode;

	public byte filterMode;

	public byte permaCalcSize;

	public String currentPath;
	/**
	 * Path of the zip file that loadZipFolder opens; in that mode currentPath is the folder inside
	 * the archive.
	 */
	public String archivePath;
	public ArrayList history;

	public DropboxAPI dropboxApi;
	
	/**
	 * Set from StatFs by loadLocalFolder, or -1 in both this and bytesFree when StatFs throws.
	 */
	public long bytesTotal;
	public long bytesFree;
	public final byte kind;
	
	public cz.almeto.SharedLibrary.CustomAlertDialog dialog, secondaryDialog;

	public View.OnLongClickListener gridOnLongClick;		
    AdapterView.OnItemLongClickListener itemOnLongClick;
	View.OnClickListener itemOnClick;
	View.OnClickListener gridOnClick;

	Browser otherPanel;
	public cz.almeto.SharedLibrary.filebrowser.FolderInfo account;

	public RowState folderSettings;
	public RowState defaultSettings;
	
	public PaneTouchListener touchListener;
	public cz.almeto.SharedLibrary.filebrowser.ViewFactory listener;
	/**
	 * Set by startTask; each loader sets its stopRequest to Integer.MAX_VALUE and drops the
	 * reference before reloading.
	 */
	cz.almeto.SharedLibrary.scan.ScanThread busyDialog;
	
	cz.almeto.MKCommander1.threads.DeleteThread deleteTask;
	/**
	 * Replaced with a new list on every load, so anything still holding the old list keeps the
	 * previous contents.
	 */
	ArrayList items;
	
	MainPanel controller;

	public SmbContext smbSession;

	public LinearLayout panelLayout;

	/**
	 * Lists browser.currentPath on Dropbox into browser.items, tagging each item with source byte
	 * 21, the same value codeForDropbox accepts as a provider.
	 */
	static void loadDropboxFolder(Browser browser, String extra) {
		int index = 0;
		try {
			if (browser.busyDialog != null) {
				browser.busyDialog.stopRequest = Integer.MAX_VALUE;
				browser.busyDialog = null;
			}
			browser.fileCount = 0L;
			browser.dirCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			browser.items = new ArrayList<>();
			browser.items.clear();
			browser.selectedItems.clear();
			// Dropbox sends its dates with English day and month names
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
			DropboxAPI.Entry folder;
			// Any exception from this call is logged and leaves folder null, which ends the
			// listing below without leaving the method.
			try {
				folder = browser.dropboxApi.a(browser.currentPath, 25000, true);
			} catch (DropboxException e) {
				cz.almeto.SharedLibrary.Logger.log("MKK", "getSouborsFromDropBox::Error: " + e.getMessage());
				folder = null;
			} catch (Exception e) {
				cz.almeto.SharedLibrary.Logger.log("MKK", "getSouborsFromDropBox::Error: " + e.getMessage());
				folder = null;
			}
			if (folder == null) {
				cz.almeto.SharedLibrary.Logger.log("MKK",
						browser.context.getString(R.string.cant_get_directory_content_));
				// The error message is sent, but the method goes on, so the panel still gets the
				// parent entry, the sort and the history entry.
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
			}
			if (browser.currentPath.length() > 0) {
				browser.items.add((FileItem) FileItem.createParent((byte) 21));
			}
			for (; folder != null && index < folder.contents.size(); index++) {
				DropboxAPI.Entry child = (DropboxAPI.Entry) folder.contents.get(index);
				FileItem item = new FileItem();
				String name = child.fileName();
				// Folders get size Long.MIN_VALUE and are not added to totalSize; only file bytes
				// are summed.
				if (child.isDir) {
					item.isDirectory = true;
					item.flags |= FileItem.FLAG_DIRECTORY;
					browser.dirCount += 1L;
					item.size = Long.MIN_VALUE;
				} else {
					item.isDirectory = false;
					item.flags |= FileItem.FLAG_FILE;
					item.size = child.bytes;
					browser.fileCount += 1L;
					browser.totalSize += item.size;
				}
				item.setName(name);
				item.setSource((byte) 21);
				// A parse failure here throws to the outer catch, which abandons the rest of the
				// listing.
				item.setDate(format.parse(child.e).getTime());
				item.setIcon((short) -1);
				browser.items.add(item);
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.ItemComparator(browser.sortMode, browser.sortOrder));
			// The history key joins account.name and currentPath, so the same path under two
			// accounts gives two entries.
			MKCommander.addToHistory(browser.history, "dropbox://" + browser.account.name + ":" + browser.currentPath);
		} catch (Exception e) {
			cz.almeto.SharedLibrary.Logger.log("MKK", "getSouborsFromDropBox::" + e.getMessage());
			browser.handler.post(new DropboxErrorTask(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * The checks run in order and the first match wins; a pair that matches none returns -1.
	 * Because provider <= 6 also covers 0 and negative bytes, (0,0) gives 50012 at the first
	 * check, while (0,12) falls through to 50053 and (21,0) reaches 50067.
	 */
	static int codeForDropbox(byte provider, byte type) {
		if (provider <= 6 && type == 0)
			return 50012;
		if (provider <= 6 && type == 11)
			return 50051;
		if (provider == 11 && type == 0)
			return 50044;
		if (provider == 12 && type == 0)
			return 50046;
		if (provider == 0 && type == 12)
			return 50053;
		if (provider == 50 && type == 0)
			return 50028;
		if (provider == 21 && type == 0)
			return 50067;
		if (provider == 0 && type == 21)
			return 50068;
	
		return -1;
	}

	/**
	 * Lists the entries of the zip at archivePath that sit directly under currentPath. Folders can
	 * be explicit directory entries or come only from deeper entry names. Items use source byte
	 * 50.
	 */
	static void loadZipFolder(Browser browser, String extra) {
		try {
			// Stopping the adapter's icon loader first keeps it from working on the list that is
			// about to be replaced.
			IconLoader iconLoader = (IconLoader) ((cz.almeto.MKCommander1.adapters.FileListAdapter) browser.adapter).iconLoader;
			if (iconLoader != null) {
				iconLoader.stopRequest = Integer.MAX_VALUE;
			}
			if (browser.busyDialog != null) {
				browser.busyDialog.stopRequest = Integer.MAX_VALUE;
				browser.busyDialog = null;
			}
			ArrayList folders = new ArrayList<>();
			ArrayList files = new ArrayList<>();
			browser.items = new ArrayList<>();
			browser.items.clear();
			browser.selectedItems.clear();
			browser.fileCount = 0L;
			browser.dirCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			// Worked example: "/a/b".split("/") is ["", "a", "b"], so depth is 2. For "/", split
			// drops every trailing empty string and returns length 0, giving -1, which the next
			// step clamps to 0.
			int depth = browser.currentPath.split("/").length - 1;
			if (depth < 0) {
				depth = 0;
			}
			ZipFile zipFile;
			Enumeration enumeration;
			try {
				zipFile = new ZipFile(browser.archivePath);
				enumeration = zipFile.entries();
			} catch (Exception e) {
				String message = e.getMessage();
				if (message != null) {
					cz.almeto.SharedLibrary.Logger.log("MKK", "getSouborsFromZIP::Error: " + message);
				} else {
					cz.almeto.SharedLibrary.Logger.log("MKK", "getSouborsFromZIP::Unspecified error on getting folder content");
				}
				// Returning here still runs the finally block, so the completion message follows
				// this error message.
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66686, browser.browserId, Integer.valueOf(-1)));
				return;
			}
			if (enumeration == null) {
				cz.almeto.SharedLibrary.Logger.log("MKK",
						browser.context.getString(R.string.cant_get_archiv_content_));
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
			}
			if (browser.currentPath.length() > 0) {
				browser.items.add((FileItem) FileItem.createParent((byte) 50));
			}
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				String name = entry.getName();
				// A leading slash is dropped so that "/a/b" and "a/b" split into the same parts.
				if (name.startsWith("/") && name.length() > 1) {
					name = name.substring(1);
				}
				String[] parts = name.split("/");
				String parent;
				// The parent is rebuilt from the first depth parts. For entry "a/b/c.txt" at depth
				// 2 this gives "/a/b"; at depth 0 every entry counts as being under "/".
				if (depth > 0) {
					parent = "";
					for (int i = 0; i < depth && i < parts.length; i++) {
						parent = parent + "/" + parts[i];
					}
				} else {
					parent = "/";
				}
				if (parent.equals(browser.currentPath)) {
					// the entry lies deeper: only its top folder at this level is listed
					if (parts.length > depth + 1) {
						// Many entries can share one top folder, and a folder can appear both
						// implied and as its own entry. findByName keeps one item per name, and an
						// implied folder gets a null entry.
						if (findByName(folders, parts[depth]) == null) {
							folders.add(browser.createZipFolder(parts[depth], null, parent));
						}
						continue;
					}
					// Only an entry exactly one level below the parent, such as "a/b/c.txt" for
					// "/a/b", is shown as itself.
					if (parts.length == depth + 1) {
						String entryName = parts[depth];
						if (entryName.startsWith(".") && MKCommander.showHiddenFiles == 0) {
							continue;
						}
						if (entry.isDirectory()) {
							if (findByName(folders, entryName) == null) {
								folders.add(browser.createZipFolder(entryName, entry, parent));
							}
							continue;
						}
						FileItem item = new FileItem();
						item.setSource((byte) 50);
						item.zipEntry = entry;
						item.isDirectory = false;
						item.flags |= FileItem.FLAG_FILE;
						item.setName(entryName);
						item.size = entry.getSize();
						item.compressedSize = entry.getCompressedSize();
						item.setIcon((short) 6);
						browser.fileCount += 1L;
						browser.totalSize += entry.getSize();
						item.setDate(entry.getTime());
						files.add(item);
					}
				}
			}
			// Folders are appended before files, but the sort below sets the final order.
			for (int i = 0; i < folders.size(); i++) {
				browser.items.add(folders.get(i));
			}
			for (int i = 0; i < files.size(); i++) {
				browser.items.add(files.get(i));
			}
			// When permaCalcSize is 1, the object made by listener.createView runs inline on the
			// new items with no handler, so the load waits for it before sorting.
			if (browser.permaCalcSize == 1) {
				browser.listener.createView(browser.browserId, browser.items, -1, null, browser.currentPath, browser.archivePath, browser.mode, null, 1).runInline();
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.ItemComparator(browser.sortMode, browser.sortOrder));
			MKCommander.addToHistory(browser.history, browser.archivePath + ":" + browser.currentPath);
			zipFile.close();
		} catch (Exception e) {
			cz.almeto.SharedLibrary.Logger.log("MKC", "getSouborsFromZIP::" + e.getMessage());
			browser.handler.post(new ZipErrorTask(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * Same first-match rule as codeForDropbox, with -1 for unknown pairs. For example, (12,12)
	 * gives 50063 and (3,11) gives 50051.
	 */
	static int codeForArchive(byte provider, byte type) {
		if (provider <= 6 && type == 0)
			return 50010;
		if (provider == 12 && type == 12)
			return 50063;
		if (provider == 12 && type == 0)
			return 50046;
		if (provider == 0 && type == 12)
			return 50053;
		if (provider == 11 && type == 0)
			return 50044;
		if (provider <= 6 && type == 11)
			return 50051;
	
		return -1;
	}

	/**
	 * Lists the local folder currentPath, through a root shell when MKCommander.needsRoot says so.
	 * It also reads the disk totals and applies any saved folder settings.
	 */
	static void loadLocalFolder(Browser browser, String extra) {
		try {
			int index = 0;
			IconLoader iconLoader = (IconLoader) ((cz.almeto.MKCommander1.adapters.FileListAdapter) browser.adapter).iconLoader;
			if (iconLoader != null) {
				iconLoader.stopRequest = Integer.MAX_VALUE;
			}
			if (browser.busyDialog != null) {
				browser.busyDialog.stopRequest = Integer.MAX_VALUE;
				browser.busyDialog = null;
			}
			boolean asRoot = MKCommander.needsRoot(browser.currentPath);
			browser.fileCount = 0L;
			browser.dirCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			browser.selectedItems.clear();
			try {
				StatFs stat = new StatFs(browser.currentPath);
				// Casting the block size to long makes the product long, so large volumes do not
				// overflow an int.
				browser.bytesTotal = (long) stat.getBlockSize() * stat.getBlockCount();
				browser.bytesFree = (long) stat.getBlockSize() * stat.getAvailableBlocks();
			} catch (Exception e) {
				browser.bytesTotal = -1L;
				browser.bytesFree = -1L;
			}
			// a ".mkc" file holds settings of its own folder
			if (new File(browser.currentPath, ".mkc").exists()) {
				boolean needsBackup;
				// If defaults are already held, folderSettings is reset from them before loading
				// and no backup is asked for. Otherwise loadFolderSettings is told to back up.
				if (browser.defaultSettings.flags > 0) {
					browser.folderSettings.copyFrom(browser.defaultSettings);
					needsBackup = false;
				} else {
					needsBackup = true;
				}
				browser.loadFolderSettings(needsBackup, browser.folderSettings, browser.defaultSettings);
			} else if (browser.defaultSettings.flags > 0) {
				browser.folderSettings.copyFrom(browser.defaultSettings);
				browser.defaultSettings.flags = 0;
			}
			browser.items = new ArrayList<>();
			browser.items.clear();
			if (asRoot) {
				// Each single quote becomes '\'' so the path stays one shell argument: "/sd/it's"
				// gives ls -l '/sd/it'\''s'.
				String command = "ls -l '" + browser.currentPath.replace("'", "'\\''") + "'";
				cz.almeto.SharedLibrary.ShellCommand shellCommand = new cz.almeto.SharedLibrary.ShellCommand("MKK", browser.context, command, 10000L);
				if (!cz.almeto.SharedLibrary.RootShell.execute(shellCommand, true)) {
					throw new Exception(browser.context.getString(R.string.cant_read_contents_of_directory_));
				}
				// Paths of two characters or fewer, such as "/", get no parent entry.
				if (browser.currentPath.length() > 2) {
					browser.items.add((FileItem) FileItem.createParent((byte) 0));
				}
				String[] lines = shellCommand.output.split("\n");
				for (; index < lines.length; index++) {
					if (lines[index].length() > 0) {
						FileItem item = (FileItem) FileItem.fromListing(browser,
								lines[index]);
						if (item != null) {
							browser.items.add(item);
						}
					}
				}
			} else {
				File[] files = new File(browser.currentPath).listFiles();
				if (files == null) {
					cz.almeto.SharedLibrary.Logger.log("MKK",
							browser.context.getString(R.string.cant_get_directory_content_));
					browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
				}
				if (browser.currentPath.length() > 2) {
					browser.items.add((FileItem) FileItem.createParent((byte) 0));
				}
				for (int i = 0; files != null && i < files.length; i++) {
					// Names starting with "." are skipped unless MKCommander.showHiddenFiles is
					// nonzero; the root branch does no such check here.
					if (!files[i].getName().startsWith(".") || MKCommander.showHiddenFiles != 0) {
						FileItem item = new FileItem(files[i]);
						browser.items.add(item);
					}
				}
			}
			// Flag bits 2 and 4 carry a folder's own sort mode and order. Each is cleared once
			// applied, so the override is used for one load.
			if ((browser.folderSettings.flags & 2) != 0) {
				browser.sortMode = browser.folderSettings.sortMode;
				browser.folderSettings.clearFlag(2);
			}
			if ((browser.folderSettings.flags & 4) != 0) {
				browser.sortOrder = browser.folderSettings.sortOrder;
				browser.folderSettings.clearFlag(4);
			}
			if (browser.permaCalcSize == 1) {
				browser.listener.createView(browser.browserId, browser.items, -1, null, browser.currentPath, browser.archivePath, browser.mode, null, 1).runInline();
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.ItemComparator(browser.sortMode, browser.sortOrder));
			MKCommander.addToHistory(browser.history, browser.currentPath);
		} catch (Exception e) {
			cz.almeto.SharedLibrary.Logger.log("MKK", "getSoubors::" + e.getMessage());
			browser.handler.post(new FolderErrorTask(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * Opens dialog 50056, then starts a scan thread over the adapter's items with this panel's
	 * handler. The handler lets the thread report back, unlike the inline runs in the loaders.
	 */
	private void startTask() {
		dialog = (cz.almeto.SharedLibrary.CustomAlertDialog)createDialog(50056, null);
		busyDialog = listener.createView(browserId, adapter.items, -1, null, currentPath, archivePath, mode, handler, 1);
		// updateIntervalMs is static, so this 1000 applies to every ScanThread, not only this
		// panel's.
		cz.almeto.SharedLibrary.scan.ScanThread.updateIntervalMs = 1000;
		busyDialog.start();
	}
}
