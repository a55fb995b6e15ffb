/*
 * Runs one file operation on its own thread: a local copy or move, zip extract or pack, an FTP,
 * SMB or Dropbox download or upload, an SMB move, or copying one item to a temp folder so it can
 * be opened. The caller builds the thread from a FileCache, may set connections and mounts, then
 * starts it. run dispatches on the action code, and each branch walks the chosen list items,
 * recursing through folders. Every leaf copy goes through copyStream or a counting stream, which
 * feed the shared counters that reportProgress publishes to the dialog. Overwrite questions and
 * errors block the thread through the cancelFlag handshake with the UI until the user answers. At
 * the end mounts are remounted and one result message is sent to the handler.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dropbox.client2.DropboxAPI;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileOperations;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.scan.ProgressListener2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Worker of the copy, move, extract, zip, FTP/SMB/Dropbox transfer and open-to-temp operations.
 * The sibling of threads.DeleteThread: it takes its parameters from a FileCache, reports progress
 * to its CopyProgressDialog and its result to the panel handler.
 *
 * cancelFlag: -1 running, 255 waiting for an answer, 254 go on after an error, 0/1 overwrite
 * (once/always), 6/7 overwrite if older (once/always), 4/5 don't overwrite (once/never),
 * Integer.MAX_VALUE abort.
 */
public final class OperationThread extends Thread implements ProgressListener2
{
	/**
	 * Placed in cancelFlag while this thread polls for the UI's answer; the UI replaces it with an
	 * answer code.
	 */
	static final int WAITING = 255;

	/**
	 * Written by the UI thread and polled here, so it is volatile and each poll sees the newest
	 * answer.
	 */
	public volatile int cancelFlag = -1;
	public volatile boolean aborted = false;
	/**
	 * Stays true while onProgress may still overwrite the totals; once the scanner reports
	 * finished it is cleared and later calls are ignored.
	 */
	public volatile boolean computeTotals = true;
	public volatile long totalCount = 0;
	public volatile long totalBytes = 0;
	/**
	 * Used by run as totalCount when no scan total has arrived before the thread starts.
	 */
	public long itemCount = 0;
	/**
	 * run forces this on for 10042 and 10046; each step only removes a source after that item was
	 * fully transferred.
	 */
	public boolean deleteAfter = false;
	public boolean optionFlag = false;
	/**
	 * Returned unchanged under the "copotom" key of the open-file result bundle.
	 */
	public int nextAction = -1;
	public CopyProgressDialog progressDialog = null;
	public final int operation;
	public String sourcePath;
	public String targetPath;
	public String zipPath = null;
	/**
	 * Set in run before any work, true for 10011, 14 or when deleteAfter is on, so the handler can
	 * read it from the thread in the result message.
	 */
	public boolean removeSource = false;

	Handler handler;
	Context context;
	ArrayList items;
	int selectedIndex;
	int sourceId;
	byte sourceType;
	String sourceHost;
	String targetHost;
	FTPClient ftpClient;
	FolderInfo account;
	NtlmPasswordAuthentication session;
	DropboxAPI dropbox;
	FTPClient targetFtpClient;
	FolderInfo targetAccount;
	NtlmPasswordAuthentication targetSession;
	DropboxAPI targetDropbox;
	/**
	 * The last object passed to setConnection, whatever its type.
	 */
	Object connection = null;
	/**
	 * Created on the first addMount; remountItems walks it once the work has ended.
	 */
	private ArrayList pendingRemounts;
	/**
	 * 0 until any error sets it to -1; run sends it as the result message's what, replaced by
	 * Integer.MAX_VALUE on abort.
	 */
	private int result = 0;
	/**
	 * -1 means ask for each conflict; askOverwrite stores a permanent answer (1, 5 or 7) here, and
	 * openToTemp presets 1 to overwrite silently.
	 */
	private int overwriteMode = -1;
	/**
	 * doneCount and doneBytes hold finished items and bytes; fileDone and fileSize track the file
	 * now being copied, and progress shows doneBytes + fileDone.
	 */
	private long doneCount = 0;
	private long doneBytes = 0;
	private long fileDone = 0;
	private long fileSize = 0;
	private long startTime;
	/**
	 * Time and byte count of the last progress report, used for the 500 ms throttle and for the
	 * current speed.
	 */
	private long lastUpdate = 0;
	private long lastBytes = 0;
	/**
	 * One 64 KiB buffer reused by every copyStream call; the calls never overlap because
	 * copyStream does not recurse.
	 */
	private final byte[] buffer = new byte[65536];

	/**
	 * Copies the FileCache fields; archivePath becomes sourceHost (used both as the zip file path
	 * and as the SMB host) and hint becomes targetPath.
	 */
	public OperationThread(int actionCode, FileCache params, Handler h)
	{
		operation = actionCode;
		handler = h;
		context = params.context;
		items = params.items;
		selectedIndex = params.selectedIndex;
		sourceId = params.sourceId;
		sourceType = params.sourceType;
		sourcePath = params.sourcePath;
		sourceHost = params.archivePath;
		targetPath = params.hint;
		targetHost = params.targetArchivePath;
		// Any other dialog type leaves progressDialog null, and reportProgress then does nothing.
		if (params.dialog instanceof CopyProgressDialog)
			progressDialog = (CopyProgressDialog) params.dialog;
		ftpClient = params.ftpClient;
		account = params.account;
		session = params.session;
		dropbox = params.dropbox;
		targetFtpClient = params.targetFtpClient;
		targetAccount = params.targetAccount;
		targetSession = params.targetSession;
		targetDropbox = params.targetDropbox;
		if (sourceType == 50)
			zipPath = sourceHost;
	}

	/**
	 * The connection of a panel (account, FTP client or Dropbox API).
	 */
	public final void setConnection(Object conn)
	{
		// The object is stored as it is and also put into the typed field that matches its class;
		// other types are only stored.
		connection = conn;
		if (conn instanceof DropboxAPI)
		{
			// Operation 16 uploads to Dropbox, so the panel's API is the target there; every other
			// operation reads from it.
			if (operation == 16)
				targetDropbox = (DropboxAPI) conn;
			else
				dropbox = (DropboxAPI) conn;
		}
		else if (conn instanceof FolderInfo)
			account = (FolderInfo) conn;
		else if (conn instanceof FTPClient)
			ftpClient = (FTPClient) conn;
	}

	public final void setConnection(FTPClient client, FolderInfo acc, NtlmPasswordAuthentication auth)
	{
		// Fields are replaced only by non-null arguments, and acc goes with client, so a null
		// client leaves account untouched too.
		if (client != null)
		{
			ftpClient = client;
			account = acc;
		}
		if (auth != null)
			session = auth;
	}

	public final void setDropboxApi(DropboxAPI api)
	{
		dropbox = api;
	}

	/**
	 * A mount remounted rw for this operation; it is remounted back at the end.
	 */
	public final void addMount(ListItem li)
	{
		// Created lazily so operations without remounts allocate nothing.
		if (pendingRemounts == null)
			pendingRemounts = new ArrayList();
		pendingRemounts.add(li);
	}

