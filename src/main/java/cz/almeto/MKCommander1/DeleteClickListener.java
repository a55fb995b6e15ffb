package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.view.View;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.operations.DeleteThread;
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
        dialog.dismiss();
        if (panel.deleteThread != null) {
            AppLogger.fatal("MKK", "deleteThread!=null");
            return;
        }
        Dialog progressDialog = panel.createDialog(50003, (android.os.Bundle)null);
        // Delete mode chosen by the panel's source type
        int sourceType;
        if (panel.sourceType == 0) {
            sourceType = 1;
        } else if (panel.sourceType == 12) {
            sourceType = 2;
        } else if (panel.sourceType == 11) {
            if (panel.countThread != null) {
                panel.countThread.cancelFlag = Integer.MAX_VALUE;
                panel.countThread = null;
            }
            if (panel.currentPanel().thumbnailThread != null) {
                ((ThumbnailThread) panel.currentPanel().thumbnailThread).status = Integer.MAX_VALUE;
                panel.currentPanel().thumbnailThread = null;
            }
            MKCommander.sendCommand(panel.ftpClient, panel.ftpPath, "DELETEFTP");
            sourceType = 4;
        } else if (panel.sourceType >= 6 && panel.sourceType <= 10) {
            sourceType = 3;
        } else {
            AppLogger.fatal("MKK", "DIALOG_ASK_DELETE::Unknown source");
            sourceType = 0;
        }
        FileCache fileCache = new FileCache(panel.context);
        BrowseConfig builder = fileCache.createConfig((Browser)panel.browser);
        builder.dialog = progressDialog;
        builder.setSelectedIndex(mode).show((Browser)panel.browser, null);
        DeleteThread dt = new DeleteThread(sourceType, fileCache, panel.handler);
        panel.deleteThread = dt;
        ListItem liMount = StorageUtils.findWritableMount("MKK",
                panel.context, MKCommander.mountList, fileCache.openThread);
        if (liMount != null) {
            StorageUtils.remountMount("MKK", panel.context, liMount, 1);
            dt.addRemount(liMount);
        }
        dt.start();
    }
}
