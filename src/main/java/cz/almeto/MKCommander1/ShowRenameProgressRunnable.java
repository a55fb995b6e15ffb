/*
 * Shows the activity's dialog 0xc351; FtpRenameRunnable posts it to the browser's handler once an
 * FTP rename succeeds.
 */
package cz.almeto.MKCommander1;

final class ShowRenameProgressRunnable
        implements Runnable {

    ShowRenameProgressRunnable(FtpRenameRunnable ftprenamerunnable) {
        parent = ftprenamerunnable;
    }

    @Override
    public final void run() {
        parent.parent.browser.activity.showDialog(0xc351);
    }

    final FtpRenameRunnable parent;
}
