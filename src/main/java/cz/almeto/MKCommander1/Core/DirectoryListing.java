/*
 * Reads one folder into three parallel lists (names, parent paths, and one {size, modified, flags}
 * array per entry) from one of three sources. The constructor overload picks the source: the local
 * file system with an optional root-shell "ls -la" fallback, an SMB share through jcifs, or a
 * connected commons-net FTP client. Every entry goes through add(), which appends to all three
 * lists together, so one index names the same entry in each. count is set only after a whole read
 * succeeds. The getters read by index without checking count, so callers test count against -1 and
 * keep 0 <= i < count.
 */
package cz.almeto.MKCommander1.Core;

import android.os.Handler;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import java.io.File;
import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Snapshot of one folder (local, SMB or FTP), read by index.
 * count is -1 when the folder could not be read.
 */
public final class DirectoryListing {

	/** number of entries, -1 = the folder could not be read */
	public int count = -1;
	final Handler handler;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> parents = new ArrayList<String>();
	/**
	 * Slot 0 is the size in bytes, slot 1 the modification time in ms, and slot 2 the OR of the
	 * FOLDER/HIDDEN/EXECUTABLE bits. Folders store size 0 except in the local listing, which keeps
	 * File.length().
	 */
	private final ArrayList<long[]> values = new ArrayList<long[]>();	// size, modified, flags
	/**
	 * Each constant is one distinct bit, so they combine with |. A hidden folder stores 1|2 = 3,
	 * and isFolder() and isHidden() each test their own bit with &.
	 */
	private static final int FOLDER = 1, HIDDEN = 2, EXECUTABLE = 4;

	/**
	 * Local folder; with useRoot an unreadable folder is listed by "ls -la" through the root shell.
	 */
	public DirectoryListing(Handler handler, String path, boolean useRoot) {
		this.handler = handler;
		File dir = new File(path);
		// listFiles() gives null, not an empty array, when the path can't be listed. That null is
		// what leads to the root fallback. A readable empty folder gives an empty array and count
		// 0.
		File[] files = dir.listFiles();
		if (files != null) {
			// Here folders keep File.length() as their size, unlike the root, SMB and FTP
			// branches, which store 0.
			for (File f : files)
				add(f.getName(), dir.getPath(), f.length(), f.lastModified(),
						(f.isDirectory() ? FOLDER : 0) | (f.isHidden() ? HIDDEN : 0) | (f.canExecute() ? EXECUTABLE : 0));
			count = names.size();
		} else if (useRoot) {
			// Each single quote in the path is closed, escaped and reopened ('\''), so a name such
			// as it's stays one shell argument. The command may run for at most 10000 ms.
			ShellTask task = new ShellTask("MKK", null, "ls -la '" + path.replace("'", "'\\''") + "'", 10000L);
			// When the command fails or yields no output, count stays -1, as if the folder were
			// unreadable.
			if (StorageUtils.runCommand(task, true) && task.output != null) {
				for (String line : task.output.split("\n")) {
					// Drops the "total N" summary line and any line too short to hold a mode
					// string and columns.
					if (line.length() < 10 || line.startsWith("total"))
						continue;
					// With no view, parseLine builds an entry even for dot-names and leaves the
					// view counters alone. The hidden bit is derived below from the leading dot
					// instead.
					FileEntry item = FileEntry.parseLine(null, line);
					if (item == null)
						continue;
					// parseLine gives folders Long.MIN_VALUE as their size; this replaces it with
					// 0 so all sources agree.
					add(item.getName(), path, item.isFolder ? 0 : item.size, item.modified,
							(item.isFolder ? FOLDER : 0) | (item.getName().startsWith(".") ? HIDDEN : 0)
							| ((item.permissions & FileItem.permUserExec) != 0 ? EXECUTABLE : 0));
				}
				count = names.size();
			}
		}
	}

