/*
 * Runs one file panel of a two-panel file manager and reacts to the messages that worker threads
 * post back to it. dispatchMessage routes each message by msg.arg1 into cases that refill or prune
 * the adapter, update the status bar and dialogs, or launch viewer, editor and share activities.
 * Panel state lives in fields shared with the MainPanel controller (pendingPanel, previousPanel,
 * mainActivity) and with otherPanel. After a copy, move or delete, each panel compares the
 * operation's source and target paths with its own currentPath and the other panel's path, then
 * reloads or edits in place whichever view changed. onStatusChanged drives the copy/paste button
 * state from the selection count and is called again at the end of most cases.
 */
package cz.almeto.MKCommander1;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filelist.RowHolder;

/**
 * A single panel instance; the fields below hold its view state, its pending worker threads and
 * links to the controller and the opposite panel.
 */
public final class Browser extends cz.almeto.SharedLibrary.filebrowser.FileBrowserView {

    /**
     * Guards the button-state updates in onStatusChanged and the status refresh at the end of a
     * directory reload; while false, those updates are skipped.
     */
    public boolean initialized;
    public HorizontalScrollView pathScroll2;
    private GridView gridView;
    public cz.almeto.SharedLibrary.filebrowser.ViewFactory listener;
    public DropboxAPI dropboxApi;
    public long startTime;
    public long elapsedTime;
    /**
     * Checked for 0 in the unmount case; set to 6 or 8 from the search thread's sourceType once a
     * search completes.
     */
    public byte mode;
    public final byte kind;
    /**
     * Shared with the opposite panel: pendingPanel and previousPanel hold the running copy/move
     * and open-file operations, which are cleared when their completion message is handled.
     */
    MainPanel controller;
    /**
     * Opposite panel, reloaded whenever an operation's source or target matches its currentPath;
     * every use is null-checked.
     */
    Browser otherPanel;
    /**
     * Entries loaded by the directory reader; copied into the adapter when the refresh case runs,
     * and left untouched when it is null or empty.
     */
    ArrayList items;
    public RowState panelSettings;
    public FTPClient ftpClient;
    public remote.session.RemoteSession remoteSession;
    public cz.almeto.SharedLibrary.filebrowser.FolderInfo folderInfo;
    /**
     * Set while a delete runs; the delete-finished case dismisses its dialog and then clears it,
     * so a repeated finish message is logged and ignored.
     */
    cz.almeto.MKCommander1.threads.DeleteThread deleteTask;
    cz.almeto.SharedLibrary.tasks.BusyTask busyDialog;
    /**
     * Search thread whose results the search-finished case sorts into the adapter; its results and
     * the field itself are then nulled.
     */
    SearchThread pendingOperation;
    /**
     * Dialog whose message text the 66681 and 444466702 cases replace; the sort-finished case
     * dismisses it and sets it to null.
     */
    public CustomAlertDialog dialog;
    /**
     * Values below 4 address listView and 4 or more address gridView when the scroll position is
     * restored.
     */
    public byte viewMode;
    /**
     * A positive value forces button state 2 even with an empty selection; onStatusChanged sets it
     * to 1 when it reveals the path bar.
     */
    public byte fullScreenMode;
    /**
     * Its changes bitmask carries one-shot flags (1, 8, 16, 32) that the refresh case applies and
     * then clears with clearFlags.
     */
    public RowState defaultSettings;
    public String currentPath;
    /**
     * Compared by string with pendingPanel.zipPath; an exact match marks the operation as working
     * inside the archive this panel shows.
     */
    public String archivePath;
    View.OnClickListener clickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    View.OnCreateContextMenuListener contextMenuListener;
    View.OnLongClickListener longClickListener;
    View.OnTouchListener touchListener;
    View.OnClickListener auxClickListener;

    /**
     * Picks the copy/paste button state from position and count. Callers here always pass position
     * -1 with selectedCount, so count decides: for example, 3 selected gives state 2, and 0
     * selected gives 1, or 2 when fullScreenMode is positive. When both arguments are positive, no
     * button update happens.
     */
    @Override
    public final void onStatusChanged(long position, long count) {
        if (initialized) {
            if (count > 0 && position <= 0) {
                updateCopyPasteButtons(2);
            } else if (count <= 0 && position > 0) {
                updateCopyPasteButtons(2);
            } else if (count <= 0 && position <= 0) {
                if (fullScreenMode > 0) {
                    updateCopyPasteButtons(2);
                } else {
                    updateCopyPasteButtons(1);
                }
            }
        }
        // A non-empty selection with the path bar hidden forces fullScreenMode to 1 and shows the
        // bar. This runs even when the panel is not initialized.
        if (count > 0 && position <= 0 && pathScroll2.getVisibility() != View.VISIBLE) {
            fullScreenMode = 1;
            setBarVisible(true);
        }
        // Redraws the list and reports action code 4 on every call, whatever branch was taken
        // above.
        adapter.notifyDataSetChanged();
        onAction("", 4);
    }

