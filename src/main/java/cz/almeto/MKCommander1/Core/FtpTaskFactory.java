/*
 * Serves an FTP panel. createEntry wraps a path in an FtpFileEntry that uses the panel's
 * FTPClient. createView builds an FtpCountThread from the generic scan arguments, then gives it
 * the same client and the panel's account. Both casts require the factory to have been built with
 * a Browser.
 */
package cz.almeto.MKCommander1.Core;

import android.os.Handler;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.MKCommander1.threads.FtpCountThread;
import cz.almeto.SharedLibrary.filebrowser.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

/**
 * Entries and counting threads of a panel that shows an FTP server.
 */
public final class FtpTaskFactory extends ViewFactory {

    public FtpTaskFactory(Browser browser) {
        super(browser);
    }

    @Override
    public final FileEntry createEntry(String path) {
        return new FtpFileEntry(path, ((Browser) browser).ftpClient);
    }

    @Override
    public final ScanThread createView(int action, ArrayList items, int option, String path, String targetPath, String mask, int flags, Handler handler, int id) {
        FtpCountThread task = new FtpCountThread(action, items, option, path, targetPath, mask, flags, handler, this, id);
        // The thread gets the panel's own FTPClient object, so both work over one connection.
        task.setSession(((Browser) browser).ftpClient, ((Browser) browser).account);
        return task;
    }
}
