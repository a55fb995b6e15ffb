/*
 * Holds the options for one browse dialog as public fields that callers read and write directly.
 * The constructor stores only the context, and every other field keeps its default until set.
 * selectedIndex, sortField and sortDirection start at -1. setSelectedIndex returns the same object
 * so that calls can be chained.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

public class BrowseConfig {
    public ArrayList items = null;
    public String title;
    public String message;
    public String positiveLabel;
    public String negativeLabel;
    public Context context;
    public String hint;
    public int selectedIndex = -1;
    public byte mode;
    public int sortOrder;
    public byte sortField = -1;
    public int sortDirection = -1;
    public long minSize;
    public long maxSize;
    public Dialog dialog;

    public BrowseConfig(Context appContext) {
        this.context = appContext;
    }

    public BrowseConfig setSelectedIndex(int index) {
        this.selectedIndex = index;
        return this;
    }

    public BrowseConfig createSorter(FileBrowserView fbLeft, FileBrowserView fbRight) {
        return null;
    }

}