    /**
     * Starts the properties screen through the given context with an explicit intent. It carries
     * the theme ids, browserId so the screen knows which panel asked, the item position and the
     * path.
     */
    public final void openProperties(Context y, int position, String s) {
        Intent i = new Intent(y, PropertiesActivityMKC.class);
        i.putExtra("INTENT_DEBUG", (byte) 0);
        i.putExtra("INTENT_TAG", "MKK");
        i.putExtra("INTENT_THEME", MKCommander.themeId);
        i.putExtra("INTENT_THEME_DLG", MKCommander.themeDialogId);
        i.putExtra("INTENT_ID", browserId);
        i.putExtra("INTENT_ITEM", position);
        i.putExtra("INTENT_PATH", s);
        y.startActivity(i);
    }

    /** Handles messages posted by worker threads, such as status updates,
     * completion and error reports, and file opening. */
    public final void dispatchMessage(Message msg) {

        // Reused across cases as the scroll target, a loop index, a slash position and the item
        // position from an open-file bundle.
        int j;

        switch (msg.arg1) {
            /** Refresh the view of this directory. */
            case 66666:
                int n = msg.arg2;
                j = 0;
                // Bit 1 marks a changed view-mode setting. A new adapter is built only when the
                // requested primary mode differs from viewMode; either way the old entries are
                // dropped.
                if ((defaultSettings.changes & 1) != 0) {
                    /** If current viewMode is different from settings, recreate list. */
                    if ((viewMode != defaultSettings.primary)) {
                        adapter = recreateAdapter(defaultSettings.primary, null);
                    } else {
                        /** Otherwise just clear the adapter. */
                        adapter.clear();
                    }
                    /** Clear the 'change' flag. */
                    defaultSettings.clearFlags(1);
                } else {
                    adapter.clear();
                }
                if (items != null) {
                    if (items.size() > 0) {
                        /** Set the list of items in the adapter. */
                        adapter.setItems(items);
                        countStatus2();
                        /** If specified, restore the scroll position. */
                        if (msg.obj != null) {
                            // Keeps the last case-insensitive name match, so with two names
                            // differing only in case the later index wins. With no match, j stays
                            // 0 and the list scrolls to the top.
                            for (int i = 0; i < items.size(); i++) {
                                if (((FileItem) items.get(i)).getName().equalsIgnoreCase((String) msg.obj)) {
                                    j = i;
                                }
                            }
                        }
                        adapter.maxSize = totalSize;
                        adapter.totalSize = elapsedTime;
                    }
                }
                // The filter is re-applied only when a refresh is pending and its first value is
                // non-empty; a null values array skips it.
                if (pendingRefresh) {
                    if (filter.values != null) {
                        if (filter.values[0].length() > 0) {
                            applyFilter();
                        }
                    }
                }
                // The adapter is reattached on every refresh because recreateAdapter above may
                // have replaced the instance.
                if (absListView instanceof GridView) {
                    ((GridView) absListView).setAdapter(adapter);
                } else if (absListView instanceof ListView) {
                    ((ListView) absListView).setAdapter(adapter);
                }
                /** Apply the changes in full screen mode to the MKCommander's instance. */
                if ((defaultSettings.changes & 8) != 0) {
                    // A quaternary of 1 turns the global fullscreen flag off; any other value, for
                    // example 2, turns it on.
                    if (defaultSettings.quaternary == 1) {
                        MKCommander.fullScreen = 0;
                    } else {
                        MKCommander.fullScreen = 1;
                    }
                    if (controller.mainActivity != null) {
                        controller.mainActivity.setButtonChecked(R.id.tbFullscreen, true);
                    }
                    defaultSettings.clearFlags(8);
                }
                /** Apply the range changes to the MKCommander's instance. */
                if ((defaultSettings.changes & 16) != 0) {
                    // The range is stored globally, then setActivePanel is re-run on the current
                    // active panel so the new range takes effect.
                    MKCommander.savedRangeEnd = defaultSettings.rangeEnd;
                    MKCommander.savedRangeStart = defaultSettings.rangeStart;
                    controller.setActivePanel(controller.activePanel);
                    defaultSettings.clearFlags(16);
                }
                /** Apply the changes in file preview to the file list adapter. */
                if ((defaultSettings.changes & 32) != 0) {
                    ((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).previewEnabled = MKCommander.savedExtras[browserId] = defaultSettings.extra;
                    // The chained assignment above stores the preview setting both in the adapter
                    // and in the global savedExtras slot of this panel's browserId.
                    defaultSettings.clearFlags(32);
                }
                // Posted rather than run directly, so the progress dialog is removed after this
                // message finishes.
                handler.post(new RemoveProgressDialogRunnable(this));
                onAction("", 7);
                /** Refresh the status bar. */
                if (initialized) {
                    onStatusChanged(-1, selectedCount);
                }
                // Scrolling happens after setAdapter, since setting an adapter resets the view's
                // position.
                if (msg.obj != null) {
                    if (viewMode < 4) {
                        listView.setSelection(j);
                    } else {
                        gridView.setSelection(j);
                    }
                } else {
                    if (viewMode < 4) {
                        listView.setSelection(0);
                    } else {
                        gridView.setSelection(0);
                    }
                }
                onSelectionToggled(false);
                break;
            /** Show an error dialog. */
            case 66667:
                CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.themeDialogId, "MKK");
                errorDialog.setContentView(R.layout.dialog_alert);
                errorDialog.setTitle(R.string.ERROR);
                errorDialog.setHeaderIcon(R.drawable.ab_error);
                errorDialog.setMessage(appContext.getString(R.string.error_reading_directory_) + appContext.getString(R.string.see_logviewer_for_details_));
                errorDialog.show();
                // The OK button is attached after show(), following the order the dialog class is
                // given here.
                errorDialog.setPositiveButton(appContext.getString(R.string.OK), new DismissDialogClickListener4(this, errorDialog));
                break;
            /** Remove the progress dialog after a delete thread has finished. */
            case 66668:
                if (deleteTask == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_DELETE_FINISHED::deleteThread==null");
                    break;
                }
                n = msg.arg2;
                boolean reloadBoth = false;
                // Both panels need a reload when the deleted directory matches the other panel's
                // path, by exact string or by StorageUtils.isSameDirectory with the mount table.
                if (otherPanel != null && (deleteTask.currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mounts, deleteTask.currentPath, otherPanel.currentPath))) {
                    reloadBoth = true;
                }
                // Removes every entry whose hidden flag is set, advancing j only when nothing was
                // removed. For example, [A hidden, B hidden, C] removes A and B at index 0, then
                // steps past C.
                for (j = 0; j < adapter.getCount(); ) {
                    FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                    if (fileItem.isHidden()) {
                        adapter.removeItem(fileItem);
                    } else {
                        j++;
                    }
                }
                /** Refresh the status bar. */
                countStatus2();
                onStatusChanged(-1, selectedCount);
                /** Dismiss the progress dialog. */
                try {
                    // Dismissal is wrapped so a failure there is only logged and cleanup still
                    // clears deleteTask.
                    deleteTask.dialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "mHandler-MSG_DELETE_FINISHED::Error: " + e.getMessage());
                }
                deleteTask = null;
                /** Prepare the toast message. */
                String deleteMessage = "";
                // Result codes: 0 means success, Integer.MAX_VALUE means aborted, and any other
                // value means some entries failed.
                if (msg.what == 0) {
                    deleteMessage = appContext.getString(R.string.delete_successful);
                } else if (msg.what == Integer.MAX_VALUE) {
                    deleteMessage = appContext.getString(R.string.delete_aborted);
                } else {
                    deleteMessage = appContext.getString(R.string.delete_not_successful_not_all_files_dir_s_were_deleted_see_logviewer);
                }
                /** Show a toast message. */
                Toast.makeText(appContext, deleteMessage, Toast.LENGTH_LONG).show();
                AppLogger.info("MKK", deleteMessage);
                // Only the opposite panel is reloaded; this panel was already pruned in place
                // above.
                if (reloadBoth) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            /** Remove the progress dialog after a move operation has finished. */
            case 66670:
            // Both message codes share the move-completion handling.
            case 66705:
                if (controller.pendingPanel == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_MOVE_FINISHED::copyThread==null");
                    break;
                }
                n = msg.arg2;
                boolean zipOperation = false;
                boolean inPlaceMove = false;
                boolean reloadBothMove = false;
                // The operation counts as in-archive only when both archive paths are non-null and
                // equal.
                if (controller.pendingPanel.zipPath != null && archivePath != null) {
                    if (controller.pendingPanel.zipPath.equals(archivePath)) {
                        zipOperation = true;
                    }
                }
                // Inside an archive the paths are compared as plain strings; on disk
                // isSameDirectory also matches different mount paths to one directory. inPlaceMove
                // means this panel shows the move target.
                if ((zipOperation && controller.pendingPanel.targetPath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mounts, controller.pendingPanel.targetPath, currentPath))) {
                    inPlaceMove = true;
                }
                if (otherPanel != null) {
                    if (controller.pendingPanel.targetPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mounts, controller.pendingPanel.targetPath, otherPanel.currentPath)) {
                        reloadBothMove = true;
                    }
                    // When this panel is the target and the other panel shows the same directory,
                    // the other panel must reload too.
                    if (inPlaceMove && (currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mounts, currentPath, otherPanel.currentPath))) {
                        reloadBothMove = true;
                    }
                }
                // When this panel is the source but not the target, the moved entries (those
                // flagged hidden) are removed locally without a reload. When it is also the
                // target, the full reload below replaces this.
                if ((zipOperation && controller.pendingPanel.sourcePath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mounts, controller.pendingPanel.sourcePath, currentPath))) {
                    if (!(inPlaceMove)) {
                        for (j = 0; j < adapter.getCount(); ) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                            if (fileItem.isHidden()) {
                                adapter.removeItem(fileItem);
                            } else {
                                j++;
                            }
                        }
                        /** Refresh the status bar. */
                        countStatus2();
                        onAction("", 7);
                        adapter.notifyDataSetChanged();
                    }
                }
                /** Dismiss the progress dialog. */
                try {
                    controller.pendingPanel.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_MOVE_FINISHED::Error: " + e.getMessage());
                }
                // Cleared before the toast, so a duplicate completion message hits the null check
                // above and stops.
                controller.pendingPanel = null;

                String moveMessage = "";
                if (msg.what == 0) {
                    moveMessage = appContext.getString(R.string.move_successful);
                } else if (msg.what == Integer.MAX_VALUE) {
                    moveMessage = appContext.getString(R.string.move_aborted);
                } else {
                    moveMessage = appContext.getString(R.string.move_not_successful_not_all_files_dir_s_were_moved_see_logviewer);
                }
                AppLogger.info("MKK", moveMessage);
                Toast.makeText(appContext, moveMessage, Toast.LENGTH_LONG).show();
                if (inPlaceMove) {
                    ((Browser) self).reloadPath("");
                }
                if (reloadBothMove) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            /** Remove the progress dialog after a copy operation has finished. */
            case 66672:
            // All these codes share the copy-style completion handling; the toast text is chosen
            // by code further down.
            case 66683:
            case 66684:
            case 66688:
            case 66689:
            case 66690:
            case 66691:
            case 66692:
            case 66693:
            case 66694:
            case 66695:
            case 66709:
            case 66710:
                if (controller.pendingPanel == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_COPY_FINISHED::copyThread==null");
                    break;
                }
                n = msg.arg2;
                zipOperation = false;
                boolean reloadCurrent = false;
                boolean reloadBoth2 = false;
                if (controller.pendingPanel.zipPath != null && archivePath != null) {
                    if (controller.pendingPanel.zipPath.equals(archivePath)) {
                        zipOperation = true;
                    }
                }
                String destinationPath;
                // For operation 10036, targetPath is treated as a file path and its parent is
                // used. "/sdcard/out.zip" gives "/sdcard", while a slash at index 0 or no slash
                // yields null.
                if (controller.pendingPanel.operation == 10036) {
                    j = controller.pendingPanel.targetPath.lastIndexOf("/");
                    if (j > 0) {
                        destinationPath = controller.pendingPanel.targetPath.substring(0, j);
                    } else {
                        destinationPath = null;
                    }
                } else {
                    destinationPath = controller.pendingPanel.targetPath;
                }
                if ((zipOperation && destinationPath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mounts, destinationPath, currentPath))) {
                    reloadCurrent = true;
                }
                if (otherPanel != null) {
                    if (destinationPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mounts, destinationPath, otherPanel.currentPath)) {
                        reloadBoth2 = true;
                    }
                    // When this panel is the destination and the other panel shows the same
                    // directory, the other panel is reloaded as well.
                    if (reloadCurrent && (currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mounts, currentPath, otherPanel.currentPath))) {
                        reloadBoth2 = true;
                    }
                }
                if ((zipOperation && controller.pendingPanel.sourcePath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mounts, controller.pendingPanel.sourcePath, currentPath))) {
                    if (!(reloadCurrent)) {
                        // Hidden entries are either removed when removeSource is set or made
                        // visible again, and their selection is cleared. j-- after a removal keeps
                        // the next entry from being skipped. For example, removing index 2 of 5
                        // re-checks the entry shifted into index 2.
                        for (j = 0; j < adapter.getCount(); j++) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                            if (fileItem.isHidden() && fileItem.selected == 1) {
                                fileItem.selected = 0;
                                if (controller.pendingPanel.removeSource) {
                                    adapter.removeItem(fileItem);
                                    j--;
                                } else {
                                    fileItem.setHidden(false);
                                }
                            } else if (fileItem.isHidden()) {
                                if (controller.pendingPanel.removeSource) {
                                    adapter.removeItem(fileItem);
                                    j--;
                                } else {
                                    fileItem.setHidden(false);
                                }
                            }
                        }
                        /** Refresh the status bar. */
                        countStatus2();
                        // Passes -1 so the updated selectedCount alone sets the button state.
                        onStatusChanged(-1, selectedCount);
                    }
                }
                /** Dismiss the progress dialog. */
                try {
                    controller.pendingPanel.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_COPY_FINISHED::Error: " + e.getMessage());
                }
                controller.pendingPanel = null;
                String copyMessage = "";
                // The message set follows the code group: plain copy, extract, pack, download
                // codes, or upload codes.
                if (msg.arg1 == 66672) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.copy_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.copy_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.copy_not_successful_not_all_files_dir_s_were_copied_see_logviewer);
                    }
                } else if (msg.arg1 == 66683) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.extract_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.extract_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.extract_not_successful_not_all_files_dir_s_were_extracted_see_logviewer);
                    }
                } else if (msg.arg1 == 66684) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.packing_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.packing_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.packing_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                } else if (msg.arg1 == 66688
                        || msg.arg1 == 66689
                        || msg.arg1 == 66692
                        || msg.arg1 == 66693
                        || msg.arg1 == 66709) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.downloading_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.downloading_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.downloading_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                } else if (msg.arg1 == 66694
                        || msg.arg1 == 66695
                        || msg.arg1 == 66690
                        || msg.arg1 == 66691
                        || msg.arg1 == 66710) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.uploading_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.uploading_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.uploading_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                }
                /** Show Toast with the result. */
                Toast.makeText(appContext, copyMessage, Toast.LENGTH_LONG).show();
                AppLogger.info("MKK", copyMessage);
                // This panel reloads from disk only when it is the destination; otherwise it was
                // patched in place above.
                if (reloadCurrent) {
                    ((Browser) self).reloadPath("");
                }
                if (reloadBoth2) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            case 66673:
            case 66712:
                Bundle b5 = new Bundle();
                b5.putString("error", (String) msg.obj);
                // Both codes open dialog 50020 with the error text from msg.obj; code 66712 also
                // tags the bundle with thread 10001.
                if (msg.arg1 == 66712) {
                    b5.putInt("thread", 10001);
                }
                createDialog(50020, b5);
                break;
            case 66674:
                Bundle fileBundle = new Bundle();
                fileBundle.putString("filename", (String) msg.obj);
                // Asks the activity for dialog 50015 with the file name from msg.obj.
                activity.showDialog(50015, fileBundle);
                break;
            /** Show app alert with message that the location has been unmounted. */
            case 66677:
                activity.showDialog(50040);
                // Runs the check twice. After a first match, currentPath is "/", so the second
                // pass normally finds nothing under external storage.
                for (int k = 0; k < 2; k++) {
                    File mountDir = new File(currentPath);
                    String canonicalPath = null;
                    try {
                        // On IOException canonicalPath stays null.
                        canonicalPath = mountDir.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only mode 0 panels are moved to the root and reloaded when their path lies
                    // under the external storage directory.
                    if (mode == 0) {
                        if (canonicalPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                            AppLogger.fatal("MKK", appContext.getString(R.string.media_umounted_) + currentPath + "-> / ");
                            currentPath = "/";
                            activity.showDialog(50001);
                            new PathLoaderThread(this, "").start();
                        }
                    }
                }
                break;
            /** Hide the thumbnail progress bar once thumbnail loading ends. */
            case 66678:
                n = msg.arg2;
                try {
                    ((ProgressBar) rootLayout.findViewById(R.id.pBarThumbsL)).setVisibility(View.GONE);
                    // A what of 1000 adds an out-of-memory toast, and any non-zero what triggers a
                    // redraw so loaded thumbnails appear.
                    if (msg.what == 1000) {
                        Toast.makeText(appContext, R.string.thumbnails_out_of_mem, Toast.LENGTH_LONG).show();
                    }
                    System.gc();
                    if (msg.what != 0) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    AppLogger.error("MKK", "mHandler-MSG_REPORT_ERROR::Error: " + e.getMessage());
                }
                break;
            /** Refresh the displayed list once the search finishes. */
            case 66680:
                // A finish message with no search thread recorded is logged and dropped.
                if (pendingOperation == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_SEARCH_FINISHED::searchThread==null");
                    break;
                }
                n = msg.arg2;
                /** Reset the selection and file count. */
                fileCount = folderCount = selectedCount = selectedSize = totalSize = 0;
                /** Clear and apply the new list. */
                adapter.clear();
                if (pendingOperation != null) {
                    if (pendingOperation.results != null) {
                        if (pendingOperation.results.size() > 0) {
                            // Counters now describe the results instead of the previous folder.
                            // fileCount takes the result count, and totalSize is copied from the
                            // search thread.
                            totalSize = pendingOperation.totalSize;
                            fileCount = pendingOperation.results.size();
                            /** Sort the results. */
                            Collections.sort(pendingOperation.results, new EntryComparator(self));
                            /** Replace the content of the adapter with the results. */
                            adapter.replaceItems(pendingOperation.results);
                        }
                    }
                }
                /** Dismiss the search dialog. */
                pendingOperation.dialog.dismiss();
                // sourceType 0 sets mode 6 and sourceType 12 sets mode 8; any other value leaves
                // mode unchanged.
                if (pendingOperation.sourceType == 0) {
                    mode = 6;
                } else if (pendingOperation.sourceType == 12) {
                    mode = 8;
                }
                onAction("", 7);
                adapter.notifyDataSetChanged();
                onSelectionToggled(false);
                // Both references are dropped so a late duplicate message is rejected by the null
                // check above.
                pendingOperation.results = null;
                pendingOperation = null;
                break;
            case 66681:
                // The progress text is replaced only when both a message string and a dialog
                // exist.
                if (msg.obj != null && dialog != null) {
                    dialog.setMessage((String) msg.obj);
                }
                break;
            /** Show an error dialog for an unreadable ZIP archive. */
            case 66686:
                CustomAlertDialog zipErrorDialog = new CustomAlertDialog(appContext, MKCommander.themeDialogId, "MKK");
                zipErrorDialog.setContentView(R.layout.dialog_alert);
                zipErrorDialog.setTitle(appContext.getString(R.string.ERROR));
                zipErrorDialog.setHeaderIcon(R.drawable.ab_error);
                zipErrorDialog.setMessage(appContext.getString(R.string.error_reading_zip_archive));
                zipErrorDialog.show();
                // Dismissal is delegated to a listener holding this panel and the dialog.
                zipErrorDialog.setPositiveButton(appContext.getString(R.string.OK), new ZipErrorDismissListener(this, zipErrorDialog));
                break;
            case 66687:
                Bundle b6 = new Bundle();
                b6.putString("error", (String) msg.obj);
                // Shows the same error dialog 50020 as above, without a thread tag.
                createDialog(50020, b6);
                break;
            /** Open a file with the requested viewer or action. */
            case 66697:
                String s = "";
                String extension = "";
                boolean lastFileExists = false;
                int viewId = -1;
                int taskId = -1;
                FileEntry fileEntry = null;
                j = -1;
                try {
                    // The bundle keys carry the view id, the task code ("copotom"), the list
                    // position, the file path, its extension and whether the file is ready
                    // ("ret"). Any failure here leaves lastFileExists false, so nothing is opened.
                    Bundle bd = msg.getData();
                    viewId = bd.getInt("id");
                    taskId = bd.getInt("copotom");
                    j = bd.getInt("pos");
                    if (j < 0 && j >= adapter.getCount()) {
                        adapter.getFileItem(-1);
                    }
                    s = bd.getString("name");
                    extension = bd.getString("ext");
                    lastFileExists = bd.getBoolean("ret");
                    fileEntry = (FileEntry) msg.obj;
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "MSG_OPENFILE::Error: " + e.getMessage());
                    fileEntry = null;
                    lastFileExists = false;
                }
                try {
                    // The progress dialog of the preparing operation is closed and the reference
                    // cleared even when the file cannot be opened.
                    if (controller.previousPanel != null) {
                        controller.previousPanel.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "mHandler-MSG_OPENFILE::Error: " + e.getMessage());
                }
                controller.previousPanel = null;
                if (lastFileExists) {
                    // Seconds to wait before a temporary copy is deleted; sharing raises it to 90
                    // so the receiving app has longer to read the file.
                    int removeDelay = 30;
                    // Code 10008 opens the text viewer and 10061 the text editor, both given the
                    // full path.
                    if (taskId == 10008
                            || taskId == 10061) {
                        Intent intent64 = null;
                        if (taskId == 10008) {
                            intent64 = new Intent(appContext, TextViewActivity2.class);
                        } else {
                            intent64 = new Intent(appContext, TextEditActivity.class);
                        }
                        intent64.putExtra("filename", s);
                        activity.startActivity(intent64);
                    } else if (taskId == 10023) {
                        Intent intent3 = new Intent(appContext, AudioPlayerActivity.class);
                        // The entry is re-read from the adapter at the given position, so the
                        // player and viewer receive the live list entry.
                        fileEntry = (FileEntry) adapter.getFileItem(j);
                        /** Pass the file path to the player. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        /** Start the player. */
                        activity.startActivity(intent3);
                    } else if (taskId == 10054) {
                        Intent intent3 = new Intent(appContext, HexViewActivity.class);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("filename", s);
                        /** Start the viewer. */
                        activity.startActivity(intent3);
                    } else if (taskId == 10025) {
                        removeDelay = 30;
                        Intent intent3 = new Intent(appContext, ImageViewActivity.class);
                        fileEntry = (FileEntry) adapter.getFileItem(j);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        // For fileType 50 the viewer also gets the archive path and the entry
                        // name, and is told to delete its copy on exit.
                        if (fileEntry.fileType == 50) {
                            intent3.putExtra("MKC_ZIPFILE", archivePath);
                            intent3.putExtra("MKC_DEL_ON_EXIT", true);
                            intent3.putExtra("MKC_FILE_IN_ZIP", fileEntry.getName());
                        }
                        /** Start the viewer. */
                        activity.startActivityForResult(intent3, 10025);
                    } else if (taskId == 10021) {
                        removeDelay = 90;
                        File imageFile = new File(s);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The share always declares a JPEG image type, whatever the file's
                        // extension.
                        shareIntent.setType("image/jpg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(shareIntent);
                    } else if (taskId == 10064) {
                        /** Load the file and set it as a wallpaper. */
                        LinearLayout rootLay = (LinearLayout) activity.findViewById(R.id.rootLay);
                        try {
                            // OutOfMemoryError is caught separately because it is an Error, not an
                            // Exception.
                            Bitmap b = BitmapFactory.decodeFile(s);
                            rootLay.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
                            /** Store the wallpaper selection. */
                            ThemeDialog.saveWallpaper(appContext, Integer.MAX_VALUE, null, s);
                            // The choice is saved through ThemeDialog and applied to the main
                            // activity, with Integer.MAX_VALUE passed as the wallpaper id.
                            MKCommander.applyWallpaper(Integer.MAX_VALUE, s);
                        } catch (OutOfMemoryError e) {
                            AppLogger.fatal("MKK", "MSG_OPENFILE::idMenuSetAsWallpaper:Error: " + appContext.getString(R.string.out_of_memory_sorry));
                        } catch (Exception e) {
                            AppLogger.fatal("MKK", "MSG_OPENFILE::idMenuSetAsWallpaper:Error: " + e.getMessage());
                        }
                    } else {
                        Intent intent3 = new Intent();
                        intent3.setAction(Intent.ACTION_VIEW);
                        File file2 = new File(s);
                        String mimeType = "";
                        // Codes 10049 to 10053 force a broad MIME type; otherwise the type comes
                        // from the extension, and MimeTypeMap returns null for an unknown one.
                        if (taskId == 10049) {
                            mimeType = "text/*";
                        } else if (taskId == 10050) {
                            mimeType = "image/*";
                        } else if (taskId == 10051) {
                            mimeType = "audio/*";
                        } else if (taskId == 10052) {
                            mimeType = "video/*";
                        } else if (taskId == 10053) {
                            mimeType = "*/*";
                        } else {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                        intent3.setDataAndType(Uri.fromFile(file2), mimeType);
                        // Archive entries get delete-on-exit and archive extras; other files get
                        // their entry name under MKC_FILENAME.
                        if (fileEntry.fileType == 50) {
                            /** The file is a temporary copy to be deleted on exit. */
                            intent3.putExtra("MKC_DEL_ON_EXIT", true);
                            /** Name of the original ZIP archive. */
                            intent3.putExtra("MKC_ZIPFILE", archivePath);
                            /** Name of the file within the original ZIP archive. */
                            intent3.putExtra("MKC_FILE_IN_ZIP", fileEntry.getName());
                        } else {
                            intent3.putExtra("MKC_FILENAME", fileEntry.getName());
                        }
                        intent3.putExtra("pos", j);
                        intent3.putExtra("id", viewId);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        // Repeated puts replace earlier values under the same key, so MKC_FILENAME
                        // ends up as the full path s.
                        intent3.putExtra("MKC_ID", viewId);
                        intent3.putExtra("MKC_FILENAME", s);
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        /** Start the viewer. */
                        try {
                            activity.startActivity(intent3);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to handle the type, a notifier is posted instead of
                            // failing.
                            handler.post(new NoAssociatedAppNotifier(this));
                        }
                    }
                    // Copies of types 50, 11, 12 and 21 are removed after removeDelay seconds, for
                    // example 30 giving 30000 ms.
                    if (fileEntry.fileType == 50
                            || fileEntry.fileType == 11
                            || fileEntry.fileType == 12
                            || fileEntry.fileType == 21) {
                        /** Delete the temporary copy after a while. */
                        handler.postDelayed(new TempFileDeleter(this, s), removeDelay * 1000);
                    }
                }
                break;
            /** Show the thumbnail progress bar. */
            case 66706:
                n = msg.arg2;
                if (adapter != null) {
                    if (((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).thumbnailThread != null) {
                        // The bar is reset to 0 of 100 and shown only when the adapter's thumbnail
                        // thread runs in mode 1.
                        if (((ThumbnailThread) adapter.thumbnailThread).mode == 1) {
                            ProgressBar pb = ((ProgressBar) rootLayout.findViewById(R.id.pBarThumbsL));
                            pb.setProgress(0);
                            pb.setMax(100);
                            pb.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 66707:
                byte panel = (byte) msg.arg2;
                if (controller.mainActivity != null) {
                    MKCommander mainActivity = controller.mainActivity;
                    // While a Dropbox login is still pending, the check is retried through
                    // ErrorStatusRunnable after one second.
                    if (MKCommander.dropboxWaiting) {
                        handler.postDelayed(new ErrorStatusRunnable(this, panel), 1000);
                        break;
                    }
                    if (dropboxApi != null) {
                        dropboxApi.a();
                        // When AndroidAuthSession.a() returns true, the session's b() is called
                        // and the token is saved on a new thread. An IllegalStateException there
                        // ends the case without the error path.
                        if (AndroidAuthSession.a()) {
                            try {
                                ((AndroidAuthSession) dropboxApi.a()).b();
                                new Thread(new DropboxTokenSaver(this)).start();
                                break;
                            } catch (IllegalStateException e) {
                                break;
                            }
                        }
                    }
                    // Otherwise an error message with code 66667 is sent to this handler, and the
                    // root directory is opened three seconds later.
                    AppLogger.fatal("MKK", appContext.getString(R.string.cant_get_directory_content_));
                    Message m = handler.obtainMessage(-1, 66667, panel, Integer.valueOf(-1));
                    handler.sendMessage(m);
                    handler.postDelayed(new RootDirOpener(this), 3000);
                }
                break;
            case 66708:
                panel = (byte) msg.arg2;
                // With no value from the session's d(), a(appContext) is called and a status
                // message follows after three seconds; otherwise the directory loads straight
                // away.
                if (((AndroidAuthSession) dropboxApi.a()).d() == null) {
                    ((AndroidAuthSession) dropboxApi.a()).a(appContext);
                    handler.postDelayed(new StatusMessageRunnable(this, panel), 3000);
                } else {
                    PathLoaderThread f = new PathLoaderThread(this, "");
                    f.start();
                }
                break;
            /** Show a fatal error. Used when a thread has crashed. */
            case 66711:
                try {
                    // Any pending copy/move dialog is closed and its operation dropped so the
                    // panel is not left blocked.
                    controller.pendingPanel.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_THREAD_FAILED::Error: " + e.getMessage());
                }
                controller.pendingPanel = null;
                /** Show Toast with the result. */
                Toast.makeText(appContext, "Serious internal error. Thread crashed. " + appContext.getString(R.string.error_contact_dev), Toast.LENGTH_LONG).show();
                break;
            /** Refresh the button states on the tutorial screen. */
            case 66713:
                TutorialStep tutorialStep = (TutorialStep) msg.obj;
                if (msg.what > 0) {
                    // Bit 1 of what updates the tutorial text and shows the highlighted views.
                    if ((msg.what & 1) > 0) {
                        tutorialStep.owner.messageView.setText(tutorialStep.message);
                        if (tutorialStep.highlightIds != null) {
                            for (int n2 : tutorialStep.highlightIds) {
                                tutorialStep.anchorView.findViewById(n2).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                /** Blink the highlighted view. */
                if (tutorialStep.viewId != -1) {
                    View button2 = tutorialStep.anchorView.findViewById(tutorialStep.viewId);
                    /** If the tutorial step is still active, alternate the background. */
                    if (tutorialStep.active) {
                        // state toggles between 0 and 1 on each message, swapping the two
                        // backgrounds to make the view blink.
                        if (tutorialStep.state == 0) {
                            button2.setBackgroundDrawable(tutorialStep.buttonBackground);
                            tutorialStep.state = 1;
                        } else {
                            button2.setBackgroundDrawable(tutorialStep.highlight);
                            tutorialStep.state = 0;
                        }
                        /** Schedule the next blink. */
                        tutorialStep.handler.sendMessageDelayed(tutorialStep.handler.obtainMessage(-1, 66713, 0, tutorialStep), tutorialStep.delayMs);
                        // Each active step reposts the same message after delayMs, so blinking
                        // continues until active becomes false.
                        break;
                    }
                    /** If the tutorial step is no longer active, reset the background. */
                    button2.setBackgroundDrawable(tutorialStep.highlight);
                    /** Also hide the pointer views. */
                    if (tutorialStep.pointerIds != null) {
                        for (int n2 : tutorialStep.pointerIds) {
                            tutorialStep.anchorView.findViewById(n2).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            /** Process a read thumbnail message. */
            case 89892000:
                n = msg.arg2;
                try {
                    if (adapter != null) {
                        if (((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).thumbnailThread != null) {
                            // Progress is peakIndex over the adapter count as a percentage. For
                            // example, 25 of 200 gives 12.5, stored as 12. A status of
                            // Integer.MAX_VALUE skips the update.
                            if (((ThumbnailThread) adapter.thumbnailThread).status != Integer.MAX_VALUE) {
                                ProgressBar pb = ((ProgressBar) findViewById(R.id.pBarThumbsL));
                                pb.setProgress((int) (((float) ((ThumbnailThread) adapter.thumbnailThread).peakIndex / (float) adapter
                                        .getCount()) * 100));
                            }
                        }
                    }
                    if (adapter != null) {
                        if (msg.obj != null) {
                            ThumbnailTarget target = (ThumbnailTarget) msg.obj;
                            // Rows are recycled, so the bitmap is applied only if the row's tag
                            // still points at the entry the thumbnail was read for.
                            RowHolder tag = (RowHolder) target.imageView.getTag();
                            /** Only set the thumbnail if the row still shows the same entry. */
                            if (tag != null) {
                                if (tag.position >= 0) {
                                    if (adapter.getFileItem(tag.position) == target.cacheEntry) {
                                        target.imageView.setImageBitmap(target.cacheEntry.thumbnail);
                                    }
                                }
                            }
                        } else {
                            // A message without a target redraws the whole list.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error("MKK", "mHandler-MSG_THUMB_READ::Error: " + e.getMessage());
                }
                break;
            case 444466696:
                n = msg.arg2;
                // Re-sorts by the panel's current sort field and direction once the busy task
                // reports completion.
                adapter.sort(new EntryComparator(this.sortField, this.sortDirection));
                /** Refresh the status bar. */
                countStatus2();
                onAction("", 4);
                adapter.notifyDataSetChanged();
                // The busy task and its dialog are released together; dialog is then null for
                // later messages.
                busyDialog = null;
                dialog.dismiss();
                dialog = null;
                break;
            case 444466701:
                // Clears the busy task reference without touching the dialog.
                busyDialog = null;
                break;
            case 444466702:
                /** Update the message of the active dialog. */
                dialog.setMessage(appContext.getString(R.string.working_) + "\n" + (String) msg.obj);
                break;
            default:
                break;
        }
    }

}
