/*
 * Supplies the browser's file entries and scan tasks: each path becomes a FileEntryImpl, and each
 * view request becomes a StubCountThread that gets every argument plus this factory. Before it is
 * returned, the thread is handed the account and SMB session currently held by the Browser.
 */
package cz.almeto.MKCommander1.Core;

import android.os.Handler;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.MKCommander1.threads.StubCountThread;
import cz.almeto.SharedLibrary.filebrowser.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.FileEntryImpl;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

public final class ConfiguredTaskFactory extends ViewFactory {
	
    public ConfiguredTaskFactory(Browser browser) {
        super(browser);
    }

    @Override
    public final FileEntry createEntry(String path) {
        return new FileEntryImpl(path);
    }

    @Override
    public final ScanThread createView(int action, ArrayList items, int option, String path, String targetPath, String mask, int flags, Handler handler, int id) {
        StubCountThread task = new StubCountThread(action, items, option, path, targetPath, mask, flags, handler, this, id);
        // The cast assumes the browser given to the constructor is a Browser; the account and
        // session are read from it at the moment each task is built.
        task.setSession(((Browser)browser).account, ((Browser)browser).smbSession);
        return task;
    }
}
