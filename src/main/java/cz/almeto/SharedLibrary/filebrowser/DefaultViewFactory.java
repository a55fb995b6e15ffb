/*
 * Concrete ViewFactory that wraps a path in a FileEntryImpl and builds a ScanThread for a scan
 * request. It passes every argument through and adds itself as the factory. Both methods are
 * final, so subclasses cannot change how entries or scan threads are created.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.os.Handler;

import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

public class DefaultViewFactory extends ViewFactory {

    public DefaultViewFactory() {
        super();
    }

    public DefaultViewFactory(FileBrowserView fileBrowser) {
        super(fileBrowser);
    }

    @Override
    public final FileEntry createEntry(String filePath) {
        return new FileEntryImpl(filePath);

    }

    @Override
    public final ScanThread createView(int caller, ArrayList filesList, int type, String current, String additional, String data, int viewMode, Handler handlerUIThread, int sortby) {

        // The factory passes itself in, so the scan thread can use createEntry on the same
        // factory.
        return new ScanThread(caller, filesList, type, current, additional, data, viewMode, handlerUIThread, this, sortby);
    }

}
