/*
 * Describes a filter for FileBrowserView.selectFiles: regex name patterns, inclusive size and date
 * bounds, and whether files and folders take part. The defaults use the widest bounds and include
 * files only. patterns stays null until it is assigned, and selectFiles reads it without a null
 * check. reset restores the same defaults and also nulls patterns. It leaves enabled and browser
 * unchanged.
 */
package cz.almeto.SharedLibrary.filebrowser;

public final class FilterCriteria {
    public String[] patterns;
    public long minSize, maxSize, minDate, maxDate;
    public boolean enabled;
    public boolean includeFiles, includeFolders;
    public String tag, label;
    final FileBrowserView browser;

    public FilterCriteria(FileBrowserView browser) {
        this.browser = browser;
        enabled = false;
        minSize = Long.MIN_VALUE;
        maxSize = Long.MAX_VALUE;
        minDate = Long.MIN_VALUE;
        maxDate = Long.MAX_VALUE;
        tag = null;
        label = null;
        includeFiles = true;
        includeFolders = false;


    }

    public final void reset() {
        this.patterns = null;
        minSize = Long.MIN_VALUE;
        maxSize = Long.MAX_VALUE;
        minDate = Long.MIN_VALUE;
        maxDate = Long.MAX_VALUE;
        tag = null;
        label = null;
        includeFiles = true;
        includeFolders = false;

    }
}
