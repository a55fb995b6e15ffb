/*
 * Renames an entry over the FTP connection on a worker thread, for RenameClickListener. The old
 * and new full paths are built in the same folder, which is taken from the entry's own path or
 * from the browser's current path. After the attempt the parent's dialog is dismissed, and then
 * either the listing is reloaded or an error message goes to the browser's handler.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class FtpRenameRunnable
        implements Runnable {

    FtpRenameRunnable(RenameClickListener renameclicklistener, String s) {
        parent = renameclicklistener;
        newName = s;
    }

    @Override
    public final void run() {
        String s1;
        boolean flag = false;
        // A non-empty entry path is used as the folder; null or empty falls back to the folder
        // being browsed.
        if (parent.fileEntry.path != null && parent.fileEntry.path.length() > 0) {
            s1 = parent.fileEntry.path;
        } else {
            s1 = parent.browser.currentPath;
        }
        // With the slash in place both names are simply appended: folder /pub, entry a.txt and
        // newName b.txt give /pub/a.txt and /pub/b.txt.
        if (!s1.endsWith("/")) {
            s1 = (new StringBuilder()).append(s1).append("/").toString();
        }
        String s2 = (new StringBuilder()).append(s1).append(parent.fileEntry.getName()).toString();
        String s3 = (new StringBuilder()).append(s1).append(newName).toString();
        try {
            MKCommander.checkFtpConnection(parent.browser.ftpClient, parent.browser.account, "idMenuRename");
            // rename returns false when the server refuses; an exception is treated the same way
            // after it is logged.
            flag = parent.browser.ftpClient.rename(s2, s3);
        } catch (Exception exception1) {
            flag = false;
            String s4 = exception1.getMessage();
            if (s4 != null) {
                AppLogger.fatal("MKK", (new StringBuilder()).append("idMenuRename::Error: ").append(s4).append(" @ ").append("ftp://").append(s2).append("--> ").append("ftp://").append(s3).toString());
            } else {
                AppLogger.fatal("MKK", (new StringBuilder()).append("idMenuRename::Unspecified error on rename @").append(s2).append("-->").append(s3).toString());
            }
        }
        parent.dialog.dismiss();
        if (flag) {
            // The progress dialog is posted to the handler rather than shown from this worker
            // thread.
            parent.browser.handler.post(new ShowRenameProgressRunnable(this));
            (new PathLoaderThread(parent.browser, "")).start();
        } else {
            // The log line holds the full old and new paths, while the handler message carries
            // only the generic error_renaming_file_directory text, with requestId as arg2.
            AppLogger.fatal("MKK", (new StringBuilder()).append(parent.browser.appContext.getString(R.string.error_renaming_)).append(s1).append(parent.fileEntry.getName()).append(" --> ").append(s3).toString());
            parent.browser.handler.sendMessage(parent.browser.handler.obtainMessage(-1, 66687, parent.requestId, parent.browser.appContext.getString(R.string.error_renaming_file_directory)));
        }
    }

    final RenameClickListener parent;
    final String newName;
}
