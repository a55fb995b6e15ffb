/*
 * Lets the user browse directories and choose a path, which becomes the activity's result.
 * initViews restores the remembered directory and the bookmark list from encrypted preferences,
 * then sets up the storage and bookmark buttons. It opens startPath, else the remembered
 * directory, else the external storage root. Each navigation updates pathState, shows dialog 50001
 * and starts a DirectoryLoadTask whose result handleMessage puts into the list before removing the
 * dialog and starting thumbnail loading. Tapping a file or long-pressing an item writes its full
 * path to the footer, enables the pick button and notifies pathListener.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.almeto.MKCommander1.adapter.ThumbnailAdapter;
import cz.almeto.SharedLibrary.AesHelper;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.filelist.FileListAdapter;
import cz.almeto.SharedLibrary.filelist.RowHolder;

import java.io.File;
import java.util.ArrayList;

public final class FolderPicker extends FileBrowserView {
	/**
	 * Static, so it is shared by every instance; initViews clears it and refills it from
	 * preferences on each call.
	 */
	public static ArrayList bookmarks = new ArrayList();
    /**
     * SelectFolderClickListener writes the encrypted last directory under this preference key, and
     * initViews reads it back.
     */
    static String lastDirKey = "KEY_LASTDIR";
	/**
	 * Holds the directory being shown; navigation changes it before a load starts, and
	 * onItemClicked puts it back when the target cannot be listed.
	 */
	protected FilePath pathState = new FilePath();
	/**
	 * Set only through setPathListener, which ignores null, so once a listener is set it can only
	 * be replaced, never cleared.
	 */
	PathSelectedListener pathListener;
	byte viewMode = 3;
	ImageView footerIcon;
	Button pickButton;
	String startPath = null;
	String startTitle = null;
	boolean autoOpen = true;
	private String lastDir;
	/**
	 * showNavButtons fills both storage paths, and a path that stays empty means its storage
	 * button is not shown.
	 */
	String internalStoragePath;
	String externalStoragePath;
	Intent intent;
	/**
	 * Created when the picker is constructed, and initViews attaches it to the pick button.
	 */
	View.OnClickListener pickClickListener = new SelectFolderClickListener(this);

    public FolderPicker(String _mode, Context context, Activity activity, Handler handler) {
        super(_mode, (byte) 0, context, activity, null, handler);
    }

    /**
     * Call before initViews, which reads startPath, and before the pick button is pressed, because
     * its listener sets data on intent.
     */
    public final void setStartArgs(Intent intent, String startPath, String startTitle, boolean _autoOpen) {
        this.intent = intent;
        this.startPath = startPath;
        this.startTitle = startTitle;
        this.autoOpen = _autoOpen;
    }

    /**
     * Also re-enables the pick button after disablePickButton, and forwards the same path to
     * pathListener when one is set.
     */
    private void setFooterPath(String text) {
        TextView txt = (TextView) rootLayout.findViewById(R.id.footer_path);
        Button pick = (Button) rootLayout.findViewById(R.id.btnPick);
        txt.setText(text);
        pick.setEnabled(true);
        if (pathListener != null) {
            pathListener.onPathSelected(text);
        }
    }
	
	@Override
	public final void initViews() {
		super.initViews();
		// key used to encrypt the values kept in the preferences
		String key = String.format("SELECT %s FROM %s WHERE %s = ?", "@KD0@", "ThumbsDB", "QRS");
        SharedPreferences prefs = appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
		try {
            // Any decryption failure leaves lastDir null, so startup falls through to the external
            // storage root.
            lastDir = AesHelper.decrypt(key, prefs.getString(lastDirKey, ""));
		} catch (Exception e) {
			lastDir = null;
		}
		// Cleared first so that repeated initViews calls do not duplicate entries.
		bookmarks.clear();
		try {
            String any = AesHelper.decrypt(key, prefs.getString("bookmarksKey", ""));
			// Bookmarks are saved as one string joined by ";@;"; for example "a;@;;@;b" splits
			// into a, an empty piece and b, and only a and b are kept.
			String[] sa = any.split(";@;");
			for (int i = 0; i < sa.length; i++) {
                if (sa[i].length() > 0) {
                    bookmarks.add(sa[i]);
                }
			}
		} catch (Exception e) {
			AppLogger.fatal("MKK", "readPreferences::bookmarks::Error: " + e.getMessage());
		}
        // Storage paths and buttons are set up before the first load is started.
        showNavButtons();
        LinearLayout view = (LinearLayout) rootLayout.findViewById(MiscResourceIds.footerLayout);
		view.setVisibility(View.VISIBLE);
		Spanned msg = Html.fromHtml(appContext.getString(R.string.Pick_text));
		((TextView) rootLayout.findViewById(R.id.footer_txt)).setText(msg);
		footerIcon = (ImageView) rootLayout.findViewById(R.id.footer_icon);
		pickButton = (Button) rootLayout.findViewById(R.id.btnPick);
		pickButton.setOnClickListener(pickClickListener);
        // The adapter must exist before onPathChanged runs, because the load result in
        // handleMessage fills it.
        adapter = recreateAdapter((byte) 0, (FileListAdapter) null);
        // Used only when neither startPath nor the remembered directory is non-empty.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (startPath != null && startPath.length() > 0) {
            onPathChanged(startPath, null, true);
        } else if (lastDir != null && lastDir.length() > 0) {
            onPathChanged(lastDir, null, true);
        } else {
            onPathChanged(folder, null, true);
        }
	}

	@Override
	public final void onSelectionToggled(boolean enabled) {
		// The enabled flag is ignored: a new ThumbnailThread is started for the current
		// directory's items, with the adapter and handler passed in.
		ThumbnailThread thread = new ThumbnailThread(appContext, browserId, null, pathState.getFullPath(), viewMode, (byte) 0, adapter.items, adapter, handler);
		thread.disableCache = true;
		thread.start();
	}

	@Override
	public final void onPathChanged(String path, String prevName, boolean checkAccess) {
		// prevName and checkAccess are ignored here. The directory is set, dialog 50001 is shown,
		// and the list is loaded on another thread, whose result or error reaches handleMessage,
		// which removes the dialog.
		pathState.setDirectory(path);
        activity.showDialog(50001);
        new DirectoryLoadTask(appContext, pathState, null, self, handler).start();
    }

	@Override
	public final FileListAdapter createAdapter() {
		FileListAdapter temp = new ThumbnailAdapter(browserId, appContext);
		return temp;
	}

	@Override
	public final void handleMessage(Message msg) {
        DirectoryLoadTask dlt;
        int selectedIndex;
		int what = msg.arg2;
		switch (msg.arg1) {
        // Thumbnail message: with a target, the bitmap is set only when the row view still shows
        // the same item, because list rows are reused while scrolling; with no target the whole
        // list is redrawn.
        case 89892000:
				int action = msg.arg2;
				try {
					if (adapter != null) {
						if (msg.obj != null) {
							ThumbnailTarget target = (ThumbnailTarget) msg.obj;
                            RowHolder holder = (RowHolder) target.imageView.getTag();
                            if (holder != null && holder.position >= 0 && adapter.getFileItem(holder.position) == target.cacheEntry) {
								target.imageView.setImageBitmap(target.cacheEntry.thumbnail);
							}
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception exError) {
					AppLogger.error("MKK", "mHandler-MSG_THUMB_READ::Error: " + exError.getMessage());
				}
				break;
        // Directory loaded: dlt.path, when set, is compared case-insensitively with entry names,
        // and the last match is selected, so going up with ".." can land on the folder just left;
        // otherwise index 0 is selected.
        case 444100001:
            dlt = (DirectoryLoadTask) msg.obj;
            selectedIndex = 0;
            if (dlt.fileList != null && dlt.fileList.size() > 0) {
                adapter.setItems(dlt.fileList);
                if (dlt.path != null) {
                    for (int i = 0; i < dlt.fileList.size(); i++) {
                        FileItem lLoadedItem = (FileItem) dlt.fileList.get(i);
                        if (lLoadedItem.getName().equalsIgnoreCase(dlt.path)) {
                            selectedIndex = i;
                        }
                    }
                }
            }
            listView.setAdapter(adapter);
            if (msg.obj != null) {
                listView.setSelection(selectedIndex);
            } else {
                listView.setSelection(0);
            }
            String displayPath = pathState.getDirectory();
            ((TextView) rootLayout.findViewById(MiscResourceIds.currentPathText)).setText(displayPath);
            // Removes the dialog shown by the navigation call, then starts thumbnail loading for
            // the new items.
            activity.removeDialog(50001);
            onSelectionToggled(false);
            break;
        // Load failure: the dialog is removed and a long toast is shown.
        case 444100002:
            activity.removeDialog(50001);
            Toast.makeText(appContext, R.string.error_reading_directory_, Toast.LENGTH_LONG).show();
            break;
		}
	}

	@Override
	public final void onItemClicked(FileItem item) {
		String name = item.getName();
		if (item.isFolder) {
			// Going up pops the last segment and passes it to the load task so that folder can be
			// selected again.
			if (name.equalsIgnoreCase("..")) {
				String lastPathSegment = pathState.popSegment();
                activity.showDialog(50001);
                new DirectoryLoadTask(appContext, pathState, lastPathSegment, this, handler).start();
			} else {
                // Kept so pathState can be reset if the target turns out not to be listable.
                String startDir = pathState.getDirectory();
                // Items with a non-null path rebase pathState on that path before their name is
                // appended.
                if (item.path != null) {
                    pathState.setDirectory(item.path);
                }
                pathState.addSegment(name);
                String fullPath = pathState.getFullPath();
                File f = new File(fullPath);
                // listFiles returns null both for non-directories and for directories that cannot
                // be read, so both cases count as inaccessible.
                boolean isDir = f.exists() && f.listFiles() != null;
                if (isDir) {
                    activity.showDialog(50001);
                    new DirectoryLoadTask(appContext, pathState, null, this, handler).start();
                } else {
                    pathState.setDirectory(startDir);
                    String msgStr = appContext.getString(R.string.directory_does_not_exist_or_is_not_accessible, f.getAbsolutePath());
                    Toast.makeText(appContext, msgStr, Toast.LENGTH_LONG).show();
                }
			}
		} else {
            // Files are not opened; their full path goes to the footer and to pathListener.
            String path = pathState.getDirectoryWithSlash() + name;
            setFooterPath(path);
		}
	}

	@Override
	public final void onItemLongClicked(FileItem item) {
		// Long press selects any item, folders included, except the parent entry.
		if (item.isParentItem()) {
			return;
		}
		String name = item.getName();
        String path = pathState.getDirectoryWithSlash() + name;
        setFooterPath(path);
	}

	@Override
	protected final void showNavButtons() {
		super.showNavButtons();
		ArrayList mounts = new ArrayList();
		ArrayList lItems = new ArrayList();
        SharedPreferences prefs = appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
        internalStoragePath = prefs.getString("intStorageKey", "");
        externalStoragePath = prefs.getString("extStorageKey", "");
        // Falls back to the system mounts when either stored path is null or empty; the stored
        // values are passed in, and mounts of storageType 1 and 2 then replace internal and
        // external, with the last one of each type taking effect.
        if (internalStoragePath == null || externalStoragePath == null || internalStoragePath != null && internalStoragePath.length() <= 0 || (externalStoragePath != null && externalStoragePath.length() <= 0)) {
            StorageUtils.readSystemMounts("MKK", appContext, mounts, lItems, new String[]{internalStoragePath, externalStoragePath});
			for (int i = 0; i < lItems.size(); i++) {
                ListItem listItem = (ListItem) lItems.get(i);
				if (listItem.storageType == 1) {
                    internalStoragePath = listItem.path;
				}
				if (listItem.storageType == 2) {
                    externalStoragePath = listItem.path;
				}
			}
		}
        Button btnBookmarks = (Button) rootLayout.findViewById(R.id.bookmarks);
        btnBookmarks.setVisibility(View.VISIBLE);
        btnBookmarks.setOnClickListener(new BookmarksClickListener(this));
        // Each storage button is made visible and wired only when its path is non-empty; otherwise
        // it is left as it was.
        if (internalStoragePath.length() > 0) {
            ImageButton buttonInternal = (ImageButton) rootLayout.findViewById(R.id.storInt);
            buttonInternal.setVisibility(View.VISIBLE);
            buttonInternal.setOnClickListener(new InternalStorageClickListener(this));
        }
        if (externalStoragePath.length() > 0) {
            ImageButton buttonExternal = (ImageButton) rootLayout.findViewById(R.id.storExt);
            buttonExternal.setVisibility(View.VISIBLE);
            buttonExternal.setOnClickListener(new ExternalStorageClickListener(this));
        }
	}

	final String joinDisabledItems() {
		// Returns the path currently shown in the footer, which SelectFolderClickListener hands
		// back as the result.
		return ((TextView) rootLayout.findViewById(R.id.footer_path)).getText().toString();
	}

	public final void disablePickButton() {
		pickButton.setEnabled(false);
	}

	final void showWarning() {
		// Shows the footer warning icon; hideWarning uses GONE, so the hidden icon takes up no
		// space.
		footerIcon.setImageResource(R.drawable.warning48);
		footerIcon.setVisibility(View.VISIBLE);
	}

	final void hideWarning() {
		footerIcon.setVisibility(View.GONE);
	}

	public final void setPathListener(PathSelectedListener listener) {
        // A null listener is ignored and keeps any previous one.
        if (listener != null) {
            pathListener = listener;
        }
    }
    
}
