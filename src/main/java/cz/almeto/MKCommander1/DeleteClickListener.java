/*
 * Confirm-button handler that turns a delete request into a running DeleteThread. It closes the
 * confirmation and refuses if a delete task already exists. Otherwise it opens progress dialog
 * 50003, maps the panel mode to a source type and builds a BrowseConfig from a new FileCache. It
 * then registers the thread in panel.deleteTask and starts it.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.view.View;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.threads.DeleteThread;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.BrowseConfig;

/**
 * Starts the delete operation from the confirmation dialog.
 */
final class DeleteClickListener implements View.OnClickListener {
    final Browser panel;
    final CustomAlertDialog dialog;
    final int mode;

    DeleteClickListener(Browser panel, CustomAlertDialog dialog, int mode) {
        this.panel = panel;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before the busy check, so a rejected second delete still closes
        // the confirmation.
        dialog.dismiss();
        if (panel.deleteTask != null) {
            AppLogger.fatal("MKK", "deleteThread!=null");
            return;
        }
        Dialog progressDialog = panel.createDialog(50003, (android.os.Bundle)null);
        // Delete mode chosen by the panel's source type
        int sourceType;
        // Mode 0 maps to 1, 12 to 2, 11 to 4, and 6 through 10 to 3. Any other mode logs and uses
        // 0.
        if (panel.mode == 0) {
            sourceType = 1;
        } else if (panel.mode == 12) {
            sourceType = 2;
        } else if (panel.mode == 11) {
            // In mode 11 the size counter and thumbnail loader are stopped and detached first. A
            // failed FTP connection check is only logged, and deletion still goes ahead.
            if (panel.sizeThread != null) {
                panel.sizeThread.cancelFlag = Integer.MAX_VALUE;
                panel.sizeThread = null;
            }
            if (panel.getFileListAdapter().loaderThread != null) {
                ((ThumbnailThread) panel.getFileListAdapter().loaderThread).status = Integer.MAX_VALUE;
                panel.getFileListAdapter().loaderThread = null;
            }
            try {
                MKCommander.checkFtpConnection(panel.ftpClient, panel.account, "DELETEFTP");
            } catch (Exception e) {
                AppLogger.fatal("MKK", "checkFtpConnection::Error: " + e.getMessage());
            }
            sourceType = 4;
        } else if (panel.mode >= 6 && panel.mode <= 10) {
            sourceType = 3;
        } else {
            AppLogger.fatal("MKK", "DIALOG_ASK_DELETE::Unknown source");
            sourceType = 0;
        }
        FileCache fileCache = new FileCache(panel.appContext);
        BrowseConfig builder = fileCache.fromPanel((Browser)panel.self);
        builder.dialog = progressDialog;
        builder.setSelectedIndex(mode).createSorter((Browser)panel.self, null);
        DeleteThread dt = new DeleteThread(sourceType, fileCache, panel.handler);
        // The task is assigned before start, so the abort button and the busy check above can find
        // it.
        panel.deleteTask = dt;
        ListItem liMount = StorageUtils.findWritableMount("MKK",
                panel.appContext, MKCommander.mountPoints, fileCache.sourcePath);
        // If findWritableMount returns a mount for the source path, that mount is remounted with
        // mode 1 and handed to the thread through addRemount.
        if (liMount != null) {
            StorageUtils.remountMount("MKK", panel.appContext, liMount, 1);
            dt.addRemount(liMount);
        }
        dt.start();
    }
}
