/*
 * Drives one file panel across local folders, archives, FTP, SMB and Dropbox, using `mode`,
 * `currentPath`, `archivePath` and the connection fields as shared state. `openListItem` either
 * opens an internal image or text viewer, or starts an `OperationThread` picked by the entry's
 * `sourceType` and registers it on `controller.operationThread`. `onPathChanged` first leaves the
 * current remote or archive mode, then parses the new path and looks up a matching server or
 * account. Unless `bail` is set it shows a progress dialog, then runs the load on a background
 * thread. `onAction` rebuilds the path bar and status line from the inherited counters, and
 * `onItemsSelected` refills the list from a supplied array and switches to a results mode.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.threads.DeleteThread;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import java.io.File;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;

import smb.auth.SmbContext;

/**
 * Most methods branch on `mode`: `onPathChanged` sets 0 for a local folder and 50 for an archive,
 * while 11, 12 and 21 pair with the ftp, smb and dropbox prefixes in the path label, and
 * `onItemsSelected` produces 6 to 10.
 */
public final class Browser extends FileBrowserView {

	public HorizontalScrollView pathScroll2;
	public ViewFactory listener;
	public TextView pathLabel;
	public TextView statusLabel;
	public LinearLayout linearLayout;
	public String currentPath;
	public long elapsedTime;
	/**
	 * Kept in step with `currentPath` and `archivePath`; `onPathChanged` assigns all three before
	 * starting the local or archive load thread.
	 */
	public byte mode;
	/**
	 * In mode 50 this holds the archive file path, while the ftp and smb path labels put it after
	 * the "@" as the host.
	 */
	public String archivePath;
	public final byte kind;
	MainPanel controller;
	public byte fullScreenMode;
	public RowState defaultSettings;
	public FTPClient ftpClient;
	public SmbContext smbSession;
	public long bytesTotal;
	DeleteThread deleteTask;
	public DropboxAPI dropboxApi;
	public FolderInfo account;
	Browser otherPanel;
	/**
	 * In modes 6 to 10 its first element replaces `currentPath` in the path label, with "/" used
	 * when it is null or empty.
	 */
	public ArrayList history;
	public GestureDetector gestureDetector;
	View.OnTouchListener touchListener;
	public PaneTouchListener adapter2;
	public RowState folderSettings;
	/**
	 * Until this is true, `setBarVisible` only toggles visibility and leaves the copy/paste
	 * buttons alone.
	 */
	public boolean initialized;
	public HorizontalScrollView pathScroll;
	public long scrollPosition;
	private Button actionButton2;
	private Button actionButton3;
	private Button actionButton4;

