/*
 * Handles the confirm button of an ask dialog by turning the typed destination into a background
 * file operation. On click it dismisses the dialog and, if the controller already holds a copy
 * thread, only logs. Otherwise it branches on actionCode. Each branch opens a progress dialog,
 * fills a FileCache (the controller's cached one when reuseTask is set, or a new one built from
 * this panel) and creates an OperationThread, sometimes behind a ScanThread. If a thread was
 * created, the host state is reset, the scan thread is started and kept as host.sizeThread, and
 * the operation thread is stored as controller.copyThread and started.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.scan.ScanThread;
import cz.almeto.SharedLibrary.filebrowser.BrowseConfig;

import java.io.File;
import java.util.ArrayList;

final class DialogAskClickListener implements android.view.View.OnClickListener {
    /**
     * Panel the dialog belongs to; it supplies the adapter, current path, handler, controller and
     * the other panel used by every branch.
     */
    final Browser host;
    final CustomAlertDialog dialog;
    /**
     * Text field holding the destination path; its text becomes the "dest" bundle value and the
     * cache hint.
     */
    final EditText input;
    /**
     * Selects the branch in onClick; a code no branch matches leaves the thread null, so nothing
     * is started.
     */
    final int actionCode;
    /**
     * Index of a single item, or -1 for the marked selection; the zip check uses it to choose
     * between one entry and all entries, and other branches pass it to setSelectedIndex.
     */
    final int itemIndex;
    /**
     * When true, controller.cachedDir is reused as the operation's cache instead of building a new
     * one from the panel, so cachedDir must be non-null then.
     */
    final boolean reuseTask;
    /**
     * Checkbox read by most branches, as deleteAfter or, in the 50028 branch, as optionFlag.
     */
    final CheckBox deleteCheck;
    /**
     * Read only by the 50044/50045 branch, as a fallback byte total when the cache reports no
     * bytes.
     */
    final FileEntry parentItem;

    DialogAskClickListener(Browser host, CustomAlertDialog dialog, EditText input,
                           int actionCode, int itemIndex, boolean reuseTask,
                           CheckBox deleteCheck, FileEntry parentItem) {
        this.host = host;
        this.dialog = dialog;
        this.input = input;
        this.actionCode = actionCode;
        this.itemIndex = itemIndex;
        this.reuseTask = reuseTask;
        this.deleteCheck = deleteCheck;
        this.parentItem = parentItem;
    }

    @Override
    public final void onClick(View view) {
        String _n;
        // Dismissing first closes the dialog on every path, including when the guard below refuses
        // to start anything.
        dialog.dismiss();
        // copyThread is set to the new thread at the end of this method, so a non-null value
        // blocks a second operation; the refusal is only logged.
        if (host.controller.copyThread != null) {
            AppLogger.fatal("MKK", "DIALOG_ASK::onClick()::copyThread!=null");
        } else {
            _n = input.getText().toString();
            OperationThread t = null;
            ScanThread scanThread = null;
            // This branch has no scan thread: totals are not computed, the item count comes from
            // the cache, and mounts are prepared for both source and destination.
            if (actionCode == 50010) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);

                // The progress dialog is created before the cache is filled so it can be attached
                // to it; the bundle passes the item, destination and abortThread value to
                // createDialog.
                Dialog progress = host.createDialog(50004, b);
                FileCache fc = null;
                // Reusing cachedDir keeps its earlier listing and swaps in only the new dialog and
                // destination. Otherwise a new cache is filled from this panel, narrowed to
                // itemIndex, given the destination as hint, and given a sorter built from both
                // panels.
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(10011, fc, host.handler);
                t.computeTotals = false;
                // The count is clamped to at least 1: itemCount 0 gives totalCount 1, and
                // itemCount 5 gives 5.
                t.totalCount = (fc.itemCount > 0) ? fc.itemCount : 1;
                t.totalBytes = 0;
                // A writable mount is looked up for the source path and then for the destination.
                // Each one found is remounted with argument 1 and registered on the thread.
                ListItem m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.sourcePath);
                if (m != null) {
                    StorageUtils.remountMount("MKK", host.appContext, m, 1);
                    t.addMount(m);
                }
                m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.hint);
                if (m != null) {
                    StorageUtils.remountMount("MKK", host.appContext, m, 1);
                    t.addMount(m);
                }
            } else if (actionCode == 50012) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);

                Dialog progress = host.createDialog(50006, b);

                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }

                t = new OperationThread(10010, fc, host.handler);
                // The deleteAfter flag is written both to the bundle and to the thread.
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                    ListItem m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.sourcePath);
                    if (m != null) {
                        StorageUtils.remountMount("MKK", host.appContext, m, 1);
                        t.addMount(m);
                    }
                }
                ListItem m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.hint);
                if (m != null) {
                    StorageUtils.remountMount("MKK", host.appContext, m, 1);
                    t.addMount(m);
                }
                // A ScanThread is built over the cache's items, selected index, paths and source
                // type, and t is set as its next thread. Both are started at the end of onClick.
                scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                scanThread.setNextThread(t);
            } else if (actionCode == 50028) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50037, b);
                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(10035, fc, host.handler);
                t.optionFlag = deleteCheck.isChecked();
                scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                scanThread.setNextThread(t);
            } else if (actionCode == 50029)    //zip
            {
                int from;
                int max;
                // With itemIndex -1, every entry from index 0 is examined with no limit; otherwise
                // only that one index is examined (max 1).
                if (itemIndex != -1) {
                    from = itemIndex;
                    max = 1;
                } else {
                    from = 0;
                    max = Integer.MAX_VALUE;
                }
                // Example: "/sdcard/out/a.zip" gives "/sdcard/out"; "/a.zip" (slash at 0) and a
                // name with no slash (-1) both give "/".
                int parentFolderOfZip = _n.lastIndexOf("/");
                String zipContainingFolder = parentFolderOfZip > 0 ? _n.substring(0, parentFolderOfZip) : "/";
                // The list and path are taken from the same source the cache will come from:
                // cachedDir when reusing, otherwise the adapter items and the panel's current
                // path.
                ArrayList<FileEntry> scanThreadZipFilterFL = reuseTask ? host.controller.cachedDir.items : host.adapter.items;
                String scanThreadZipFilterCWD = reuseTask ? host.controller.cachedDir.sourcePath : host.currentPath;
                boolean sourceEqualsDestination = false;
                boolean infiniteLoop = false;
                String path = "";

                while (from < scanThreadZipFilterFL.size()) {
                    if (max <= 0) {
                        break;
                    }
                    FileEntry fe = (FileEntry) scanThreadZipFilterFL.get(from);
                    // An entry counts if it is marked selected (selected == 1) or it is the single
                    // requested index.
                    if (fe.selected == 1 || from == itemIndex)        //file or directory to be zipped
                    {
                        // Checking for a trailing slash avoids a double slash when the working
                        // directory is "/".
                        if (scanThreadZipFilterCWD.endsWith("/")) {
                            path = scanThreadZipFilterCWD + fe.getName();
                        } else {
                            path = scanThreadZipFilterCWD + "/" + fe.getName();
                        }
                        // Example: entry "/sdcard/out" with archive "/sdcard/out/a.zip" matches by
                        // equality, and entry "/sdcard" matches by prefix. Entry "/sdcard/o" does
                        // not match, because the trailing "/" in the test stops partial-name
                        // matches.
                        if (zipContainingFolder.equals(path) || zipContainingFolder.startsWith(path + "/")) {
                            infiniteLoop = true;
                            break;
                        } else if (path.equals(_n))    //destination zip is file that should be zipped
                        {
                            sourceEqualsDestination = true;
                            break;
                        }
                    }
                    from++;
                    max--;
                }
                // Both refusals show createDialog(50024) with an error text and leave t null, so
                // no thread is started; path holds the entry that triggered the stop.
                if (infiniteLoop) {
                    Bundle b = new Bundle();
                    b.putString("error", host.appContext.getString(R.string.You_re_trying_to_create_zip_in_folder_which_itself_should_be_zipped_infinite_loop_please_choose_different_destination_folder_, path, _n));
                    host.createDialog(50024, b);
                } else if (sourceEqualsDestination) {
                    Bundle b = new Bundle();
                    b.putString("error", host.appContext.getString(R.string.You_re_trying_to_zip_file_that_is_in_fact_destination_zip_archive));
                    host.createDialog(50024, b);
                } else {
                    //check if new archiv name already exists
                    File check = new File(_n);
                    // If the archive already exists, a toast is shown and the ask dialog (50029)
                    // is reopened 200 ms later through RetryAskRunnable with the same destination,
                    // so another name can be chosen. No thread starts on this path.
                    if (check.exists()) {
                        Toast.makeText(host.appContext, R.string.archiv_with_this_name_already_exists_please_choose_other_name, Toast.LENGTH_LONG).show();
                        this.dialog.dismiss();
                        Bundle _b = new Bundle();
                        _b.putString("kam", _n);
                        _b.putInt("item", itemIndex);
                        _b.putString("dest", _n);
                        _b.putInt("abortThread", 10000);
                        host.handler.postDelayed(new RetryAskRunnable(this, _b), 200);
                    } else {
                        Bundle b2 = new Bundle();
                        b2.putInt("item", itemIndex);
                        b2.putString("dest", _n);
                        b2.putInt("abortThread", 10000);
                        Dialog progress = host.createDialog(50038, b2);
                        FileCache fc = null;
                        if (reuseTask) {
                            fc = host.controller.cachedDir;
                            fc.dialog = progress;
                            fc.hint = _n;
                        } else {
                            fc = new FileCache(host.appContext);
                            BrowseConfig builder = fc.fromPanel((Browser) host.self);
                            builder.dialog = progress;
                            BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                            itemBuilder.hint = _n;
                            itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                        }
                        // The zip branch prepares no mounts; the checkbox sets deleteAfter only.
                        t = new OperationThread(10036, fc, host.handler);
                        if (this.deleteCheck.isChecked()) {
                            b2.putBoolean("deleteAfter", true);
                            t.deleteAfter = true;
                        }
                        scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                        scanThread.setNextThread(t);
                    }
                }
            } else if ((actionCode == 50044) || (actionCode == 50045)) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog((actionCode == 50044) ? (50042) : (50043), b);

                FileCache fc = null;
                // stop background threads before the transfer
                if (host.sizeThread != null) {
                    host.sizeThread.cancelFlag = Integer.MAX_VALUE;
                    host.sizeThread = null;
                }
                if (host.adapter.loaderThread != null) {
                    ((ThumbnailThread) host.adapter.loaderThread).status = Integer.MAX_VALUE;
                    host.adapter.loaderThread = null;
                }
                // A failed connection check is only logged; the branch goes on and still creates
                // the thread.
                try {
                    MKCommander.checkFtpConnection(host.ftpClient, host.account, "DIALOG_ASK_DOWNLOADFTP/DIALOG_ASK_DOWNLOADFTPwDEL");
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "checkFtpConnection::Error: " + e.getMessage());
                }
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread((actionCode == 50044) ? (10041) : (10042), fc, host.handler);
                // Byte total fallback: the cache's byteCount if positive, else parentItem.size if
                // present and positive, else 0. For example, byteCount 0 and parentItem.size 4096
                // give 4096.
                t.computeTotals = false;
                t.totalCount = (fc.itemCount > 0) ? fc.itemCount : 1;
                if (fc.byteCount > 0) {
                    t.totalBytes = fc.byteCount;
                } else {
                    t.totalBytes = (this.parentItem != null && this.parentItem.size > 0) ? this.parentItem.size : 0;
                }
            } else if ((actionCode == 50046) || (actionCode == 50046)) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog((actionCode == 50046) ? (50047) : (50048), b);

                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread((actionCode == 50046) ? (10045) : (10046), fc, host.handler);
                scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                scanThread.setNextThread(t);
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                }
            } else if (actionCode == 50051)    //uploadftp
            {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50049, b);

                FileCache fc = null;
                // stop background threads before the transfer
                if (host.sizeThread != null) {
                    host.sizeThread.cancelFlag = Integer.MAX_VALUE;
                    host.sizeThread = null;
                }
                if (host.adapter.loaderThread != null) {
                    ((ThumbnailThread) host.adapter.loaderThread).status = Integer.MAX_VALUE;
                    host.adapter.loaderThread = null;
                }
                try {
                    MKCommander.checkFtpConnection(host.otherPanel.ftpClient, host.otherPanel.account, "DIALOG_ASK_UPLOADFTP");
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "checkFtpConnection::Error: " + e.getMessage());
                }
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(10043, fc, host.handler);
                scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                scanThread.setNextThread(t);
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                    ListItem m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.sourcePath);
                    if (m != null) {
                        StorageUtils.remountMount("MKK", host.appContext, m, 1);
                        t.addMount(m);
                    }
                }

            } else if (actionCode == 50053) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50062, b);

                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(10047, fc, host.handler);
                scanThread = host.listener.createView(fc.sourceId, fc.items, fc.selectedIndex, /*selectedItemIndexes*/null, fc.sourcePath, fc.archivePath, fc.sourceType, host.handler, 2);
                scanThread.setNextThread(t);
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                    ListItem m = StorageUtils.findWritableMount("MKK", host.appContext, MKCommander.mountPoints, fc.sourcePath);
                    if (m != null) {
                        StorageUtils.remountMount("MKK", host.appContext, m, 1);
                        t.addMount(m);
                    }
                }
            } else if (actionCode == 50063) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50004, b);
                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(14, fc, host.handler);
                t.computeTotals = false;
                t.totalCount = (fc.itemCount > 0) ? fc.itemCount : 1;
                t.totalBytes = 0;
            } else if (actionCode == 50067) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50047, b);
                FileCache fc = new FileCache(host.appContext);
                BrowseConfig builder = fc.fromPanel((Browser) host.self);
                builder.dialog = progress;
                BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                itemBuilder.hint = _n;
                itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                t = new OperationThread(15, fc, host.handler);
                t.setConnection(host.dropboxApi);
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                }
            } else if (actionCode == 50068) {
                Bundle b = new Bundle();
                b.putInt("item", itemIndex);
                b.putString("dest", _n);
                b.putInt("abortThread", 10000);
                Dialog progress = host.createDialog(50062, b);

                FileCache fc = null;
                if (reuseTask) {
                    fc = host.controller.cachedDir;
                    fc.dialog = progress;
                    fc.hint = _n;
                } else {
                    fc = new FileCache(host.appContext);
                    BrowseConfig builder = fc.fromPanel((Browser) host.self);
                    builder.dialog = progress;
                    BrowseConfig itemBuilder = builder.setSelectedIndex(itemIndex);
                    itemBuilder.hint = _n;
                    itemBuilder.createSorter((Browser) host.self, host.otherPanel);
                }
                t = new OperationThread(16, fc, host.handler);
                t.setConnection(host.otherPanel.dropboxApi);
                if (this.deleteCheck.isChecked()) {
                    b.putBoolean("deleteAfter", true);
                    t.deleteAfter = true;
                }
            }

            // t stays null when no branch matched or the zip branch refused or retried.
            if (t != null) {
                host.resetState();

                if (scanThread != null) {
                    // The scan thread is recorded as host.sizeThread so that the transfer
                    // branches' stop logic can reach it later. It starts before t, at maximum
                    // priority.
                    host.sizeThread = scanThread;
                    scanThread.setPriority(Thread.MAX_PRIORITY);
                    scanThread.start();
                }
                // Storing the thread before starting it makes the guard at the top of onClick
                // refuse a second operation.
                host.controller.copyThread = t;
                t.start();
            }
        }
    }
}
