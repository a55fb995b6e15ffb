/*
 * Background scan that sizes folders and, for scan type 3, collects file statistics. scanList
 * walks FileItem objects chosen by startIndex, recursing into each folder with scanDirectory and
 * copying counts and byte totals from the stats object back into the item. startIndex -2 instead
 * scans the whole tree under rootPath. In type 3, scanDirectory also tallies files by extension
 * category and keeps fixed-size, largest-first top lists through insertInStatistics. Progress goes
 * to an optional ProgressListener2 and to the Handler, throttled by updateIntervalMs, and setting
 * cancelFlag to Integer.MAX_VALUE stops both loops.
 */
package cz.almeto.SharedLibrary.scan;

import android.os.Handler;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ScanStats;
import cz.almeto.SharedLibrary.filebrowser.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;

import java.util.ArrayList;

public class ScanThread extends Thread {

    static protected String logTag = "rvn4";

    /**
     * When this is 1, a folder whose scan met an unlistable directory gets size Long.MIN_VALUE
     * instead of a byte total. It is static, and every constructor sets it to 1.
     */
    static protected int unreadableFlag = 1;
    public static long updateIntervalMs = 500;
    /**
     * Static, so setBufferSize on any instance changes the length used by later calls on all
     * instances.
     */
    public static int bufferSize = 30;

    protected int startIndex = -1;
    /**
     * Integer.MAX_VALUE is the cancel value, checked by both scan loops and before each throttled
     * progress message.
     */
    public int cancelFlag = -1;
    protected long lastUpdateTime = 0;
    protected long totalBytes = 0;
    protected ArrayList items = null;
    protected boolean collectStats = false;
    public ScanStats stats = new ScanStats();
    protected int requestId;
    protected String rootPath;
    protected String sourcePath;
    protected String targetPath;
    protected Handler handler;
    private ViewFactory fileFactory;
    public int scanType;

    public int docCount = 0, imageCount = 0, audioCount = 0, videoCount = 0, archiveCount = 0, otherCount = 0;
    public long docBytes = 0, imageBytes = 0, audioBytes = 0, videoBytes = 0, archiveBytes = 0, otherBytes = 0;

    public int sortMode;

    public long maxSizeAll = 0;
    public FileItem[] topAll = null;

    protected long maxSizeAny = 0;
    public FileItem[] topAny = null;

    /**
     * Each max field is the entry threshold for its top list: 0 lets every file through, and it
     * rises to the list's smallest size when an insertion lands in the last slot.
     */
    long maxDoc = 0;
    public FileItem[] topDoc = null;

    long maxImage = 0;
    public FileItem[] topImage = null;

    long maxAudio = 0;
    public FileItem[] topAudio = null;

    long maxVideo = 0;
    public FileItem[] topVideo = null;

    long maxArchive = 0;
    public FileItem[] topArchive = null;

    private String imageExts, docExts, audioExts, videoExts, archiveExts;

    protected ProgressListener2 listener = null;

    /**
     * scanType 2 and 3 turn on collectStats, but only 3 allocates the top lists. Those arrays stay
     * null for other types, and scanDirectory touches them only when scanType is 3.
     */
    public ScanThread(int requestId, ArrayList list, int startIndex, String rootPath, String sourcePath, String targetPath,
                      int sortMode, Handler handler, ViewFactory fileFactory, int scanType) {

        this.cancelFlag = -1;
        this.requestId = requestId;
        this.startIndex = startIndex;
        this.items = list;
        this.rootPath = rootPath;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.handler = handler;
        this.fileFactory = fileFactory;
        // Semicolon-separated lists, matched whole and case-sensitively against a file's extension
        // in scanDirectory.
        docExts = "txt;odf;ods;doc;docx;xls;xlsx;ppt;pdf;rtf;htm;html";
        archiveExts = "zip;rar;7z;tar;gzip;bz;tgz;cab";
        audioExts = "mp3;wav;ogg;flac";
        videoExts = "avi;mp4;mpg;mpeg;3gp;flv;mts;wmv";
        imageExts = "jpeg;jpg;png;gif;bmp";
        unreadableFlag = 1;
        this.sortMode = sortMode;
        this.scanType = scanType;

        lastUpdateTime = System.currentTimeMillis();

        if (scanType == 2 || scanType == 3) {
            collectStats = true;

            if (scanType == 3)
                setBufferSize(30);
        }
    }

