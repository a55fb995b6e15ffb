/*
 * Abstract view of a file-system entry (size, name, path, timestamp, permissions, children) that
 * the scanning code works through.
 */
package cz.almeto.SharedLibrary.filebrowser;

public abstract class FileEntry {

    public abstract long getLength();

    public abstract String getName();

    public abstract boolean isDirectory();

    public abstract String getPath();

    public abstract long getLastModified();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract FileEntry[] listChildren();
}
