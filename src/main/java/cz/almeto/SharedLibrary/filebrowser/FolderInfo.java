/*
 * Holds display and location data for one folder: title texts, path, name, parent path and
 * separator, plus an index and hidden/readable flags.
 */
package cz.almeto.SharedLibrary.filebrowser;

public final class FolderInfo {
    public String title, author, extra, subtitle, path;
    public String separator = "/";
    public String name, parentPath;
    public int index;
    public boolean hidden = false, readable = true;

    public FolderInfo() {
    }

    public FolderInfo(String title, String author, String extra, String subtitle, String path, String separator) {
        this.title = title;
        this.author = author;
        this.extra = extra;
        this.subtitle = subtitle;
        this.path = path;
        this.separator = separator;
        // This constructor sets index to -1, while the empty constructor leaves it at 0.
        index = -1;
    }
}
