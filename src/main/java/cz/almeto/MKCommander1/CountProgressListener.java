package cz.almeto.MKCommander1;

/**
 * Progress listener for directory size counting.
 * Updates the count dialog's total-size label via the handler.
 */
final class CountProgressListener implements cz.almeto.SharedLibrary.scan.ProgressListener2 {
    final CountClickListener starter;

    CountProgressListener(CountClickListener starter) {
        this.starter = starter;
    }

    @Override
    public final void onProgress(long files, final long bytes, boolean finished) {
        starter.panel.handler.post(new CountTextUpdater(this, bytes));
        if (finished) {
            synchronized (starter.lock) {
                starter.dialog.tag = null;
            }
        }
    }
}
