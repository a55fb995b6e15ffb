/*
 * Shows the activity's dialog 0xc351; FtpMkDirRunnable posts it to the browser's handler after a
 * successful FTP mkdir.
 */
package cz.almeto.MKCommander1;

final class ShowProgressRunnable
        implements Runnable {

    ShowProgressRunnable(FtpMkDirRunnable ftpmkdirrunnable) {
        parent = ftpmkdirrunnable;
    }

    @Override
    public final void run() {
        parent.parent.browser.activity.showDialog(0xc351);
    }

    final FtpMkDirRunnable parent;
}
