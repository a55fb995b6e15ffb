/*
 * Abstract factory that creates file entries and scan threads for a browser. browser is set only
 * by the one-argument constructor and stays null after the no-argument one.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.os.Handler;

import cz.almeto.SharedLibrary.scan.ScanThread;

import java.util.ArrayList;

public abstract class ViewFactory {
    protected FileBrowserView browser;

    public ViewFactory() {
    }
    public ViewFactory(FileBrowserView fileBrowser) {
        this.browser=fileBrowser;

    }

    public abstract FileEntry createEntry(String src);

    public abstract ScanThread createView(int scanId, ArrayList list, int mode, String deviceName, String firstDir, String path, int fileTypeFilter, Handler handler, int sort);
}