	/**
	 * Totals from the ScanThread that counts the source (files + folders, bytes).
	 */
	@Override
	public void onProgress(long total, long used, boolean finished)
	{
		// Called from the scanning thread; the written fields are volatile so this thread's
		// progress reports see them.
		if (computeTotals)
		{
			totalCount = total;
			totalBytes = used;
			if (finished)
				computeTotals = false;
		}
	}

	private void remountItems()
	{
		// Any exception stops the remaining remounts but is only logged, so run still sends its
		// result message.
		try
		{
			if (pendingRemounts != null)
			{
				for (int i = 0; i < pendingRemounts.size(); i++)
					StorageUtils.remountMount("MKK", context, (ListItem) pendingRemounts.get(i), 0);
			}
		}
		catch (Exception ex)
		{
			AppLogger.fatal("MKK", "OperationThread::Error during final remount");
		}
	}

	private boolean isOpenOperation()
	{
		// These codes run openToTemp, report errors without waiting for an answer and send no
		// finish message.
		return operation == 1000 || operation == 2000 || operation == 2004 || operation == 2005 || operation == 5021;
	}

	private boolean isAborted()
	{
		// The abort latches: once aborted is set it stays true even after cancelFlag is reset.
		if (cancelFlag == Integer.MAX_VALUE)
			aborted = true;
		return aborted;
	}

	private int waitForAnswer()
	{
		// Polls every 100 ms; an interrupt counts as an abort, so interrupting the thread ends the
		// wait.
		while (cancelFlag == WAITING)
		{
			try
			{
				sleep(100);
			}
			catch (InterruptedException e)
			{
				cancelFlag = Integer.MAX_VALUE;
			}
		}
		// Any answer but an abort resets the flag to -1, so later polls do not read a stale
		// answer; for example 4 is returned and the flag becomes -1.
		int answer = cancelFlag;
		if (answer == Integer.MAX_VALUE)
			aborted = true;
		else
			cancelFlag = -1;
		return answer;
	}

	/**
	 * Reports the error of one item. A copy thread waits until the error dialog is answered
	 * (OK goes on, Abort stops); an open thread only reports it.
	 */
	private void reportError(String text)
	{
		AppLogger.fatal("MKK", "OperationThread::Error: " + text);
		// Set even when the user chooses to go on, so the finish message still reports that
		// something failed.
		result = -1;
		// An open operation cannot wait on a dialog, so it only sends the message and returns.
		if (isOpenOperation())
		{
			handler.sendMessage(handler.obtainMessage(-1, 66712, sourceId, text));
			return;
		}
		// After an abort no more dialogs are shown.
		if (isAborted())
			return;
		// The flag is set before the message is sent; set afterwards, it could overwrite an answer
		// the UI had already given and the wait would never end.
		cancelFlag = WAITING;
		handler.sendMessage(handler.obtainMessage(-1, 66673, sourceId, text));
		waitForAnswer();
	}

	private void reportError(String text, Exception e)
	{
		// The exception text, when there is one, is added on its own line.
		reportError(text + (e != null && e.getMessage() != null ? "\n" + e.getMessage() : ""));
	}

	/**
	 * Asks whether an existing target is overwritten, unless a permanent answer was given.
	 */
	private boolean askOverwrite(String name, long sourceTime, long targetTime)
	{
		// Example: the user answers 7, which is stored; a later target older than its source is
		// then overwritten, a newer one kept. Answers 0 and 6 apply to this file only, and 4, 5 or
		// any other code keeps the target.
		int answer = overwriteMode;
		if (answer < 0)
		{
			if (isAborted())
				return false;
			cancelFlag = WAITING;
			handler.sendMessage(handler.obtainMessage(-1, 66674, sourceId, name));
			answer = waitForAnswer();
			// waitForAnswer sets aborted when the answer is the abort value.
			if (aborted)
				return false;
			if (answer == 1 || answer == 5 || answer == 7)
				overwriteMode = answer;
		}
		if (answer == 0 || answer == 1)
			return true;
		if (answer == 6 || answer == 7)
			return targetTime < sourceTime;
		return false;
	}

	/**
	 * Asks about an existing target; when it is kept, the item counts as done with its bytes.
	 */
	private boolean keepTarget(String name, long sourceTime, long targetTime, long bytes)
	{
		// A kept target is counted as done with its bytes so the progress can still reach its
		// total; moves pass 0 bytes.
		if (askOverwrite(name, sourceTime, targetTime))
			return false;
		doneCount++;
		doneBytes += bytes;
		return true;
	}

	/**
	 * Throttled to one report per 500 ms unless forced. Example: doneBytes 3,000,000 and fileDone
	 * 1,000,000 give 4,000,000; with lastBytes 3,000,000 and 500 ms since the last report, speed
	 * is 2,000,000 B/s.
	 */
	private void reportProgress(String path, boolean force)
	{
		if (progressDialog == null)
			return;
		long now = System.currentTimeMillis();
		if (!force && now - lastUpdate < 500)
			return;
		long bytes = doneBytes + fileDone;
		long elapsed = now - startTime;
		long interval = now - lastUpdate;
		long speed = interval > 0 ? (bytes - lastBytes) * 1000 / interval : 0;
		// Continuing the example, 2,000 ms elapsed gives an average of 2,000,000 B/s; with
		// totalBytes 10,000,000 the ETA is 6,000,000 / 2,000,000 = 3 s and progress is 40.
		long avgSpeed = elapsed > 0 ? bytes * 1000 / elapsed : 0;
		long total = totalBytes;
		long count = totalCount;
		lastUpdate = now;
		lastBytes = bytes;

		// The texts are written into the dialog's fields here, and the posted
		// UpdateProgressRunnable applies them on the handler's thread.
		CopyProgressDialog d = progressDialog;
		if (path != null)
			d.pathText = path;
		String summary = doneCount + (count > 0 ? "/" + count : "") + "   "
				+ StorageUtils.formatSize(null, bytes, (byte) 0);
		if (total > 0)
			summary += "/" + StorageUtils.formatSize(null, total, (byte) 0);
		d.summaryText = summary;
		d.elapsedText = StorageUtils.formatDuration(elapsed / 1000);
		d.etaText = (total > bytes && avgSpeed > 0) ? StorageUtils.formatDuration((total - bytes) / avgSpeed) : "";
		d.speedText = StorageUtils.formatSize(null, speed, (byte) 0) + "/s";
		d.avgSpeedText = StorageUtils.formatSize(null, avgSpeed, (byte) 0) + "/s";
		int p;
		// Bytes give the percentage when a byte total exists, else items; the result is capped at
		// 100 because the totals may still be growing while the scan runs.
		if (total > 0)
			p = (int) (bytes * 100 / total);
		else if (count > 0)
			p = (int) (doneCount * 100 / count);
		else
			p = 0;
		d.progress = Math.min(p, 100);
		d.secondaryProgress = fileSize > 0 ? (int) Math.min(fileDone * 100 / fileSize, 100) : 0;
		handler.post(new UpdateProgressRunnable(this));
	}

