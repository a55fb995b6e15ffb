/*
 * Creates a directory over the browser's FTP connection on a worker thread, for
 * MkDirClickListener. It checks the connection and calls makeDirectory, then dismisses the
 * parent's dialog. On success it posts the progress dialog to the handler and reloads the listing
 * with PathLoaderThread; otherwise it sends the handler an error message that carries the parent's
 * requestId.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class FtpMkDirRunnable
        implements Runnable {

    FtpMkDirRunnable(MkDirClickListener mkdirclicklistener, String s) {
        parent = mkdirclicklistener;
        path = s;
    }

    @Override
    public final void run() {
        boolean flag = false;
        try {
            MKCommander.checkFtpConnection(parent.browser.ftpClient, parent.browser.account, "tbMkDir");
            // makeDirectory reports failure by returning false; an exception is caught below and
            // gives the same false result.
            flag = parent.browser.ftpClient.makeDirectory(path);
        } catch (Exception exception1) {
            flag = false;
            String s = exception1.getMessage();
            if (s != null) {
                AppLogger.fatal("MKK", (new StringBuilder()).append("MkDir::Error: ").append(s).append(" @ ").append("ftp://").append(path).toString());
            } else {
                AppLogger.fatal("MKK", (new StringBuilder()).append("MkDir::Unspecified error on mkdir@").append(path).toString());
            }
        }
        parent.dialog.dismiss();
        if (flag) {
            // showDialog is posted to the browser's handler rather than called directly from this
            // worker thread.
            parent.browser.handler.post(new ShowProgressRunnable(this));
            (new PathLoaderThread(parent.browser, "")).start();
        } else {
            String s2 = parent.browser.appContext.getString(R.string.error_creating_directory_or_file);
            String s1 = (new StringBuilder()).append(s2).append(" ").append(path).toString();
            AppLogger.fatal("MKK", (new StringBuilder()).append("tbMkDir::Error: ").append(s1).toString());
            // what -1, arg1 66687, arg2 the parent's requestId and obj the text: the same error
            // message the local and SMB branches of MkDirClickListener send.
            parent.browser.handler.sendMessage(parent.browser.handler.obtainMessage(-1, 66687, parent.requestId, s1));
        }
    }

    final MkDirClickListener parent;
    final String path;
}
