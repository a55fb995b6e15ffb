/*
 * Runnable posted to the panel handler that writes a byte total into the count dialog's label. It
 * formats the value with MKCommander.sizeFormat through StorageUtils.formatSize, passing (byte)2
 * as the last argument.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Updates the size label on the UI thread.
 */
final class CountTextUpdater implements Runnable {
    final CountProgressListener listener;
    final long bytes;

    CountTextUpdater(CountProgressListener listener, long bytes) {
        this.listener = listener;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        try {
            listener.starter.label.setText(StorageUtils.formatSize(MKCommander.sizeFormat, bytes, (byte)2));
        } catch (Exception e) {
            AppLogger.info("MKK", "onCountsChanged::Error: " + e.getMessage());
        }
    }
}
