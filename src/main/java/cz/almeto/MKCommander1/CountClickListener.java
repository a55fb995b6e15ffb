/*
 * Click handler that starts a ScanThread counting the panel's current items, using the panel's
 * path, archive path and mode. The thread is stored in dialog.tag while it runs. A non-null tag
 * means a count is already running, so a second click only shows a toast. CountProgressListener
 * posts size updates and clears the tag once the scan reports finished.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.scan.ScanThread;

/**
 * Starts a scan thread that counts the size of the listed entries.
 * Creates CountProgressListener to track progress.
 */
final class CountClickListener implements View.OnClickListener {
    final Browser panel;
    final CustomAlertDialog dialog;
    final int mode;
    final Handler handler;
    final TextView label;
    final Object lock;

    CountClickListener(Browser panel, CustomAlertDialog dialog, int mode, Handler h, TextView label, Object lock) {
        this.panel = panel;
        this.dialog = dialog;
        this.mode = mode;
        this.handler = h;
        this.label = label;
        this.lock = lock;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.tag != null) {
            android.widget.Toast.makeText(panel.appContext, panel.appContext.getString(R.string.Counting_already_in_progress_), android.widget.Toast.LENGTH_LONG).show();
        } else {
            ScanThread ct = panel.listener.createView(
                    panel.browserId,
                    panel.adapter.items,
                    mode,
                    null,
                    panel.currentPath,
                    panel.archivePath,
                    panel.mode,
                    handler,
                    3);
            ct.setListener(new CountProgressListener(this));
            // The tag is stored and the thread started inside one synchronized block. So, if
            // CountProgressListener holds this same lock object, its finish callback cannot clear
            // the tag before the tag has been set.
            synchronized (lock) {
                dialog.tag = ct;
                ct.start();
            }
        }
    }
}