	/**
	 * A `nextAction` of -1 lets internal viewers be considered, and 10064 extracts into
	 * `MKCommander.tempDir`. Every other value only travels on to the started thread or handler
	 * message.
	 */
	public final void openListItem(FileEntry fileEntry, int position, int nextAction) {
		try {
			boolean isText = true;
			String fileName = fileEntry.getName();
			String targetPath;
			if (nextAction == 10064) {
				targetPath = MKCommander.tempDir.getAbsolutePath();
			} else {
				targetPath = "";
			}
			// Viewers are only tried for a plain open with internal viewers enabled; otherwise
			// control falls straight to the `sourceType` dispatch below.
			if (nextAction == -1 && MKCommander.useInternalViewers) {
				String extension = fileEntry.getExtension();
				String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				// A known MIME type decides text by its "text/" prefix, so "txt" mapping to
				// text/plain counts as text. With no MIME type, only the extensions listed below
				// count, so "sh" becomes text and an unknown "xyz" does not.
				if (mimeTypeFromExtension != null) {
					isText = mimeTypeFromExtension.length() > 0 && mimeTypeFromExtension.startsWith("text/");
				} else {
					String[] textNames = {"readme", "fstab", "hosts", "vold"};
					// Extensions treated as text when no MIME type is known
					String[] textExtensions = {"ini", "conf", "rc", "sh", "prop"};
					isText = false;
					if (extension != null && extension.length() > 0) {
						for (int index = 0; index < textExtensions.length; index++) {
							if (extension.equalsIgnoreCase(textExtensions[index])) {
								isText = true;
								break;
							}
						}
					}
				}
				// The extension is looked up with `lastIndexOf` in the
				// `MKCommander.imageExtensions` string, so this is a substring search rather than
				// a match against separate list items.
				if (extension != null && extension.length() > 0 && MKCommander.imageExtensions.lastIndexOf(extension) >= 0) {
					Intent intent = new Intent(context, ImageViewActivity.class);
					// The entry is fetched again from the adapter at the same position; for
					// archive entries (`sourceType` 50) the extras carry the archive path and
					// inner name, so the viewer can read from inside it.
					FileEntry entry = (FileEntry) adapter.getEntry(position);
					intent.putExtra("MKC_FILENAME", fileName);
					intent.putExtra("MKC_POS", position);
					intent.putExtra("MKC_ID", (int) panelId);
					if (entry.sourceType == 50) {
						intent.putExtra("MKC_ZIPFILE", this.archivePath);
						intent.putExtra("MKC_DEL_ON_EXIT", true);
						intent.putExtra("MKC_FILE_IN_ZIP", entry.getName());
					}
					// Started for a result with request code 10025, so the activity's result
					// handler receives it when the viewer closes.
					activity.startActivityForResult(intent, 10025);
					return;
				}
				// The text viewer is only used while `mode` is at most 6; it gets `currentPath`
				// joined to the name with exactly one slash.
				if (isText && mode <= 6) {
					Intent intent = new Intent(context, TextViewActivity2.class);
					String dirPath = currentPath;
					if (!dirPath.endsWith("/")) {
						dirPath += "/";
					}
					intent.putExtra("filename", dirPath + fileName);
					activity.startActivity(intent);
					return;
				}
			}
			// Each thread branch follows the same order: build a dialog whose bundle holds the
			// item and "abortThread" 10001, fill a `FileCache` from this panel, then create the
			// thread. The thread gets one item of `fileEntry.size` bytes and is stored on the
			// controller before `start`.
			if (fileEntry.sourceType == 50) {
				Bundle bundle = new Bundle();
				bundle.putInt("item", position);
				bundle.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50037, bundle);
				FileCache fileCache = new FileCache(context);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.position = position;
				fromPanel.targetPath = targetPath;
				fromPanel.dialog = dialog;
				OperationThread thread = new OperationThread(1000, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.operationThread = thread;
				thread.start();
			} else if (fileEntry.sourceType == 11) {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("item", position);
				bundle2.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50042, bundle2);
				FileCache fileCache = new FileCache(context);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.position = position;
				fromPanel.targetPath = targetPath;
				fromPanel.dialog = dialog;
				// The remote branches also call `configure` with the partner panel; the archive
				// branch and the temp extraction branch do not.
				fileCache.configure((Browser) partnerView);
				OperationThread thread = new OperationThread(2000, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.operationThread = thread;
				thread.start();
			} else if (fileEntry.sourceType == 12) {
				Bundle bundle3 = new Bundle();
				bundle3.putInt("item", position);
				bundle3.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50047, bundle3);
				FileCache fileCache = new FileCache(context);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.position = position;
				fromPanel.targetPath = targetPath;
				fromPanel.dialog = dialog;
				fileCache.configure((Browser) partnerView);
				OperationThread thread = new OperationThread(2004, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.operationThread = thread;
				thread.start();
			} else if (fileEntry.sourceType <= 10) {
				String dirPath = (fileEntry.parentPath == null || fileEntry.parentPath.length() <= 0) ? currentPath : fileEntry.parentPath;
				String fullPath = dirPath.endsWith("/") ? dirPath + fileName : dirPath + "/" + fileName;
				// Path-based smb and ftp entries reuse this panel's open session through
				// `setConnection` instead of opening a new one.
				if (fullPath.startsWith("smb://")) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("item", position);
					bundle4.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50047, bundle4);
					FileCache fileCache = new FileCache(context);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.position = position;
					fromPanel.targetPath = targetPath;
					fromPanel.dialog = dialog;
					fileCache.configure((Browser) partnerView);
					OperationThread thread = new OperationThread(2004, fileCache, handler);
					thread.setConnection(null, null, smbSession);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.operationThread = thread;
					thread.start();
				} else if (fullPath.startsWith("ftp://")) {
					Bundle bundle5 = new Bundle();
					bundle5.putInt("item", position);
					bundle5.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50042, bundle5);
					FileCache fileCache = new FileCache(context);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.position = position;
					fromPanel.targetPath = targetPath;
					fromPanel.dialog = dialog;
					fileCache.configure((Browser) partnerView);
					OperationThread thread = new OperationThread(2000, fileCache, handler);
					thread.setConnection(ftpClient, account, null);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.operationThread = thread;
					thread.start();
				} else if (nextAction == 10064) {
					File file = new File(targetPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					Bundle bundle6 = new Bundle();
					bundle6.putInt("item", position);
					bundle6.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50006, bundle6);
					FileCache fileCache = new FileCache(context);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.position = position;
					fromPanel.targetPath = targetPath;
					fromPanel.dialog = dialog;
					OperationThread thread = new OperationThread(2005, fileCache, handler);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.operationThread = thread;
					thread.start();
				} else {
					// A plain local open starts no thread here. It posts a message with `arg1`
					// 66697, `arg2` the panel id and the entry as `obj`, and the receiving handler
					// decides what to launch.
					String extension = fileEntry.getExtension();
					Bundle bundle7 = new Bundle();
					bundle7.putString("name", fullPath);
					bundle7.putString("ext", extension);
					bundle7.putInt("pos", position);
					bundle7.putInt("id", panelId);
					bundle7.putInt("copotom", nextAction);
					bundle7.putBoolean("ret", true);
					Message obtainMessage = handler.obtainMessage(-1, 66697, panelId, fileEntry);
					obtainMessage.setData(bundle7);
					handler.sendMessage(obtainMessage);
				}
			} else if (fileEntry.sourceType == 21) {
				Bundle bundle8 = new Bundle();
				bundle8.putInt("item", position);
				bundle8.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50065, bundle8);
				FileCache fileCache = new FileCache(context);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.position = position;
				fromPanel.targetPath = targetPath;
				fromPanel.dialog = dialog;
				fileCache.configure((Browser) partnerView);
				OperationThread thread = new OperationThread(5021, fileCache, handler);
				thread.setDropboxApi(dropboxApi);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.operationThread = thread;
				thread.start();
			}
		} catch (Exception e) {
			AppLogger.fatal("MKC", "onListItemClick::openFile: " + e.getMessage());
		}
	}

	/**
	 * Shows the loading dialog first, then loads `s` on a `PathLoaderThread` bound to this panel.
	 */
	public final void reloadPath(String s) {
		activity.showDialog(50001);
		new PathLoaderThread(this, s).start();
	}

	/**
	 * Bit 1 of `mask` redraws the path bar and bit 4 the status line; `message`, when non-empty,
	 * replaces the computed status text.
	 */
	@Override
	public final void onAction(String message, int mask) {
		String freespace;
		if (mode == 0) {
			freespace = "N/A";
			try {
				StatFs stat = new StatFs(currentPath);
				// The block size is cast to `long` before multiplying, so large volumes do not
				// overflow int arithmetic. Free space is only computed in mode 0, and stays "N/A"
				// if `StatFs` throws.
				long availableBlocks = (long) stat.getBlockSize() * stat.getAvailableBlocks();
				// Picks the largest unit that the value exceeds. For example, 5,368,709,120 bytes
				// is over 1 GiB, so it is shown as 5 formatted by `sizeFormat` followed by "G".
				if (availableBlocks > 1073741824L) { // 1024 * 1024 * 1024
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1073741824.0f) + "G";
				} else if (availableBlocks > 1048576L) { // 1024 * 1024
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1048576.0f) + "M";
				} else if (availableBlocks > 1024L) {
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1024.0f) + "K";
				} else {
					freespace = MKCommander.sizeFormat.format(availableBlocks) + "b";
				}
			} catch (Exception e) {
				;
			}
		} else {
			freespace = null;
		}
		String path;
		if (pathLabel != null && (mask & 1) > 0) {
			if (mode == 11) {
				path = "ftp://" + (account != null ? account.userName : null) + "@" + archivePath + ":";
			} else if (mode == 12) {
				path = "smb://" + (smbSession != null ? smbSession.getUserName() : null) + "@" + archivePath + ":";
			} else if (mode == 21) {
				path = "dropbox://" + account.userName + ":";
			} else if (mode == 50) {
				path = archivePath + ":";
			} else {
				path = "";
			}

			path = mode >= 6 && mode <= 10 ? (history != null && history.size() > 0 ? (String) history.get(0) : "/") : path + currentPath;

			String html;
			// With path buttons enabled, the bar is rebuilt as buttons inside `linearLayout`;
			// otherwise the single label shows the path plus free space in HTML small text.
			if (MKCommander.pathButtons) {
				if (linearLayout != null && linearLayout != null) {
					try {
						// The available width is turned into a character count by dividing the
						// scroll view's measured width by the pixel width of "M".
						int width = pathScroll.getMeasuredWidth() / (int) pathLabel.getPaint().measureText("M", 0, 1);
						linearLayout.removeAllViews();
						int buttonStyle = MKCommander.pathButtonStyle;
						if (mode >= 6 && mode <= 10) {
							addPathButton(context.getString(R.string.showStatus_Results), path, null, buttonStyle, 1.0F, null);
						} else {
							String root;
							int dist;
							// Remote and archive panels get a root button first, then
							// `parseDirPathButtons` adds one button per folder of `currentPath`
							// beneath that root.
							if (archivePath != null && archivePath.length() > 0 || mode == 21) {
								dist = archivePath.length() + currentPath.length() + 0;
								float ratio = width == 0 ? -1.0F : dist / width;
								if (mode == 12) {
									root = "smb://" + smbSession.getUserName() + "@" + archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 21) {
									root = "dropbox://" + account.userName;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 11) {
									root = "ftp://" + account.userName + "@" + archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 50) {
									root = archivePath;
									parseDirPathButtons(archivePath, null, buttonStyle, ratio);
								} else {
									root = archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								}
							} else {
								root = null;
								dist = currentPath.length() + 0;
							}

							float ratio = width == 0 ? -1.0F : dist / width;
							parseDirPathButtons(currentPath, root, buttonStyle, ratio);
						}
						// Scrolling is posted to run after the new buttons are laid out, so the
						// end of the path stays in view.
						linearLayout.post(new ScrollToEndRunnable(this));
					} catch (Exception ve) {
						AppLogger.fatal("MKK", "makeDirPathButtons::Error: " + ve.getMessage());
					}
				}
			} else {
				html = path + " <small>[" + freespace + "]</small>";
				pathLabel.setText(Html.fromHtml(html));
			}
		}

		if ((mask & 4) > 0 && statusLabel != null) {
			if (message.length() > 0) {
				statusLabel.setText(message);
			} else {
				path = "";

				try {
					path = StorageUtils.formatSize(MKCommander.sizeFormat, totalSize, (byte) 0);
				} catch (Exception e) {
					;
				}

				String selectedText = "";

				try {
					selectedText = StorageUtils.formatSize(MKCommander.sizeFormat, selectedSize, (byte) 0);
				} catch (Exception e) {
					;
				}

				// A "~" around the counts marks that a non-empty filter pattern is active while a
				// refresh is pending.
				boolean filtered = pendingRefresh && filter.patterns != null && filter.patterns[0].length() > 0;
				String buttonLabel;
				String status;
				// A wide layout spreads counts, selection and free space over three buttons;
				// otherwise everything goes on one status line.
				if (isWideLayout()) {
					buttonLabel = (filtered ? "~" : "") + fileCount + "+" + Long.toString(folderCount) + ":" + Long.toString(fileCount + folderCount) + " \t" + path + (filtered ? "~" : "");
					actionButton2.setText(buttonLabel);
					status = Long.toString(selectedCount) + ":" + selectedText;
					actionButton3.setText(status);
					if (freespace != null) {
						actionButton4.setText(freespace);
					} else {
						actionButton4.setText("N/A");
					}
				} else {
					buttonLabel = filtered ? "~[" : "[";
					status = filtered ? "]~ [" : "]  [";
					// For example, 3 files and 2 folders give "[3+2: 5]  [" followed by the total
					// size, the selection label, the selected count and the selected size.
					String statusText = buttonLabel + Long.toString(fileCount) + "+" + Long.toString(folderCount) + ": " + Long.toString(fileCount + folderCount) + status + path + context.getString(R.string._sel_) + Long.toString(selectedCount) + ": " + selectedText;
					if (MKCommander.pathButtons && freespace != null) {
						statusText = statusText + "    free: " + freespace;
					}

					statusLabel.setText(statusText);
				}
			}
		}

	}

	/**
	 * The old mode is left first. FTP is always quit, SMB and Dropbox only when the new path uses
	 * a different scheme, and an archive pops its source path; then the new path is parsed by
	 * scheme.
	 */
	@Override
	public final void onPathChanged(String path, String action, boolean bail) {
		byte id = panelId;
		if (mode == 11) {
			quitFtpMode();
		} else if (mode == 12 && !path.startsWith("smb://")) {
			quitSmbMode();
		} else if (mode == 21 && !path.startsWith("dropbox://")) {
			quitDropboxMode();
		} else if (mode == 50) {
			popSourcePath();
		}

		FolderInfo folderInfo;
		int start;
		if (path.lastIndexOf("ftp://") >= 0) {
			String user = null;
			start = path.indexOf("@");
			if (start > 0) {
				user = path.substring(6, start);
				start++;
			} else {
				start = 6;
			}
			int separator = path.lastIndexOf(":/");
			String server;
			String remotePath;
			if (separator <= 6) {
				int slash = path.indexOf("/", start);
				if (slash != -1) {
					server = path.substring(start, slash);
					remotePath = path.substring(slash);
				} else {
					server = path.substring(start);
					remotePath = "/";
				}
			} else {
				server = path.substring(start, separator);
				remotePath = path.substring(separator + 1);
			}
			folderInfo = null;
			boolean foundServer = false;

			// Takes the first configured server with the same host. A given user must also match
			// `userName`, while an empty user accepts the first host match.
			for (int i = 0; MKCommander.ftpServers != null && i < MKCommander.ftpServers.size(); ++i) {
				folderInfo = (FolderInfo) MKCommander.ftpServers.get(i);
				if (server.equals(folderInfo.host)) {
					if (user == null || user.length() <= 0) {
						foundServer = true;
						break;
					}

					if (user.equals(folderInfo.userName)) {
						foundServer = true;
						break;
					}
				}
			}
			// An unknown server can still be reached as "anonymous" through a FolderInfo built on
			// the spot.
			if (!foundServer && "anonymous".equals(user)) {
				folderInfo = new FolderInfo("", server, "anonymous", "anonymous", "", remotePath);
				foundServer = true;
			}
			// `bail` suppresses the progress dialog; the connect runs on a new thread that carries
			// the panel id read at entry.
			if (foundServer) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new FtpConnectRunnable(this, folderInfo, remotePath, action, bail, id))).start();
			} else {
				handler.post(new FtpServerNotFoundNotifier(this));
			}
		} else if (path.lastIndexOf("smb://") >= 0) {
			String username = null;
			start = path.indexOf("@");
			if (start > 0) {
				username = path.substring(6, start);
				start++;
			} else {
				start = 6;
			}

			// An open SMB session's user name overrides the one parsed from the path when matching
			// servers.
			if (smbSession != null) {
				username = smbSession.getUserName();
			}
			int separator = path.lastIndexOf(":/");

			String server;
			String remotePath;
			if (separator <= 6) {
				int slash = path.indexOf("/", start);
				if (slash != -1) {
					server = path.substring(start, slash);
					remotePath = path.substring(slash);
				} else {
					server = path.substring(start);
					remotePath = "/";
				}
			} else {
				server = path.substring(start, separator);
				remotePath = path.substring(separator + 1);
			}
			folderInfo = null;
			boolean foundServer = false;

			for (int i = 0; MKCommander.smbServers != null && i < MKCommander.smbServers.size(); ++i) {
				folderInfo = (FolderInfo) MKCommander.smbServers.get(i);
				if (server.equals(folderInfo.host)) {
					if (username == null || username.length() <= 0) {
						foundServer = true;
						break;
					}

					if (username.equals(folderInfo.userName)) {
						foundServer = true;
						break;
					}
				}
			}

			// An unconfigured server is accepted for the "guest" user, with an empty password
			// field.
			if (!foundServer && "guest".equals(username)) {
				folderInfo = new FolderInfo("", server, "guest", "", "", remotePath);
				foundServer = true;
			}

			if (foundServer) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new SmbConnectRunnable(this, id, folderInfo, remotePath, action, bail))).start();
			} else {
				handler.post(new SmbServerNotFoundNotifier(this));
			}
		} else if (path.lastIndexOf("dropbox://") >= 0) {
			String dpath = null;
			folderInfo = null;
			String fpath = null;
			boolean isSet = false;
			start = path.indexOf(":/", 10);
			if (start > 10) {
				dpath = path.substring(10, start);
				start++;
				fpath = path.substring(start);
			}

			if (MKCommander.dropboxAccounts != null) {
				for (int o = 0; MKCommander.dropboxAccounts != null && o < MKCommander.dropboxAccounts.size(); ++o) {
					folderInfo = (FolderInfo) MKCommander.dropboxAccounts.get(o);
					if (dpath != null && dpath.length() > 0 && dpath.equals(folderInfo.userName)) {
						isSet = true;
						break;
					}
				}
			}

			if (isSet) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new ProtocolConnectRunnable(this, id, folderInfo, fpath, action, bail))).start();
			} else {
				handler.post(new SmbServerNotFoundHandler(this));
			}
		} else if (path.lastIndexOf(".zip:") < 0 && path.lastIndexOf(".apk:") < 0) {
			boolean exists = true;
			if (!MKCommander.rootMode) {
				File dirTest = new File(path);
				exists = dirTest.exists() && dirTest.listFiles() != null;
			}

			if (exists) {
				mode = 0;
				currentPath = path;
				archivePath = "";
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new PanelSwitchTask(this, action, bail, id))).start();
			} else {
				handler.post(new DirectoryNotFoundHandler(this, path));
			}
		} else {
			// An archive path is split at its last colon. For example, "/sdcard/a.zip:/dir" gives
			// archive "/sdcard/a.zip" and inner path "/dir". Only the archive file's existence is
			// checked.
			start = path.lastIndexOf(":");
			String ap;
			String pp;
			if (start < 0) {
				ap = path.substring(0);
				pp = "/";
			} else {
				ap = path.substring(0, start);
				pp = path.substring(start + 1);
			}

			File tst = new File(ap);
			if (tst.exists()) {
				mode = (byte) 50;
				archivePath = ap;
				currentPath = pp;
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new PanelArchiveTask(this, action, bail, id))).start();
			} else {
				handler.post(new ArchiveNotFoundHandler(this, path));
			}
		}

	}

	/**
	 * Uses the Android visibility values 8 (`GONE`) and 0 (`VISIBLE`). Copy/paste button layout 1
	 * is chosen only when the bar is hidden and `fullScreenMode` is not positive, and layout 2
	 * otherwise.
	 */
	public final void setBarVisible(boolean vis) {
		int visibility = !vis ? 8 : 0;
		pathScroll2.setVisibility(visibility);
		if (initialized) {
			if (visibility != 0 && fullScreenMode <= 0) {
				updateCopyPasteButtons(1);
			} else {
				updateCopyPasteButtons(2);
			}
		}
	}

	/**
	 * Replaces the list with the given items and maps the source mode to a results mode: local 0
	 * becomes 6, SMB 12 becomes 8 and FTP 11 becomes 9. Any other mode is logged and returns,
	 * leaving the list cleared.
	 */
	@Override
	public final void onItemsSelected(FileItem[] all) {
		if (all != null) {
			fileCount = 0L;
			folderCount = 0L;
			selectedCount = 0L;
			selectedSize = 0L;
			totalSize = 0L;
			adapter.clear();
			try {
				if (mode == 0) {
					mode = (byte) 6;
				} else if (mode == 12) {
					mode = (byte) 8;
				} else if (mode == 11) {
					mode = (byte) 9;
				} else {
					AppLogger.fatal("MKK", "populateFeed::Internal error - unknown source");
					return;
				}
			} catch (Exception e) {
				String errorMessage = e.getMessage();
				if (errorMessage == null) {
					errorMessage = "populateFeed::Unsecified error";
				}

				AppLogger.fatal("MKK", "populateFeed::Error: " + errorMessage);
			}

			// Stops at the first null slot, so a partly filled array works. Only positive sizes
			// are added to `totalSize`.
			for (int i = 0; i < all.length && all[i] != null; i++) {
				FileEntry item = new FileEntry(all[i]);
				if (item.isDirectory) {
					folderCount++;
				} else {
					fileCount++;
				}
				if (item.size > 0L) {
					totalSize = totalSize + item.size;
				}
				adapter.addEntry(item);
			}

			sortField = 2;
			// Results are sorted by field 2 with direction byte 255, which is -1 as a signed byte.
			// Mask 7 then redraws both the path bar and the status line before the view updates.
			sortDirection = ((byte) 255);
			adapter.sort(new EntryComparator(sortField, sortDirection));
			onAction("", 7);
			adapter.notifyDataSetChanged();
			updateView(false);
		}
	}

}
