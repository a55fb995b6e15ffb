/*
 * Implements FileEntry on top of java.io.File, forwarding each query to the wrapped File. getPath
 * gives the absolute path, and listChildren wraps each listed File in a new instance.
 */
package cz.almeto.SharedLibrary.filebrowser;

import java.io.File;

public final class FileEntryImpl extends FileEntry {

    File file;

    /**
     * Used by listChildren to wrap Files that listFiles has already returned.
     */
    private FileEntryImpl(File file) {
        this.file = file;
    }

    public FileEntryImpl(String path) {
        this.file = new File(path);
    }

    @Override
    public final long getLength() {
        return file.length();
    }

    @Override
    public final String getName() {
        return file.getName();
    }

    @Override
    public final boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public final String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public final long getLastModified() {
        return file.lastModified();
    }

    @Override
    public final boolean canRead() {
        return file.canRead();
    }

    @Override
    public final boolean canWrite() {
        return file.canWrite();
    }

    /**
     * Returns null when listFiles yields null: contents.length then throws, the exception is
     * swallowed and children stays null, which scanDirectory treats as an unreadable folder. An
     * empty directory gives an empty array.
     */
    @Override
    public final FileEntry[] listChildren() {
        FileEntry[] children = null;
        FileEntry[] tmp;

        try {
            File[] contents = file.listFiles();

            tmp = new FileEntry[contents.length];

            for (int i = 0; i < contents.length; i++)
                tmp[i] = new FileEntryImpl(contents[i]);

            children = tmp;

        } catch (Exception e) {
        }

        return children;
    }
}
