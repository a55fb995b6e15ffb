/*
 * Detach callback for the count dialog. While holding the given lock, it cancels the ScanThread
 * kept in dialog.tag by raising its cancelFlag to Integer.MAX_VALUE, then clears the tag.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.scan.ScanThread;

/**
 * Cancels the running scan of the dialog, if any.
 */
final class CountCancelCallback implements cz.almeto.SharedLibrary.DetachListener {
    final Browser panel;
    final Object lock;
    final CustomAlertDialog dialog;

    CountCancelCallback(Browser panel, Object lock, CustomAlertDialog dialog) {
        this.panel = panel;
        this.lock = lock;
        this.dialog = dialog;
    }

    @Override
    public final void onDetach() {
        // The lock guards dialog.tag, which CountClickListener and CountProgressListener also read
        // or write under their lock.
        synchronized (lock) {
            if (dialog.tag != null) {
                ((ScanThread) dialog.tag).cancelFlag = Integer.MAX_VALUE;
                dialog.tag = null;
            }
        }
    }
}
