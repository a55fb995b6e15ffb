/*
 * Keeps a path as a directory plus an optional file name, split on "/" with "/" as the fallback
 * root. popSegment and addSegment walk the directory up and down one level at a time. getFullPath
 * and getDirectoryWithSlash rebuild the strings with exactly one slash between the parts.
 */
package cz.almeto.SharedLibrary.filebrowser;

import java.io.File;

public final class FilePath {
    private String fileName;
    private String directory;
    private byte type = 0;

    public FilePath() {
    }

    /**
     * Without cropping, the whole path is kept as the directory. With cropping, it is split at the
     * last "/". "/sdcard/a.txt" gives "/sdcard" and "a.txt", "/a" gives "/" and "a", and "abc"
     * gives "/" with no file name.
     */
    public FilePath(byte type, String filePath, boolean cropForDirectory) {
        this.type = type;
        if (!cropForDirectory) {
            this.directory = filePath;
        } else {
            String fPath = filePath;
            File fFile = new File(fPath);
            int n = fPath.lastIndexOf("/");
            if (n < 0 || filePath.length() <= 1 || filePath.length() <= n) {
                if (n == 0 && filePath.length() > 1) {
                    directory = "/";
                    fileName = filePath.substring(n + 1);
                } else {
                    directory = "/";
                }
                return;
            }
            this.fileName = filePath.length() > n ? filePath.substring(n + 1) : null;
            directory = filePath.substring(0, n);
            if (directory.length() <= 0)
                directory = "/";
        }

    }

    /**
     * Returns the directory with a trailing "/" and the file name, if any, appended. Directory "/"
     * and name "a" give "/a".
     */
    public final String getFullPath() {
        StringBuilder curFPath = new StringBuilder(directory);
        if (!directory.endsWith("/"))
            curFPath.append("/");
        if (fileName != null)
            curFPath.append(fileName);
        return curFPath.toString();

    }

    public final void setDirectory(String path) {
        directory = path;
    }

    /**
     * Removes the last folder and returns its name. "/sdcard/Music" becomes "/sdcard" and returns
     * "Music". "/sdcard" becomes "/" and returns "sdcard". "/" stays "/" and returns null.
     */
    public final String popSegment() {
        int n = directory.lastIndexOf("/");
        String folderName = null;
        if (n >= 0 && directory.length() > 1 && directory.length() > n) {
            folderName = directory.length() > n ? directory.substring(n + 1) : null;
            directory = directory.substring(0, n);
            if (directory.length() > 0) {
                return folderName;
            }
        }
        directory = "/";

        return folderName;
    }

    /**
     * Adds a slash only when one is missing, so adding "b" to "/" gives "/b".
     */
    public final void addSegment(String folderName) {
        if (!directory.endsWith("/"))
            directory = directory + ("/");
        directory = directory + folderName;
    }

    public final String getDirectory() {
        return directory;
    }

    public final String getDirectoryWithSlash() {
        StringBuffer curFPath = new StringBuffer(directory);
        if (!directory.endsWith("/"))
            curFPath.append("/");
        return curFPath.toString();
    }
}