    // Inserts the entry into the list sorted by size (largest first).
    // Returns the new size threshold, 0 while the list is not yet filled, or -1 if nothing was inserted.
    private static long insertInStatistics(FileEntry file, long size0, FileItem[] fileStats) {
        int insertPos;
        boolean inserted = false;

        try {
            long size;

            // A folder's own length is not the size of its contents, so the caller passes the
            // summed byte total in size0.
            if (file.isDirectory())
                size = size0;
            else
                size = file.getLength();

            boolean isFolder = file.isDirectory();
            String name = file.getName();
            String path = file.getPath();
            int lastSeparator = path.lastIndexOf("/");
            // Parent directory of the entry, or "/" when the last separator is at index 0 or there
            // is none.
            String dirName = (lastSeparator > 0) ? path.substring(0, lastSeparator) : "/";
            long modified = file.getLastModified();
            short permissions = 0;

            if (file.canRead())
                permissions |= FileItem.permOtherRead;
            if (file.canWrite())
                permissions |= FileItem.permOtherWrite;

            insertPos = 0;

            // Walks from the largest entry down and inserts at the first empty slot or before the
            // first smaller entry. arraycopy shifts the rest down one place and drops the last. An
            // equal size goes after the existing entries.
            while (insertPos < fileStats.length) {
                if (fileStats[insertPos] == null) {
                    FileItem entry = new FileItem();

                    if (isFolder)
                        entry.flags |= FileItem.typeFolder;
                    else
                        entry.flags |= FileItem.typeFile;

                    entry.setName(name);
                    entry.size = size;
                    entry.isFolder = isFolder;
                    entry.setModified(modified);
                    entry.setPath(dirName);
                    entry.permissions = permissions;
                    // Type 6, with path set to the parent directory, lets scanList rebuild the
                    // full path from item.path when such an item is scanned.
                    entry.fileType = 6;
                    fileStats[insertPos] = entry;

                    inserted = true;
                    break;
                } else {
                    if (size > fileStats[insertPos].size) {
                        System.arraycopy(fileStats, insertPos, fileStats, insertPos + 1, fileStats.length - insertPos - 1);

                        FileItem entry = new FileItem();

                        if (isFolder)
                            entry.flags |= FileItem.typeFolder;
                        else
                            entry.flags |= FileItem.typeFile;

                        entry.setName(name);
                        entry.size = size;
                        entry.isFolder = isFolder;
                        entry.setModified(modified);
                        entry.setPath(dirName);
                        entry.permissions = permissions;
                        entry.fileType = 6;
                        fileStats[insertPos] = entry;

                        inserted = true;
                        break;
                    } else
                        insertPos++;
                }
            }
            // Trace with 3 slots holding 10, 5 and empty: inserting 7 lands in slot 1 and shifts 5
            // to slot 2, so 0 is returned. A later 6 lands in slot 2, dropping 5, and 6 becomes
            // the new threshold.
            if (inserted) {
                int i = fileStats.length - 1;
                long smallest = -1;

                while (i >= 0) {
                    if (fileStats[i] != null && fileStats[i].size > 0) {
                        smallest = fileStats[i].size;
                        break;
                    }
                    i--;
                }
                // smallest jen pokud bylo neco vlozeno na pozici>=fileCount-1, jinak 0
                if (insertPos >= fileStats.length - 1)
                    return smallest;
                else
                    return 0;
            } else
                return -1;
        } catch (Exception e) {
            // Any failure is logged and -1 is returned, so the caller keeps its threshold.
            String s = e.getMessage();

            if (s != null)
                AppLogger.fatal(logTag, "InsertInStatistics::Error: " + s);
            else
                AppLogger.fatal(logTag, "InsertInStatistics::Unspecified error");
        }
        return -1;
    }


