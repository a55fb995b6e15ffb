/*
 * Orders FileItem objects for a file listing. The parent entry comes first, folders come before
 * files, and items of the same kind are compared by name, extension, size or modification time,
 * chosen by sortKey. sortDirection multiplies each same-kind result, so 1 keeps the natural order
 * and -1 reverses it. The folder-before-file and parent-first rules ignore direction. Ties on
 * extension, size or time fall back to a name comparison.
 */
package cz.almeto.SharedLibrary.filebrowser;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    /**
     * sortKey 0, and any value outside 0–3, sorts by name; 1 sorts by extension, 2 by size and 3
     * by last-modified time.
     */
    byte sortKey, sortDirection;

    public EntryComparator(byte sortKey, byte sortDirection) {
        this.sortKey = sortKey;
        this.sortDirection = sortDirection;
    }

    public EntryComparator(FileBrowserView fileBrowser) {
        sortKey = fileBrowser.sortField;
        sortDirection = fileBrowser.sortDirection;
    }

    /**
     * Case-insensitive name comparison scaled by sortDirection, used as the tie-breaker. A folder
     * paired with a file wins whatever the direction.
     */
    private int compareByDirFirst(FileItem a, FileItem b) {
        if (a.isFolder == b.isFolder)
            return sortDirection * a.getName().compareToIgnoreCase(b.getName());
        else if (a.isFolder)
            return -1;
        else
            return 1;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        FileItem a = (FileItem) o1;
        FileItem b = (FileItem) o2;
        int result = 0;

        // a is checked for being the parent item before b, and the parent is placed first even
        // when sortDirection is -1.
        if (a.isParentItem())
            result = -1;
        else if (b.isParentItem())
            result = 1;
        else
            switch (sortKey) {
                case 2:
                    boolean isFolderA = a.isFolder;
                    boolean isFolderB = b.isFolder;
                    long size1 = a.size;
                    long size2 = b.size;
                    if (isFolderA == isFolderB) {
                        // Example: with sortDirection -1, a of 10 bytes and b of 5 bytes gives -1,
                        // so a sorts before b and the largest comes first.
                        if (size1 > size2)
                            result = sortDirection * 1;
                        else if (size1 < size2)
                            result = sortDirection * (-1);
                        else
                            result = compareByDirFirst(a, b);
                    } else {
                        if (isFolderA)
                            result = -1;
                        else
                            result = 1;
                    }
                    break;
                case 3:
                    boolean isFolderA2 = a.isFolder;
                    boolean isFolderB2 = b.isFolder;
                    long lastModified1 = a.getModified();
                    long lastModified2 = b.getModified();
                    if (isFolderA2 == isFolderB2) {
                        if (lastModified1 > lastModified2)
                            result = sortDirection * 1;
                        else if (lastModified1 < lastModified2)
                            result = sortDirection * (-1);
                        else
                            result = compareByDirFirst(a, b);
                    } else {
                        if (isFolderA2)
                            result = -1;
                        else
                            result = 1;
                    }
                    break;
                case 1:
                    boolean isFolderA3 = a.isFolder;
                    boolean isFolderB3 = b.isFolder;

                    if (isFolderA3 == isFolderB3) {
                        result = sortDirection * a.getExtension().compareToIgnoreCase(b.getExtension());

                        if (result == 0)
                            result = compareByDirFirst(a, b);
                    } else {
                        if (isFolderA3)
                            result = -1;
                        else
                            result = 1;
                    }
                    break;
                case 0:
                    result = compareByDirFirst(a, b);
                    break;
                default:
                    // sort by name
                    if (a.isFolder == b.isFolder)
                        result = sortDirection * a.getName().compareToIgnoreCase(b.getName());
                    else if (a.isFolder)
                        result = -1;
                    else
                        result = 1;
            }
        return result;
    }
}