	/**
	 * SMB folder smbUrl + path ("smb://host/share" + "/dir").
	 */
	public DirectoryListing(Handler handler, String path, String smbUrl, NtlmPasswordAuthentication auth) {
		this.handler = handler;
		String url = (smbUrl.startsWith("smb://") ? smbUrl : "smb://" + smbUrl) + path;
		// SmbFile treats a URL as a folder only when it ends with "/". Without it, listFiles()
		// would not list the contents.
		if (!url.endsWith("/"))
			url += "/";
		try {
			SmbFile dir = new SmbFile(url, auth);
			for (SmbFile f : dir.listFiles()) {
				String name = f.getName();
				// jcifs reports folder names with a trailing "/". It is cut so names match those
				// of the other sources.
				if (name.endsWith("/"))
					name = name.substring(0, name.length() - 1);
				boolean folder = f.isDirectory();
				// The full folder URL is stored as the parent, so getFullPath() returns an SMB URL
				// and getDirectory() a full entry URL.
				add(name, url, folder ? 0 : f.length(), f.lastModified(),
						(folder ? FOLDER : 0) | (f.isHidden() ? HIDDEN : 0));
			}
			count = names.size();
		} catch (Exception e) {
			// Any failure (login, network, missing share) is logged and marks the listing
			// unreadable. Entries added before the failure stay in the lists, so count -1 is the
			// only sign not to read them.
			AppLogger.fatal("MKK", "DirectoryListing::SMB::" + e.getMessage());
			count = -1;
		}
	}

	/**
	 * FTP folder path on the connected client.
	 */
	public DirectoryListing(Handler handler, String path, FTPClient ftpClient) {
		this.handler = handler;
		try {
			// A null result leaves count at -1 without an exception. An exception is caught below
			// with the same outcome.
			FTPFile[] files = ftpClient.listFiles(path);
			if (files != null) {
				String parent = path.endsWith("/") ? path : path + "/";
				for (FTPFile f : files) {
					// Null slots in the returned array are skipped instead of ending the listing.
					if (f == null)
						continue;
					boolean folder = f.isDirectory();
					// Entries without a timestamp get time 0.
					add(f.getName(), parent, folder ? 0 : f.getSize(),
							f.getTimestamp() != null ? f.getTimestamp().getTimeInMillis() : 0,
							(folder ? FOLDER : 0) | (f.getName().startsWith(".") ? HIDDEN : 0)
							| (f.hasPermission(FTPFile.USER_ACCESS, FTPFile.EXECUTE_PERMISSION) ? EXECUTABLE : 0));
				}
				count = names.size();
			}
		} catch (Exception e) {
			AppLogger.fatal("MKK", "DirectoryListing::FTP::" + e.getMessage());
			count = -1;
		}
	}

	/**
	 * The only writer of the three lists. Appending to all of them at once keeps them the same
	 * length.
	 */
	private void add(String name, String parent, long size, long modified, int flags) {
		names.add(name);
		parents.add(parent);
		values.add(new long[] { size, modified, flags });
	}

	public final String getName(int i) {
		return names.get(i);
	}

	/** folder that holds entry i (SMB: its URL); may end with "/" */
	public final String getFullPath(int i) {
		return parents.get(i);
	}

	/** path of entry i itself */
	public final String getDirectory(int i) {
		String parent = parents.get(i);
		return (parent.endsWith("/") ? parent : parent + "/") + names.get(i);
	}

	public final long getSize(int i) {
		return values.get(i)[0];
	}

	public final long getModified(int i) {
		return values.get(i)[1];
	}

	public final boolean isFolder(int i) {
		// Like every getter here, an index outside 0..size-1 throws IndexOutOfBoundsException.
		return (values.get(i)[2] & FOLDER) != 0;
	}

	public final boolean isHidden(int i) {
		return (values.get(i)[2] & HIDDEN) != 0;
	}

	public final boolean isExecutable(int i) {
		return (values.get(i)[2] & EXECUTABLE) != 0;
	}

	/** "." and ".." are listed but never acted on */
	public final boolean isSkipped(int i) {
		String name = names.get(i);
		return name.equals(".") || name.equals("..");
	}
}