    /**
     * Linear search using equals. Every element must be a non-null String, and the stored element
     * is returned rather than s.
     */
    public static String findInList(ArrayList list, String s) {
        String item;
        for (int i = 0; i < list.size(); i++) {
            item = (String) list.get(i);
            if (item.equals(s))
                return item;
        }
        return null;
    }

    /**
     * Replaces all seven top lists with new empty arrays; the max thresholds keep their values.
     */
    public final void setBufferSize(int newSize) {
        bufferSize = newSize;
        topAll = new FileItem[bufferSize];
        topAny = new FileItem[bufferSize];
        topDoc = new FileItem[bufferSize];
        topImage = new FileItem[bufferSize];
        topAudio = new FileItem[bufferSize];
        topVideo = new FileItem[bufferSize];
        topArchive = new FileItem[bufferSize];
    }

    /**
     * null is ignored, so an existing listener cannot be cleared this way.
     */
    public final void setListener(ProgressListener2 listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Hands the scan totals to the thread that works on the scanned items (it listens to the progress)
     */
    public final void setNextThread(Thread next) {
        if (next instanceof ProgressListener2)
            setListener((ProgressListener2) next);
    }

    /**
     * Hooks for subclasses; scanList calls canStart and shouldContinue but does not use what they
     * return.
     */
    protected boolean canStart() {
        return true;
    }

    protected boolean shouldContinue() {
        return true;
    }

    protected void onBeforeScan() {
    }

    /**
     * Recursively adds the file and folder counts and bytes under dirName into scanStats. level is
     * the depth starting at 0, and maxLevel caps the recursion.
     */
    public void scanDirectory(String dirName, ScanStats scanStats, int level, int maxLevel) {
        // Only exact matches, ignoring case, are skipped; a form with a trailing slash such as
        // "/dev/" is not matched.
        if (dirName.equalsIgnoreCase("/dev") || dirName.equalsIgnoreCase("/proc") || dirName.equalsIgnoreCase("/sys"))
            return;

        onBeforeScan();

        FileEntry fileEntry = fileFactory.createEntry(dirName);
        FileEntry[] list = fileEntry.listChildren();

        // A null listing marks the whole stats object incomplete, and this folder adds nothing.
        if (list == null) {
            scanStats.incomplete = true;

            if (unreadableFlag == 1) {
            }

        } else {
            for (int i = 0; i < list.length && cancelFlag != Integer.MAX_VALUE; i++) {
                FileEntry item = list[i];
                long sizeBefore = 0;

                // A directory at or beyond maxLevel falls to the else branch and is counted as a
                // file with its own length.
                if (item.isDirectory() && level < maxLevel) {
                    if (!item.getName().equalsIgnoreCase(".") && !item.getName().equalsIgnoreCase("..")) {
                        String newDirName = (!dirName.endsWith("/")) ? dirName + "/" : dirName;

                        newDirName += item.getName();
                        scanStats.folderCount++;
                        scanStats.progressFolders++;
                        sizeBefore = scanStats.totalBytes;
                        scanDirectory(newDirName, scanStats, level + 1, maxLevel);

                        // At depth 0, sizeBefore becomes the bytes found inside this subfolder.
                        // For example, 100 before and 350 after gives 250, the size this folder
                        // offers to topAny.
                        if (level == 0)
                            sizeBefore = scanStats.totalBytes - sizeBefore;
                    }
                } else {
                    scanStats.fileCount++;
                    scanStats.progressFiles++;
                    scanStats.totalBytes += item.getLength();
                    scanStats.progressBytes += item.getLength();
                }

                if (scanType == 3 && !item.isDirectory()) {
                    if (item.getLength() > maxSizeAll) {
                        long r = insertInStatistics(item, 0, topAll);

                        if (r != -1)
                            maxSizeAll = r;
                    }

                    int lastDot = item.getName().lastIndexOf(".");
                    String ext = null;

                    // lastDot > 0 gives names like ".profile" no extension, so they count as
                    // other.
                    if (lastDot > 0 && item.getName().length() > lastDot)
                        ext = item.getName().substring(lastDot + 1);

                    if (ext != null) {
                        // Wrapping both sides in semicolons makes each match whole: "ml" is not
                        // found inside ";html;", and "MP3" matches nothing and counts as other.
                        if ((";" + docExts + ";").indexOf(";" + ext + ";") >= 0) {
                            docCount++;
                            docBytes += item.getLength();

                            if (item.getLength() > maxDoc) {
                                long r = insertInStatistics(item, 0, topDoc);
                                if (r != -1)
                                    maxDoc = r;
                            }
                        } else if ((";" + archiveExts + ";").indexOf(";" + ext + ";") >= 0) {
                            archiveCount++;
                            archiveBytes += item.getLength();

                            if (item.getLength() > maxArchive) {
                                long r = insertInStatistics(item, 0, topArchive);
                                if (r != -1)
                                    maxArchive = r;
                            }
                        } else if ((";" + audioExts + ";").indexOf(";" + ext + ";") >= 0) {
                            audioCount++;
                            audioBytes += item.getLength();

                            if (item.getLength() > maxAudio) {
                                long r = insertInStatistics(item, 0, topAudio);
                                if (r != -1)
                                    maxAudio = r;
                            }
                        } else if ((";" + videoExts + ";").indexOf(";" + ext + ";") >= 0) {
                            videoCount++;
                            videoBytes += item.getLength();

                            if (item.getLength() > maxVideo) {
                                long r = insertInStatistics(item, 0, topVideo);
                                if (r != -1)
                                    maxVideo = r;
                            }
                        } else if ((";" + imageExts + ";").indexOf(";" + ext + ";") >= 0) {
                            imageCount++;
                            imageBytes += item.getLength();

                            if (item.getLength() > maxImage) {
                                long r = insertInStatistics(item, 0, topImage);
                                if (r != -1)
                                    maxImage = r;
                            }
                        } else {
                            otherCount++;
                            otherBytes += item.getLength();
                        }
                    } else {
                        otherCount++;
                        otherBytes += item.getLength();
                    }
                }

                // Every top-level entry, file or folder, competes for topAny; a folder competes
                // with the byte total measured below it.
                if (level == 0 && scanType == 3) {
                    long fileSize;

                    if (item.isDirectory())
                        fileSize = sizeBefore;
                    else
                        fileSize = item.getLength();

                    if (fileSize > maxSizeAny) {
                        long r = insertInStatistics(item, sizeBefore, topAny);

                        if (r != -1)
                            maxSizeAny = r;
                    }
                }
                long currentTime = System.currentTimeMillis();

                // At most one message per updateIntervalMs, reporting the folder being listed.
                if (currentTime - lastUpdateTime >= updateIntervalMs) {
                    if (cancelFlag != Integer.MAX_VALUE) {
                        sendProgress(dirName, false);
                        lastUpdateTime = currentTime;
                    }
                }
            }
        }
    }

    /**
     * The listener gets files plus folders and the bytes from the stats field. Handler messages
     * use what=-1 and arg2=requestId. Type 2 sends none, type 3 sends a done or progress code with
     * no path, types 1 and 10 also send itemPath while in progress, and other types send none.
     */
    protected final void sendProgress(String itemPath, boolean finished) {
        if (listener != null)
            listener.onProgress(stats.progressFiles + stats.progressFolders, stats.progressBytes, finished);

        if (handler != null && scanType != 2) {
            if (scanType == 3) {
                if (finished) {
                    handler.sendMessage(handler.obtainMessage(-1, 444466696, requestId, -1));
                } else {
                    handler.sendMessage(handler.obtainMessage(-1, 444466703, requestId, -1));
                }
            } else {
                if (scanType == 1)
                    if (finished)
                        handler.sendMessage(handler.obtainMessage(-1, 444466696, requestId, -1));
                    else
                        handler.sendMessage(handler.obtainMessage(-1, 444466702, requestId, itemPath));
                else if (scanType == 10)
                    if (finished)
                        handler.sendMessage(handler.obtainMessage(-1, 444466696, requestId, -1));
                    else
                        handler.sendMessage(handler.obtainMessage(-1, 444466702, requestId, itemPath));
            }
        }
    }

    public final void scanList() {
        String currentPath = null;
        int counter;
        int i;

        canStart();

        // startIndex >= 0 handles that one item, and -1 walks the whole list. -2 scans rootPath
        // into stats and sets counter to -1, so the list loop is skipped.
        if (startIndex >= 0) {
            i = startIndex;
            counter = 1;
        } else if (startIndex == -1) {
            i = 0;
            counter = Integer.MAX_VALUE;
        } else if (startIndex == -2) {
            stats.reset();
            scanDirectory(rootPath, stats, 0, Integer.MAX_VALUE);
            i = 0;
            counter = -1;
        } else {
            i = -1;
            counter = Integer.MAX_VALUE;
        }

        // The loop ends at the end of the list, when counter reaches 0, or on cancel; a null list
        // skips it.
        while (items != null && i < items.size()
                && counter > 0 && cancelFlag != Integer.MAX_VALUE) {

            FileItem item = null;
            try {
                item = (FileItem) items.get(i);
            } catch (Exception e) {
                AppLogger.fatal(logTag, "run_with_list::Error: " + e.getMessage());
                break;
            }
            // With collectStats (types 2 and 3), a full-list run handles only items with selected
            // > 0, while a single-item run handles its item regardless.
            if (!collectStats ||
                    (collectStats && (item.selected > 0 || startIndex != -1))) {
                // A file adds its listed size to progress; a folder other than the parent entry is
                // scanned.
                if (!item.isFolder) {
                    stats.progressBytes += item.size;
                    stats.progressFiles++;
                } else if (!item.isParentItem()) {
                    // stats is reset before each folder, so the figures copied into this item are
                    // counted from the reset state.
                    stats.reset();
                    currentPath = (item.fileType >= 6 &&
                            item.fileType <= 10) ? item.path : sourcePath;

                    if (!currentPath.endsWith("/"))
                        currentPath += "/";

                    currentPath += item.getName();
                    scanDirectory(currentPath, stats, 0, Integer.MAX_VALUE);
                    // Results go into existing FileItem fields: position gets the subfolder count
                    // and accessed gets the compressed byte count.
                    item.fileCount = stats.fileCount;
                    item.position = stats.folderCount;

                    if (stats.incomplete && unreadableFlag == 1)
                        item.size = Long.MIN_VALUE;
                    else
                        item.size = stats.totalBytes;

                    item.accessed = stats.compressedBytes;
                    item.childCount = stats.folderCount + stats.fileCount;

                    // totalBytes sums the folders handled by this run, including partial totals
                    // from incomplete folders.
                    if (stats.totalBytes > 0)
                        totalBytes += stats.totalBytes;
                }
            }

            long currentTime = System.currentTimeMillis();

            if (currentTime - lastUpdateTime >= updateIntervalMs) {
                if (cancelFlag != Integer.MAX_VALUE) {
                    sendProgress(currentPath, false);
                    lastUpdateTime = currentTime;
                }
            }

            i++;
            counter--;
        }

        // The finished message is sent once at the end, including after a cancel.
        shouldContinue();
        sendProgress(currentPath, true);
    }

    /**
     * Scan types below 10 run scanList; type 10 does no scanning here unless a subclass overrides
     * run.
     */
    @Override
    public void run() {
        if (scanType < 10)
            scanList();
        super.run();
    }
}
