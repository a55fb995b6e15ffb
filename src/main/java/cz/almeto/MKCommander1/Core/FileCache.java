package cz.almeto.MKCommander1.Core;

import android.content.Context;
import android.os.Handler;

import com.dropbox.client2.DropboxAPI;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.SharedLibrary.filebrowser.BrowseConfig;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import jcifs.smb.NtlmPasswordAuthentication;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Parameters of one file operation (copy, move, delete, search, clipboard), taken from the source
 * panel by fromPanel() and from the target panel by createSorter(), then handed to a worker thread.
 * Inherited: items, selectedIndex (-1 = all selected items), dialog, hint (destination path),
 * mode (clipboard operation: 1 = copy, 2 = move), context.
 */
public final class FileCache extends BrowseConfig {

	/** browserId of the source panel */
	public int sourceId;
	/** mode of the source panel (0 local, 11 FTP, 12 SMB, 21 Dropbox, 50 archive ...) */
	public byte sourceType;
	/** folder shown by the source panel */
	public String sourcePath;
	/** archive file, FTP server or SMB "host/share" of the source panel */
	public String archivePath;
	/** number and size of the selected items of the source panel */
	public long itemCount;
	public long byteCount;
	/** connections of the source panel */
	public FTPClient ftpClient;
	public FolderInfo account;
	public NtlmPasswordAuthentication session;
	public DropboxAPI dropbox;
	public Handler callbackHandler;
	/** mode, archive path and connections of the target panel */
	public byte targetType = -1;
	public String targetArchivePath;
	public FTPClient targetFtpClient;
	public FolderInfo targetAccount;
	public NtlmPasswordAuthentication targetSession;
	public DropboxAPI targetDropbox;

	public FileCache(Context context) {
		super(context);
	}

	/**
	 * Takes the items, selection, paths and connections of the source panel.
	 */
	public FileCache fromPanel(Browser browser) {
		this.sourceId = browser.browserId;
		this.items = browser.adapter != null ? browser.adapter.items : null;
		this.sourceType = browser.mode;
		this.sourcePath = browser.currentPath;
		this.archivePath = browser.archivePath;
		this.itemCount = browser.selectedCount;
		this.byteCount = browser.selectedSize;
		this.ftpClient = browser.ftpClient;
		this.account = browser.account;
		this.session = browser.smbSession;
		this.dropbox = browser.dropboxApi;
		return this;
	}

	/**
	 * Takes the mode, archive path and connections of the target panel (the other one).
	 */
	@Override
	public BrowseConfig createSorter(FileBrowserView source, FileBrowserView target) {
		if (target instanceof Browser) {
			this.targetType = ((Browser) target).mode;
			this.targetArchivePath = ((Browser) target).archivePath;
			this.targetFtpClient = ((Browser) target).ftpClient;
			this.targetAccount = ((Browser) target).account;
			this.targetSession = ((Browser) target).smbSession;
			this.targetDropbox = ((Browser) target).dropboxApi;
		}
		return this;
	}

	@Override
	public FileCache setSelectedIndex(int index) {
		this.selectedIndex = index;
		return this;
	}
}