	/**
	 * Copies one stream into another; false when aborted.
	 */
	private boolean copyStream(InputStream in, OutputStream out, String path, long size) throws IOException
	{
		// Resets the per-file counters and forces a report so the new path shows at once.
		fileDone = 0;
		fileSize = size;
		reportProgress(path, true);
		int n;
		// A read of 0 or -1 ends the loop.
		while ((n = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, n);
			fileDone += n;
			if (isAborted())
				return false;
			reportProgress(path, false);
		}
		out.flush();
		// Bytes move from fileDone to doneBytes only after a complete copy; on abort the method
		// returns before this.
		doneBytes += fileDone;
		fileDone = 0;
		return true;
	}

	private static void close(java.io.Closeable c)
	{
		// Close errors are swallowed, so cleanup in finally blocks never replaces the real
		// outcome.
		try
		{
			if (c != null)
				c.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Example: ("/sd/a", "x") and ("/sd/a/", "x") both give "/sd/a/x"; a null or empty dir gives
	 * "/x".
	 */
	private static String join(String dir, String name)
	{
		if (dir == null || dir.length() == 0)
			return "/" + name;
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	private static String stripSlash(String name)
	{
		// SMB folder names end with "/", which must not go into a local file name.
		return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
	}

	/**
	 * Writes the stream to the local file dst; an incomplete copy (aborted or skipped) is removed.
	 */
	private boolean writeLocal(InputStream in, File dst, String name, long size) throws IOException
	{
		// The output is closed before any deletion so the partial file can be removed; the item is
		// counted only after a full copy, its bytes already counted by copyStream.
		OutputStream out = openOutput(dst);
		boolean done;
		try
		{
			done = copyStream(in, out, name, size);
		}
		finally
		{
			close(out);
		}
		if (!done)
		{
			FileOperations.deleteFile(dst, context);
			return false;
		}
		doneCount++;
		return true;
	}

	/**
	 * A local output stream; on an SD card that needs SAF it goes through the DocumentFile.
	 */
	private OutputStream openOutput(File file) throws IOException
	{
		try
		{
			// A plain file stream is tried first.
			return new java.io.FileOutputStream(file);
		}
		catch (FileNotFoundException e)
		{
			// On API 21 and later, a path under one of MKCommander.storagePaths is created if
			// needed and written through the content resolver using its DocumentFile URI; anything
			// else rethrows the original exception.
			if (Build.VERSION.SDK_INT >= 21 && StorageUtils.hasStoragePath(file, context, MKCommander.storagePaths))
			{
				if (!file.exists())
					FileOperations.createFile(file, context);
				OutputStream out = context.getContentResolver().openOutputStream(MKCommander.getDocumentFile(file, false, context).getUri());
				if (out != null)
					return out;
			}
			throw e;
		}
	}

	private boolean makeLocalDir(File dir)
	{
		// An existing directory counts as success.
		if (dir.isDirectory() || FileOperations.createDirectory(dir, context))
			return true;
		reportError(context.getString(R.string.error_creating_directory_or_file) + " " + dir.getPath());
		return false;
	}

	private boolean deleteLocal(File file)
	{
		// Only subfolders are recursed here; plain files inside a folder are left to
		// FileOperations.deleteDirectory.
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null)
			for (File child : children)
				if (child.isDirectory() && !deleteLocal(child))
					return false;
		boolean ok = file.isDirectory() ? FileOperations.deleteDirectory(file, context) : FileOperations.deleteFile(file, context);
		// The first failure is reported and stops the deletion.
		if (!ok)
			reportError(context.getString(R.string.cant_delete_file_) + file.getPath());
		return ok;
	}

	/** One protocol's step on a selected item, with its path in its folder and in targetPath. */
	private interface ItemStep
	{
		boolean run(FileItem item, String source, String target) throws Exception;
	}

	/** One protocol's step on a local file or folder in an upload (see uploadTree). */
	private interface UploadStep
	{
		boolean run(File src, String path) throws Exception;
	}

	/**
	 * Transfers each selected item with step; a complete one is removed afterwards with delete
	 * (when that is given) and hidden from the list.
	 */
	private void transferItems(ItemStep step, ItemStep delete)
	{
		// The delete step runs only after a complete, unaborted step, and an item stays visible
		// when any part of it was kept, failed or aborted. After a reported error the loop goes on
		// unless the user aborted from the error dialog.
		for (FileItem item : selectedItems())
		{
			if (isAborted())
				break;
			String source = join(folderOf(item), item.getName());
			String target = join(targetPath, item.getName());
			try
			{
				boolean complete = step.run(item, source, target);
				if (complete && delete != null && !isAborted())
					complete = delete.run(item, source, target);
				if (complete)
					item.setHidden(true);
			}
			catch (Exception e)
			{
				// only the SMB steps throw: a share address that jcifs refuses
				reportError(context.getString(R.string.Cant_establish_smb_connection) + " " + source, e);
			}
		}
	}

	/** With deleteAfter, the step that deletes an uploaded item's local source. */
	private ItemStep deleteSourceAfter()
	{
		// null when deleteAfter is off, which tells transferItems to skip the deletion.
		return deleteAfter ? (item, source, target) -> deleteLocal(new File(source)) : null;
	}

	/**
	 * Uploads the local file or folder src to path: folder makes a remote folder, file writes one
	 * file (false when it is kept or incomplete).
	 */
	private boolean uploadTree(File src, String path, UploadStep folder, UploadStep file)
	{
		if (isAborted())
			return false;
		try
		{
			// The remote folder is made before its children are sent, and it is counted once made,
			// even if its listing then fails.
			if (src.isDirectory())
			{
				File[] children = src.listFiles();
				folder.run(src, path);
				doneCount++;
				if (children == null)
				{
					reportError(context.getString(R.string.cant_read_contents_of_directory_) + src.getPath());
					return false;
				}
				boolean complete = true;
				for (File child : children)
				{
					// A failed child marks the folder incomplete, but its siblings are still sent.
					if (!uploadTree(child, join(path, child.getName()), folder, file))
						complete = false;
					if (isAborted())
						return false;
				}
				return complete;
			}
			if (!file.run(src, path))
				return false;
			doneCount++;
			return true;
		}
		catch (Exception e)
		{
			// Any exception ends only this subtree; it is reported unless the operation was
			// aborted.
			if (!isAborted())
				reportError(context.getString(R.string.error_creating_directory_or_file) + " " + path, e);
			return false;
		}
	}

	/**
	 * The items of the operation: the one at selectedIndex, or every selected one.
	 */
	private ArrayList<FileItem> selectedItems()
	{
		ArrayList<FileItem> list = new ArrayList<FileItem>();
		if (items == null)
			return list;
		// A non-negative selectedIndex means a single-item operation even if other items are
		// selected; an index past the end gives an empty list.
		if (selectedIndex >= 0)
		{
			if (selectedIndex < items.size())
				list.add((FileItem) items.get(selectedIndex));
			return list;
		}
		for (int i = 0; i < items.size(); i++)
		{
			FileItem item = (FileItem) items.get(i);
			// Otherwise every item with selected > 0 is taken, except the parent entry.
			if (item.selected > 0 && !item.isParentItem())
				list.add(item);
		}
		return list;
	}

	/**
	 * Folder of an item: its own path for search results, else the source folder.
	 */
	private String folderOf(FileItem item)
	{
		// Items of types 6 to 10 with a path use that path.
		if (item.path != null && item.path.length() > 0 && (item.fileType >= 6 && item.fileType <= 10))
			return item.path;
		return sourcePath;
	}

	private File tempFolder()
	{
		File dir;
		// Order of choice: targetPath, then MKCommander.tempDir, then the app cache dir.
		if (targetPath != null && targetPath.length() > 0)
			dir = new File(targetPath);
		else if (MKCommander.tempDir != null)
			dir = MKCommander.tempDir;
		else
			dir = context.getCacheDir();
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	// ---------------------------------------------------------------- local copy / move

	/**
	 * Copies a file or folder; true when everything was copied (nothing skipped or failed).
	 */
	private boolean copyLocal(File src, File dst)
	{
		if (isAborted())
			return false;
		// For a folder, the listing is taken before the target folder is created; the folder
		// counts as done once the target exists.
		if (src.isDirectory())
		{
			File[] children = src.listFiles();
			if (!makeLocalDir(dst))
				return false;
			doneCount++;
			if (children == null)
			{
				reportError(context.getString(R.string.cant_read_contents_of_directory_) + src.getPath());
				return false;
			}
			boolean complete = true;
			for (File child : children)
			{
				if (isAborted())
					return false;
				if (!copyLocal(child, new File(dst, child.getName())))
					complete = false;
			}
			return complete;
		}
		// A kept target returns false, so the parent reports incomplete and, with deleteAfter, the
		// source is not deleted.
		if (dst.exists())
		{
			if (keepTarget(dst.getPath(), src.lastModified(), dst.lastModified(), src.length()))
				return false;
		}
		InputStream in = null;
		try
		{
			in = new FileInputStream(src);
			return writeLocal(in, dst, src.getPath(), src.length());
		}
		catch (Exception e)
		{
			// Failures to open or write the file are reported with both paths.
			reportError(context.getString(R.string.Cant_read_file_) + src.getPath() + " -> " + dst.getPath(), e);
			return false;
		}
		finally
		{
			close(in);
		}
	}

	/**
	 * Moves by rename; where that fails (another mount, SAF) it copies and deletes.
	 */
	private boolean moveLocal(File src, File dst)
	{
		if (isAborted())
			return false;
		// An existing target folder is merged: each child is moved into it, and the source folder
		// is deleted only when every child moved.
		if (dst.exists())
		{
			if (src.isDirectory() && dst.isDirectory())
			{
				File[] children = src.listFiles();
				if (children == null)
				{
					reportError(context.getString(R.string.cant_read_contents_of_directory_) + src.getPath());
					return false;
				}
				boolean complete = true;
				for (File child : children)
				{
					if (isAborted())
						return false;
					if (!moveLocal(child, new File(dst, child.getName())))
						complete = false;
				}
				if (complete)
					complete = deleteLocal(src);
				return complete;
			}
			// An existing file target is asked about with 0 bytes, since the bytes are counted
			// after the rename, and it is deleted before the rename.
			if (keepTarget(dst.getPath(), src.lastModified(), dst.lastModified(), 0))
				return false;
			if (!deleteLocal(dst))
				return false;
		}
		// The size is read before the rename, because afterwards src no longer names an existing
		// file.
		long size = src.isDirectory() ? 0 : src.length();
		if (src.renameTo(dst))
		{
			doneCount++;
			doneBytes += size;
			reportProgress(dst.getPath(), false);
			return true;
		}
		// When the rename fails, copyLocal counts the bytes and the source is deleted only after a
		// complete copy.
		if (copyLocal(src, dst))
			return deleteLocal(src);
		return false;
	}

	private void copyOrMoveLocal()
	{
		ArrayList<FileItem> list = selectedItems();
		for (FileItem item : list)
		{
			if (isAborted())
				break;
			File src = new File(join(folderOf(item), item.getName()));
			File dst = new File(join(targetPath, item.getName()));
			boolean complete;
			// 10011 moves; 10010 copies, deleting the source afterwards only with deleteAfter.
			if (operation == 10011)
				complete = moveLocal(src, dst);
			else
			{
				complete = copyLocal(src, dst);
				if (complete && deleteAfter && !isAborted())
					complete = deleteLocal(src);
			}
			if (complete)
				item.setHidden(true);
		}
	}

	// ---------------------------------------------------------------- zip

	private static String zipName(ZipEntry entry)
	{
		String name = entry.getName();
		// Strips one leading "/" so names compare with zipBase, which has none; a bare "/" is
		// kept.
		return (name.startsWith("/") && name.length() > 1) ? name.substring(1) : name;
	}

	/**
	 * Folder inside the archive that the panel shows, as an entry name prefix ("" or "a/b/").
	 */
	private String zipBase()
	{
		// Example: "/docs/img" gives "docs/img/", "/" gives "" and null gives "".
		String base = sourcePath == null ? "" : sourcePath;
		while (base.startsWith("/"))
			base = base.substring(1);
		if (base.length() > 0 && !base.endsWith("/"))
			base += "/";
		return base;
	}

	/**
	 * ask is false only from openToTemp, which overwrites without asking.
	 */
	private boolean extractEntry(ZipFile zip, ZipEntry entry, File dst, boolean ask)
	{
		if (entry.isDirectory())
		{
			if (!makeLocalDir(dst))
				return false;
			doneCount++;
			return true;
		}
		// The parent is created first because an archive may list files before their folder
		// entries, or have none.
		File parent = dst.getParentFile();
		if (parent != null && !makeLocalDir(parent))
			return false;
		if (ask && dst.exists())
		{
			// getSize can be -1 when the size is unknown, so keepTarget gets at least 0;
			// writeLocal gets the raw value, and reportProgress shows no file progress for it.
			if (keepTarget(dst.getPath(), entry.getTime(), dst.lastModified(), Math.max(entry.getSize(), 0)))
				return false;
		}
		InputStream in = null;
		try
		{
			in = zip.getInputStream(entry);
			return writeLocal(in, dst, entry.getName(), entry.getSize());
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.error_reading_zip_archive) + " " + entry.getName(), e);
			return false;
		}
		finally
		{
			close(in);
		}
	}

	private ZipFile openZip()
	{
		try
		{
			// sourceHost holds the archive's path here.
			return new ZipFile(sourceHost);
		}
		catch (Exception e)
		{
			AppLogger.fatal("MKK", "OperationThread::openZip::Error: " + e.getMessage());
			result = -1;
			// A failure to open sends its own error message and returns null, and the caller
			// stops.
			handler.sendMessage(handler.obtainMessage(-1, 66686, sourceId, Integer.valueOf(-1)));
			return null;
		}
	}

	/**
	 * Extracts the chosen entries and folders; with optionFlag ("full path") the entry names are
	 * kept whole, else relative to the folder shown in the panel.
	 */
	private void extractZip()
	{
		ZipFile zip = openZip();
		if (zip == null)
			return;
		String base = zipBase();
		ArrayList<FileItem> list = selectedItems();
		for (FileItem item : list)
		{
			if (isAborted())
				break;
			// A file item with an entry uses that entry's name; a folder uses base plus its name
			// and matches every entry beneath it.
			String name = (!item.isFolder && item.zipEntry != null) ? zipName(item.zipEntry) : base + item.getName();
			boolean complete = true;
			// The whole archive is scanned once for each item.
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements() && !isAborted())
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = zipName(entry);
				boolean match = item.isFolder ? entryName.startsWith(name + "/") : entryName.equals(name);
				if (!match)
					continue;
				// Example: base "docs/", folder "img", entry "docs/img/a.png": the match holds,
				// and the file goes to targetPath + "img/a.png", or "docs/img/a.png" with
				// optionFlag.
				String relative = optionFlag ? entryName : (entryName.startsWith(base) ? entryName.substring(base.length()) : entryName);
				// Entries with a ".." segment are refused and reported, so none of them can be
				// written outside targetPath.
				if (hasParentSegment(relative))
				{
					reportError(context.getString(R.string.error_reading_zip_archive) + " " + entry.getName());
					complete = false;
					continue;
				}
				if (!extractEntry(zip, entry, new File(join(targetPath, relative)), true))
					complete = false;
			}
			// The folder is created explicitly so it exists even when the archive stores no entry
			// for it.
			if (item.isFolder && complete && !isAborted())
				makeLocalDir(new File(join(targetPath, optionFlag ? name : item.getName())));
			if (complete && !isAborted())
				item.setHidden(true);
		}
		close(zip);
	}

	private static boolean hasParentSegment(String relative)
	{
		// Splits on both "/" and "\"; "a/../b" matches, "a..b" does not.
		for (String part : relative.split("[/\\\\]"))
			if (part.equals(".."))
				return true;
		return false;
	}

	private boolean addToZip(ZipOutputStream zos, File src, String entryName) throws IOException
	{
		if (isAborted())
			return false;
		if (src.isDirectory())
		{
			// A trailing "/" marks a directory entry in a zip; child names build on entryName, so
			// the archive mirrors the tree under the item's name.
			ZipEntry dirEntry = new ZipEntry(entryName + "/");
			dirEntry.setTime(src.lastModified());
			zos.putNextEntry(dirEntry);
			zos.closeEntry();
			doneCount++;
			File[] children = src.listFiles();
			if (children == null)
			{
				reportError(context.getString(R.string.cant_read_contents_of_directory_) + src.getPath());
				return false;
			}
			boolean complete = true;
			for (File child : children)
			{
				if (!addToZip(zos, child, entryName + "/" + child.getName()))
					complete = false;
				if (isAborted())
					return false;
			}
			return complete;
		}
		// The file is opened before its entry is added, so an unreadable file leaves no empty
		// entry.
		InputStream in = null;
		try
		{
			in = new FileInputStream(src);
		}
		catch (IOException e)
		{
			reportError(context.getString(R.string.Cant_read_file_) + src.getPath(), e);
			return false;
		}
		try
		{
			ZipEntry entry = new ZipEntry(entryName);
			entry.setTime(src.lastModified());
			zos.putNextEntry(entry);
			boolean done = copyStream(in, zos, src.getPath(), src.length());
			// The entry is closed even after an abort, so the stream is left in a consistent state
			// before createZip deletes the archive.
			zos.closeEntry();
			if (done)
				doneCount++;
			return done;
		}
		finally
		{
			close(in);
		}
	}

	/**
	 * Packs the chosen files and folders (recursively) into the zip targetPath, names relative
	 * to the source folder; with deleteAfter the packed sources are deleted afterwards.
	 */
	private void createZip()
	{
		File zipFile = new File(targetPath);
		ArrayList<File> packed = new ArrayList<File>();
		ArrayList<FileItem> packedItems = new ArrayList<FileItem>();
		ZipOutputStream zos = null;
		try
		{
			File parent = zipFile.getParentFile();
			if (parent != null && !makeLocalDir(parent))
				return;
			// The archive is written through openOutput, so targets that need SAF work, and it is
			// buffered.
			zos = new ZipOutputStream(new java.io.BufferedOutputStream(openOutput(zipFile)));
			ArrayList<FileItem> list = selectedItems();
			for (FileItem item : list)
			{
				if (isAborted())
					break;
				File src = new File(join(folderOf(item), item.getName()));
				// Only items packed completely are recorded for deletion and hiding.
				if (addToZip(zos, src, item.getName()))
				{
					packed.add(src);
					packedItems.add(item);
				}
			}
			zos.close();
			// Cleared after a clean close, so the catch block closes only a stream an exception
			// left open.
			zos = null;
		}
		catch (Exception e)
		{
			close(zos);
			reportError(context.getString(R.string.error_creating_directory_or_file) + " " + zipFile.getPath(), e);
			return;
		}
		// An aborted archive is removed, and no source is deleted or hidden.
		if (isAborted())
		{
			FileOperations.deleteFile(zipFile, context);
			return;
		}
		for (int i = 0; i < packed.size(); i++)
		{
			// Without deleteAfter every packed item is hidden; with it, only those whose sources
			// were deleted.
			if (!deleteAfter || deleteLocal(packed.get(i)))
				packedItems.get(i).setHidden(true);
		}
	}

	// ---------------------------------------------------------------- FTP

	private boolean prepareFtp(FTPClient client, FolderInfo acc)
	{
		if (client == null)
		{
			reportError(context.getString(R.string.Cant_establish_ftp_connection));
			return false;
		}
		try
		{
			// MKCommander.checkFtpConnection runs with the account before each batch; binary mode
			// passes file bytes unchanged.
			MKCommander.checkFtpConnection(client, acc, "OperationThread");
			client.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.Cant_establish_ftp_connection), e);
			return false;
		}
	}

	/** Closes a transfer's streams and ends the FTP command that opened the remote one. */
	private static void closeFtp(FTPClient client, InputStream in, OutputStream out)
	{
		// completePendingCommand reads the server's final reply after a stream transfer, which
		// Commons Net requires before the next command on the same connection; its errors are
		// ignored.
		close(in);
		close(out);
		try
		{
			client.completePendingCommand();
		}
		catch (Exception e)
		{
		}
	}

	private static long ftpTime(FTPFile f)
	{
		// 0 when there is no timestamp; with modes 6 and 7 a source time of 0 keeps the target,
		// since no target is older than 0.
		return (f != null && f.getTimestamp() != null) ? f.getTimestamp().getTimeInMillis() : 0;
	}

	private boolean downloadFtp(String remote, boolean isDir, long size, long modified, File dst)
	{
		if (isAborted())
			return false;
		try
		{
			if (isDir)
			{
				if (!makeLocalDir(dst))
					return false;
				doneCount++;
				FTPFile[] list = ftpClient.listFiles(remote);
				if (list == null)
				{
					reportError(context.getString(R.string.cant_read_contents_of_directory_) + remote);
					return false;
				}
				boolean complete = true;
				for (FTPFile f : list)
				{
					// Listings may include "." and "..", which would recurse forever.
					if (f == null || f.getName().equals(".") || f.getName().equals(".."))
						continue;
					if (!downloadFtp(join(remote, f.getName()), f.isDirectory(), f.getSize(), ftpTime(f), new File(dst, f.getName())))
						complete = false;
					if (isAborted())
						return false;
				}
				return complete;
			}
			if (dst.exists() && keepTarget(dst.getPath(), modified, dst.lastModified(), Math.max(size, 0)))
				return false;
			// A null stream means the server refused; its reply text goes into the error.
			InputStream in = ftpClient.retrieveFileStream(remote);
			if (in == null)
			{
				reportError(context.getString(R.string.Cant_read_file_) + remote + "\n" + ftpClient.getReplyString());
				return false;
			}
			OutputStream out = null;
			boolean done;
			try
			{
				out = openOutput(dst);
				done = copyStream(in, out, remote, size);
			}
			finally
			{
				// Runs even after an exception, so the pending command is always completed before
				// the next FTP call.
				closeFtp(ftpClient, in, out);
			}
			if (!done)
			{
				// A partial local file is removed when the copy was aborted.
				FileOperations.deleteFile(dst, context);
				return false;
			}
			doneCount++;
			return true;
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.Cant_read_file_) + remote, e);
			return false;
		}
	}

	private boolean deleteFtp(String remote, boolean isDir)
	{
		try
		{
			// Depth first: all children are deleted before removeDirectory; the first failure
			// stops the walk.
			if (isDir)
			{
				FTPFile[] list = ftpClient.listFiles(remote);
				if (list != null)
				{
					for (FTPFile f : list)
					{
						if (f == null || f.getName().equals(".") || f.getName().equals(".."))
							continue;
						if (!deleteFtp(join(remote, f.getName()), f.isDirectory()))
							return false;
					}
				}
				if (ftpClient.removeDirectory(remote))
					return true;
			}
			else if (ftpClient.deleteFile(remote))
				return true;
		}
		catch (Exception e)
		{
		}
		// Exceptions and refused commands end at this single error report.
		reportError(context.getString(R.string.cant_delete_file_) + remote);
		return false;
	}

	private void downloadFtpItems()
	{
		if (!prepareFtp(ftpClient, account))
			return;
		// 10042 always deletes the remote source once the item has fully downloaded.
		transferItems((item, source, target) -> downloadFtp(source, item.isFolder, item.size, item.getModified(), new File(target)),
				deleteAfter || operation == 10042 ? (item, source, target) -> deleteFtp(source, item.isFolder) : null);
	}

	private boolean uploadFtp(FTPClient client, File src, String remote) throws IOException
	{
		// Listing a file's path returns that one file; only then is the user asked, otherwise the
		// target is treated as new.
		FTPFile[] existing = client.listFiles(remote);
		if (existing != null && existing.length == 1 && existing[0] != null && existing[0].isFile())
		{
			if (keepTarget(remote, src.lastModified(), ftpTime(existing[0]), src.length()))
				return false;
		}
		InputStream in = new FileInputStream(src);
		OutputStream out;
		try
		{
			out = client.storeFileStream(remote);
		}
		catch (IOException e)
		{
			// The local stream is closed when opening the remote one throws.
			close(in);
			throw e;
		}
		if (out == null)
		{
			close(in);
			reportError(context.getString(R.string.error_creating_directory_or_file) + " " + remote + "\n" + client.getReplyString());
			return false;
		}
		boolean done;
		try
		{
			done = copyStream(in, out, src.getPath(), src.length());
		}
		finally
		{
			closeFtp(client, in, out);
		}
		if (!done)
		{
			// An aborted upload's partial remote file is deleted, ignoring errors; uploadTree
			// counts the item only on true.
			try
			{
				client.deleteFile(remote);
			}
			catch (Exception e)
			{
			}
		}
		return done;
	}

	private void uploadFtpItems()
	{
		// The target panel's client is used when there is one, otherwise the source panel's client
		// with its account.
		FTPClient client = targetFtpClient != null ? targetFtpClient : ftpClient;
		FolderInfo acc = targetFtpClient != null ? targetAccount : account;
		if (!prepareFtp(client, acc))
			return;
		transferItems((item, source, target) -> uploadTree(new File(source), target, (src, path) -> client.makeDirectory(path), (src, path) -> uploadFtp(client, src, path)),
				deleteSourceAfter());
	}

	// ---------------------------------------------------------------- SMB

	private static String smbUrl(String host, String path, boolean isDir)
	{
		String url = path.startsWith("smb://") ? path : "smb://" + host + path;
		if (isDir && !url.endsWith("/"))
			url += "/";
		return url;
	}

	private boolean downloadSmb(SmbFile src, File dst)
	{
		if (isAborted())
			return false;
		try
		{
			if (src.isDirectory())
			{
				if (!makeLocalDir(dst))
					return false;
				doneCount++;
				SmbFile[] children = src.listFiles();
				boolean complete = true;
				// jcifs folder children end with "/", removed for the local name.
				for (SmbFile child : children)
				{
					if (!downloadSmb(child, new File(dst, stripSlash(child.getName()))))
						complete = false;
					if (isAborted())
						return false;
				}
				return complete;
			}
			if (dst.exists() && keepTarget(dst.getPath(), src.lastModified(), dst.lastModified(), src.length()))
				return false;
			InputStream in = null;
			OutputStream out = null;
			boolean done;
			try
			{
				in = src.getInputStream();
				out = openOutput(dst);
				done = copyStream(in, out, src.getPath(), src.length());
			}
			finally
			{
				close(in);
				close(out);
			}
			if (!done)
			{
				FileOperations.deleteFile(dst, context);
				return false;
			}
			doneCount++;
			return true;
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.Cant_read_file_) + src.getPath(), e);
			return false;
		}
	}

	private boolean deleteSmb(SmbFile file)
	{
		try
		{
			// Any exception is reported and leaves the item incomplete.
			file.delete();
			return true;
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.cant_delete_file_) + file.getPath(), e);
			return false;
		}
	}

	private void downloadSmbItems()
	{
		// 10046 always deletes the SMB source once the item has fully downloaded.
		transferItems((item, source, target) -> downloadSmb(new SmbFile(smbUrl(sourceHost, source, item.isFolder), session), new File(target)),
				deleteAfter || operation == 10046 ? (item, source, target) -> deleteSmb(new SmbFile(smbUrl(sourceHost, source, item.isFolder), session)) : null);
	}

	private boolean uploadSmb(File src, SmbFile dst) throws IOException
	{
		// An existing remote file is asked about with both timestamps; a kept one is counted by
		// keepTarget.
		if (dst.exists() && keepTarget(dst.getPath(), src.lastModified(), dst.lastModified(), src.length()))
			return false;
		InputStream in = null;
		OutputStream out = null;
		boolean done;
		try
		{
			in = new FileInputStream(src);
			out = dst.getOutputStream();
			done = copyStream(in, out, src.getPath(), src.length());
		}
		finally
		{
			close(in);
			close(out);
		}
		if (!done)
		{
			// An aborted upload's partial remote file is removed, ignoring errors.
			try
			{
				dst.delete();
			}
			catch (Exception e)
			{
			}
		}
		return done;
	}

	private void uploadSmbItems()
	{
		// The target panel's session and host are used when set, otherwise the source's.
		NtlmPasswordAuthentication auth = targetSession != null ? targetSession : session;
		String host = targetHost != null ? targetHost : sourceHost;
		transferItems((item, source, target) -> uploadTree(new File(source), target, (src, path) -> {
			// The folder is created only when it does not exist yet, and the step always reports
			// success.
			SmbFile dir = new SmbFile(smbUrl(host, path, true), auth);
			if (!dir.exists())
				dir.mkdir();
			return true;
		}, (src, path) -> uploadSmb(src, new SmbFile(smbUrl(host, path, false), auth))), deleteSourceAfter());
	}

	/**
	 * Copies server to server through this thread with no overwrite question; child names of
	 * folders end with "/", so new SmbFile(dst, name) keeps folder URLs.
	 */
	private boolean copySmb(SmbFile src, SmbFile dst) throws IOException
	{
		if (isAborted())
			return false;
		if (src.isDirectory())
		{
			if (!dst.exists())
				dst.mkdir();
			boolean complete = true;
			for (SmbFile child : src.listFiles())
			{
				if (!copySmb(child, new SmbFile(dst, child.getName())))
					complete = false;
				if (isAborted())
					return false;
			}
			return complete;
		}
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = src.getInputStream();
			out = dst.getOutputStream();
			return copyStream(in, out, src.getPath(), src.length());
		}
		finally
		{
			close(in);
			close(out);
		}
	}

	/**
	 * SMB to SMB move: rename, or copy and delete where the rename is refused.
	 */
	private void moveSmbItems()
	{
		NtlmPasswordAuthentication auth = targetSession != null ? targetSession : session;
		String host = targetHost != null ? targetHost : sourceHost;
		ArrayList<FileItem> list = selectedItems();
		for (FileItem item : list)
		{
			if (isAborted())
				break;
			String srcUrl = smbUrl(sourceHost, join(folderOf(item), item.getName()), item.isFolder);
			String dstUrl = smbUrl(host, join(targetPath, item.getName()), item.isFolder);
			try
			{
				SmbFile src = new SmbFile(srcUrl, session);
				SmbFile dst = new SmbFile(dstUrl, auth);
				// A kept target skips the item, which keepTarget has already counted; otherwise
				// the target is deleted so the rename can take its name.
				if (dst.exists())
				{
					if (keepTarget(dstUrl, src.lastModified(), dst.lastModified(), 0))
						continue;
					dst.delete();
				}
				boolean complete;
				try
				{
					// jcifs signals a refused rename with an exception, which falls back to copy
					// and delete.
					src.renameTo(dst);
					complete = true;
				}
				catch (IOException e)
				{
					complete = copySmb(src, dst) && deleteSmb(src);
				}
				// Each top-level item is counted once here, whatever it contains; its bytes are
				// not added.
				doneCount++;
				reportProgress(dstUrl, false);
				if (complete)
					item.setHidden(true);
			}
			catch (Exception e)
			{
				reportError(context.getString(R.string.Cant_establish_smb_connection) + " " + srcUrl, e);
			}
		}
	}

	// ---------------------------------------------------------------- Dropbox

	/**
	 * Counts the bytes written by the Dropbox download and stops it on abort.
	 */
	private final class CountingOutputStream extends FilterOutputStream
	{
		CountingOutputStream(OutputStream out)
		{
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			// Aborting throws, which makes getFile fail, and downloadDropbox's catch then deletes
			// the partial file.
			if (isAborted())
				throw new IOException("aborted");
			out.write(b, off, len);
			fileDone += len;
			reportProgress(null, false);
		}

		@Override
		public void write(int b) throws IOException
		{
			// A single byte goes through the array write, so counting and the abort check apply to
			// it too.
			write(new byte[]{(byte) b}, 0, 1);
		}
	}

	/**
	 * Counts the bytes read by the Dropbox upload and stops it on abort.
	 */
	private final class CountingInputStream extends FilterInputStream
	{
		CountingInputStream(InputStream in)
		{
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			// The abort exception makes the Dropbox upload call fail, ending the transfer.
			if (isAborted())
				throw new IOException("aborted");
			int n = in.read(b, off, len);
			if (n > 0)
			{
				fileDone += n;
				reportProgress(null, false);
			}
			return n;
		}

		@Override
		public int read() throws IOException
		{
			byte[] b = new byte[1];
			int n = read(b, 0, 1);
			// Masking keeps the byte 0xFF as 255 rather than the end marker -1.
			return n > 0 ? (b[0] & 0xff) : -1;
		}
	}

	private boolean downloadDropbox(DropboxAPI api, String path, boolean isDir, long size, File dst)
	{
		if (isAborted())
			return false;
		try
		{
			if (isDir)
			{
				if (!makeLocalDir(dst))
					return false;
				doneCount++;
				// Folder contents are read by one metadata call with a limit of 25000 entries.
				DropboxAPI.Entry folder = api.metadata(path, 25000, null, true, null);
				boolean complete = true;
				if (folder.contents != null)
				{
					for (Object o : folder.contents)
					{
						DropboxAPI.Entry child = (DropboxAPI.Entry) o;
						if (!downloadDropbox(api, child.path, child.isDir, child.bytes, new File(dst, child.fileName())))
							complete = false;
						if (isAborted())
							return false;
					}
				}
				return complete;
			}
			// No Dropbox time is read, so the source time is 0 and modes 6 and 7 keep the target.
			if (dst.exists() && keepTarget(dst.getPath(), 0, dst.lastModified(), Math.max(size, 0)))
				return false;
			fileDone = 0;
			fileSize = size;
			reportProgress(path, true);
			OutputStream out = null;
			try
			{
				out = new CountingOutputStream(openOutput(dst));
				// The counting stream adds to fileDone; those bytes move to doneBytes only after
				// getFile returns.
				api.getFile(path, null, out, new DropboxProgressListener(this));
			}
			finally
			{
				close(out);
			}
			doneBytes += fileDone;
			fileDone = 0;
			doneCount++;
			return true;
		}
		catch (Exception e)
		{
			// On an abort the partial file is removed; other failures are reported.
			if (isAborted())
			{
				FileOperations.deleteFile(dst, context);
				return false;
			}
			reportError(context.getString(R.string.Cant_read_file_) + path, e);
			return false;
		}
	}

	private void downloadDropboxItems()
	{
		transferItems((item, source, target) -> downloadDropbox(dropbox, source, item.isFolder, item.size, new File(target)), deleteAfter ? (item, source, target) -> {
			try
			{
				// Runs only after a complete download, as transferItems requires.
				dropbox.delete(source);
				return true;
			}
			catch (Exception e)
			{
				reportError(context.getString(R.string.cant_delete_file_) + source, e);
				return false;
			}
		} : null);
	}

	private boolean uploadDropbox(DropboxAPI api, File src, String path) throws Exception
	{
		boolean exists;
		try
		{
			// A metadata failure counts as "no such file" and the upload goes ahead.
			exists = api.metadata(path, 1, null, false, null) != null;
		}
		catch (Exception e)
		{
			exists = false;
		}
		// The target time is 0, so with modes 6 and 7 an existing file is always overwritten.
		if (exists && keepTarget(path, src.lastModified(), 0, src.length()))
			return false;
		fileDone = 0;
		fileSize = src.length();
		reportProgress(src.getPath(), true);
		InputStream in = null;
		try
		{
			in = new CountingInputStream(new FileInputStream(src));
			// putFileOverwrite replaces an existing file; uploadTree counts the item after this
			// returns.
			api.putFileOverwrite(path, in, src.length(), new DropboxProgressListener(this));
		}
		finally
		{
			close(in);
		}
		doneBytes += fileDone;
		fileDone = 0;
		return true;
	}

	private void uploadDropboxItems()
	{
		// The target panel's API is preferred, otherwise the source's.
		DropboxAPI api = targetDropbox != null ? targetDropbox : dropbox;
		transferItems((item, source, target) -> uploadTree(new File(source), target, (src, path) -> {
			try
			{
				// A failure here is ignored, so an existing folder does not stop the upload.
				api.createFolder(path);
			}
			catch (Exception e)
			{
				// already there
			}
			return true;
		}, (src, path) -> uploadDropbox(api, src, path)), deleteSourceAfter());
	}

	// ---------------------------------------------------------------- open a file through a temp copy

	private void sendOpenFile(FileItem item, String path, boolean ok)
	{
		// The panel reads these keys; item, sent as the message object, may be null.
		Bundle b = new Bundle();
		b.putString("name", path);
		b.putString("ext", item != null ? item.getExtension() : "");
		b.putInt("pos", selectedIndex);
		b.putInt("id", sourceId);
		b.putInt("copotom", nextAction);
		b.putBoolean("ret", ok);
		Message m = handler.obtainMessage(-1, 66697, sourceId, item);
		m.setData(b);
		handler.sendMessage(m);
	}

	/**
	 * 1000 zip entry, 2000 FTP, 2004 SMB, 5021 Dropbox, 2005 local file: copies the item at
	 * selectedIndex into the temp folder (or targetPath) and asks the panel to open it.
	 */
	private void openToTemp()
	{
		FileItem item = null;
		if (items != null && selectedIndex >= 0 && selectedIndex < items.size())
			item = (FileItem) items.get(selectedIndex);
		// A missing item still gets an answer, with ok false.
		if (item == null)
		{
			sendOpenFile(null, "", false);
			return;
		}
		File dst = new File(tempFolder(), item.getName());
		String source = join(folderOf(item), item.getName());
		// Temp copies are overwritten without a dialog; the zip branch gets the same effect by
		// passing ask as false.
		overwriteMode = 1;
		boolean ok = false;
		try
		{
			if (operation == 1000)
			{
				ZipFile zip = openZip();
				if (zip != null)
				{
					// The stored entry name is used unstripped, since getEntry needs the exact
					// name from the archive.
					String name = item.zipEntry != null ? item.zipEntry.getName() : zipBase() + item.getName();
					ZipEntry entry = zip.getEntry(name);
					if (entry == null)
						reportError(context.getString(R.string.error_reading_zip_archive) + " " + name);
					else
						ok = extractEntry(zip, entry, dst, false);
					close(zip);
				}
			}
			else if (operation == 2000)
			{
				String remote = item.path != null && item.path.startsWith("ftp://") ? item.path : folderOf(item);
				if (remote.startsWith("ftp://"))
				{
					int p = remote.indexOf(':', 6);
					remote = p >= 0 ? remote.substring(p + 1) : "/";
				}
				if (prepareFtp(ftpClient, account))
					ok = downloadFtp(join(remote, item.getName()), false, item.size, item.getModified(), dst);
			}
			else if (operation == 2004)
			{
				String dir = item.path != null && item.path.startsWith("smb://") ? item.path : folderOf(item);
				ok = downloadSmb(new SmbFile(smbUrl(sourceHost, join(dir, item.getName()), false), session), dst);
			}
			else if (operation == 5021)
				ok = downloadDropbox(dropbox, source, false, item.size, dst);
			else if (operation == 2005)
				ok = copyLocal(new File(source), dst);
		}
		catch (Exception e)
		{
			reportError(context.getString(R.string.Cant_read_file_) + source, e);
		}
		// An aborted open reports failure even if the copy finished.
		if (isAborted())
			ok = false;
		sendOpenFile(item, dst.getPath(), ok);
	}

	@Override
	public final void run()
	{
		// Thread.run does nothing here because no Runnable was given.
		super.run();
		startTime = System.currentTimeMillis();
		// Falls back to itemCount when no scan total arrived first.
		if (totalCount <= 0)
			totalCount = itemCount;
		if (operation == 10042 || operation == 10046)
			deleteAfter = true;
		removeSource = operation == 10011 || operation == 14 || deleteAfter;

		if (isOpenOperation())
		{
			// Open operations report only through sendOpenFile, even on an unexpected failure.
			try
			{
				openToTemp();
			}
			catch (Throwable e)
			{
				AppLogger.fatal("MKK", "OperationThread(" + operation + ")::Error: " + e.getMessage());
				sendOpenFile(null, "", false);
			}
			remountItems();
			return;
		}

		try
		{
			switch (operation)
			{
			case 10010:
			case 10011:
				copyOrMoveLocal();
				break;
			case 10035:
				extractZip();
				break;
			case 10036:
				createZip();
				break;
			case 10041:
			case 10042:
				downloadFtpItems();
				break;
			case 10043:
				uploadFtpItems();
				break;
			case 10045:
			case 10046:
				downloadSmbItems();
				break;
			case 10047:
				uploadSmbItems();
				break;
			case 14:
				moveSmbItems();
				break;
			case 15:
				downloadDropboxItems();
				break;
			case 16:
				uploadDropboxItems();
				break;
			default:
				AppLogger.fatal("MKK", "OperationThread::unknown operation " + operation);
				result = -1;
				break;
			}
		}
		catch (Throwable e)
		{
			String err = e.getMessage();
			AppLogger.fatal("MKK", "OperationThread(" + operation + ")::" + (err != null ? "Error: " + err : "Unspecified error"));
			remountItems();
			handler.sendMessage(handler.obtainMessage(-1, 66711, sourceId, this));
			return;
		}
		// A forced final report shows the end totals whatever the throttle says.
		reportProgress(null, true);
		remountItems();
		if (isAborted())
			result = Integer.MAX_VALUE;
		// what is result (0, -1, or Integer.MAX_VALUE on abort), arg1 the finish code, arg2 the
		// panel id, obj this thread.
		handler.sendMessage(handler.obtainMessage(result, finishCode(), sourceId, this));
	}

	private int finishCode()
	{
		// 10010 and any other unlisted code use the default; 10043 and 10047 report differently
		// when sources were deleted.
		switch (operation)
		{
		case 10011:
			return 66670;
		case 14:
			return 66705;
		case 10035:
			return 66683;
		case 10036:
			return 66684;
		case 10041:
			return 66688;
		case 10042:
			return 66689;
		case 10045:
			return 66692;
		case 10046:
			return 66693;
		case 15:
			return 66709;
		case 10043:
			return deleteAfter ? 66691 : 66690;
		case 10047:
			return deleteAfter ? 66695 : 66694;
		case 16:
			return 66710;
		default:
			return 66672;
		}
	}
}
