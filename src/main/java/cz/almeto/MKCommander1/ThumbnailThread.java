/*
 * Builds thumbnails for a file listing on a background thread and reports progress to UI handlers
 * and list adapters. run() waits for an optional start delay, registers itself with each adapter,
 * and opens a per-source ThumbnailCache and cache directory. It then loops over a queue of
 * ThumbnailTarget items through processQueue, which reuses cached thumbnails or calls
 * decodeThumbnail (images, videos) or the APK icon paths, and stores results on each FileItem.
 * Items come either from the whole source list (mode 1) or from addItem requests (mode 2, which
 * the constructor sets), and the static lock guards the queue. The public status field is the
 * shared stop signal: -1 keeps working, 1000 ends on low memory and Integer.MAX_VALUE stops
 * everything, while pause() and resumeWork() park the loops. FTP and Dropbox sources need
 * setConnections before start(), or run() stops without opening a cache.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dropbox.client2.DropboxAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.net.ftp.FTPClient;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.filelist.FileListAdapter;
import jcifs.smb.SmbFile;
import jcifs.smb.NtlmPasswordAuthentication;

public final class ThumbnailThread extends Thread {
    /**
     * Static monitor shared by every instance; guards reads and edits of pendingItems between
     * addItem on callers' threads and processQueue on this thread.
     */
    public static Object lock = new Object();

    Context context = null;

    public volatile int status = -1;// -1 = running, 1000 = memory limit reached, MAX_VALUE = stopped

    /**
     * Set by pause() and cleared by resumeWork(); volatile so the worker loops see the change
     * without holding the monitor.
     */
    volatile boolean paused = false;
    /**
     * True while waitWhilePaused is parked, read through isWaiting() so a caller can tell the
     * thread has actually stopped at a pause point.
     */
    boolean waiting = false;

    /**
     * Queue index where the next mode-1 pass of processQueue starts; run() moves it to batchSize
     * when status comes back as 1 and resets it to 0 otherwise.
     */
    public int resumeIndex = 0;

    public int pendingCount = 0;
    public int batchSize = 0;
    /**
     * Highest per-call processed count seen when a list refresh was sent.
     */
    int peakIndex = 0;
    int lastIndex = 0;

    /**
     * Heap ceiling in KB taken from Runtime.maxMemory(), the base of the free-memory percentage in
     * processQueue; e.g. a 64 MB heap gives 65536.
     */
    int maxMemoryKb = -1;

    /**
     * Start of the run, used by the 8-minute cap in mode 1.
     */
    long startTime = 0;
    /**
     * Time of the last list refresh; processQueue sends a new one only after 333 ms have passed.
     */
    long lastUpdateTime = 0;

    /**
     * Passed to each ThumbnailCache and also blocks reuse of cached thumbnails in processQueue.
     */
    public boolean disableCache = false;

    /**
     * Archive opened in run() when the source is a ZIP; entries are decoded from it by zipEntry,
     * and it is closed when run() ends.
     */
    ZipFile zipFile = null;
    /**
     * SMB file for the item being decoded, rebuilt by processQueue for each SMB item and read by
     * decodeSmbFile.
     */
    SmbFile smbFile = null;
    NtlmPasswordAuthentication smbContext;
    public DropboxAPI dropboxApi = null;
    /**
     * Dropbox thumbnail stream for the current item; cleared before each item and after it has
     * been read in full.
     */
    DropboxAPI.DropboxInputStream dropboxStream = null;

    /**
     * Sent as arg2 of handler messages so receivers can tell threads apart.
     */
    int threadId;

    FTPClient ftpClient = null;
    FolderInfo connection = null;

    FileListAdapter callback = null;
    /**
     * ThumbnailTarget queue that processQueue walks; in mode 1 it holds one target per source
     * entry, in mode 2 at most 15 addItem requests, newest first.
     */
    ArrayList pendingItems = null;
    /**
     * Entries of the listing; in mode 1 run() wraps each one as a ThumbnailTarget.
     */
    ArrayList sourceItems = null;

    /**
     * Handlers that get start, progress and finish messages; both lists are guarded by
     * MKCApplication.cacheLock.
     */
    ArrayList handlers = new ArrayList();
    ArrayList callbacks = new ArrayList();

    public byte mode = 1;    // 1 = whole list, 2 = on-demand mode
    String path;
    String host;

    /**
     * Selects the thumbnail size in processQueue and names the cache subdirectory; values outside
     * 0 to 7 stop the thread when an item is decoded.
     */
    byte thumbType;
    /**
     * Chooses how run() keys and opens the cache, using the same codes that processQueue reads
     * from FileItem.fileType.
     */
    byte sourceType;

    /**
     * Per-source thumbnail store opened in run() and closed when run() ends; a null value after
     * setup stops the thread.
     */
    ThumbnailCache thumbDb = null;
    /**
     * Directory named after thumbType under MKCommander.thumbnailRootDir.
     */
    File cacheDir = null;

    /**
     * Set by run() in mode 1 once a pass handles every queued item.
     */
    boolean finished = false;

    /**
     * Milliseconds run() sleeps before doing anything; zero or negative means no delay.
     */
    public long startDelay = -1;

    /**
     * Always sets mode 2, so items arrive only through addItem unless a caller sets mode to 1
     * before start(). The adapter is stored as the main callback and also added to the callbacks
     * list that run() registers with; priority 3 is below Thread.NORM_PRIORITY, which is 5.
     */
    public ThumbnailThread(Context context, int threadId, String _host, String _path, byte _thumbType, byte _sourceType, ArrayList files,
                    FileListAdapter callback, Handler handler) {
        this.context = context;
        this.threadId = threadId;
        this.path = _path;
        this.host = _host;
        this.thumbType = _thumbType;
        this.sourceType = _sourceType;
        this.mode = 2;
        this.sourceItems = files;
        this.pendingItems = new ArrayList();

        this.setCallback(callback);
        this.addHandler(handler);
        this.addCallback(callback);

        this.setPriority(3);

        this.startTime = this.lastUpdateTime = System.currentTimeMillis();
        // Divides by 1024f, so a 67108864-byte heap becomes 65536 KB.
        this.maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024f);
    }

    /*-------------------------------------------------------------------------------
    	SECTION: Thread run
    -------------------------------------------------------------------------------*/
    @Override
    public final void run() {
        // Cache key for network sources; stays empty for other sources.
        String key = "";

        // Setting status to Integer.MAX_VALUE during this sleep skips setup and the work loop but
        // still sends the finish message below; an interrupt from destroy() ends the sleep early
        // and is ignored.
        if (this.startDelay > 0) {
            try {
                Thread.sleep(this.startDelay);
            } catch (Exception ex) {
            }
        }

        if (this.status != Integer.MAX_VALUE) {

            // Registers this thread with each adapter under the same lock that guards the
            // callbacks list, so addCallback and removeCallback cannot change it mid-loop.
            synchronized (MKCApplication.cacheLock) {
                if (this.callbacks != null) {
                    for (Object callback1 : this.callbacks) {
                        FileListAdapter callback = (FileListAdapter) callback1;
                        if (callback != null) {
                            callback.setLoaderThread(this);
                        }
                    }
                }
            }

            // Start message to every handler: what 0, arg1 66706, arg2 the thread id.
            this.notifyHandlersInts(0, 66706, this.threadId);

            // Labeled block so FTP and Dropbox setup can break out early when their client is
            // missing, which also skips the cache directory step.
            initCache:
            {
                if (this.sourceType == 50) {
                    try {
                        // For ZIP sources the host field holds the archive path, and the cache is
                        // keyed on it; an open failure stops the thread.
                        this.zipFile = new ZipFile(this.host);
                        this.thumbDb = new ThumbnailCache(this.context, this.host, this.thumbType, this.disableCache);
                    } catch (Exception ex) {
                        String exStr = ex.getMessage();
                        if (exStr != null) {
                            AppLogger.error("MKK", "thumbThread::run::Error: " + exStr);
                        } else {
                            AppLogger.error("MKK", "thumbThread::run::Unspecified error on update");
                        }
                        this.status = Integer.MAX_VALUE;
                    }
                } else if (this.sourceType == 0) {
                    // Local folders are keyed by their path.
                    this.thumbDb = new ThumbnailCache(this.context, this.path, this.thumbType, this.disableCache);
                } else if (this.sourceType >= 6 && this.sourceType <= 10) {
                    // Search result codes 6 to 10 all share one cache named search, since their
                    // items come from many folders.
                    this.thumbDb = new ThumbnailCache(this.context, "search", this.thumbType, this.disableCache);
                } else if (this.sourceType == 12) {
                    // SMB ..
                    key = "smb-" + this.host + this.path;
                    // Key example: host nas and path /pics give smb-nas/pics.
                    this.thumbDb = new ThumbnailCache(this.context, key, this.thumbType, this.disableCache);
                } else if (this.sourceType == 11) {
                    // FTP ..
                    if (this.ftpClient == null) {
                        AppLogger.error("MKK", "thumbThread::FATAL: mFTPCient == null");
                        // Without a client no cache is opened, so the null check below stops the
                        // thread.
                        break initCache;
                    }
                    key = "ftp-" + this.host + this.path;
                    this.thumbDb = new ThumbnailCache(this.context, key, this.thumbType, this.disableCache);
                } else if (this.sourceType == 21) {
                    if (this.dropboxApi == null) {
                        AppLogger.error("MKK", "thumbThread::FATAL: dropBoxApi == null");
                        break initCache;
                    }
                    key = "dropbox-" + this.host + this.path;
                    this.thumbDb = new ThumbnailCache(this.context, key, this.thumbType, this.disableCache);
                }

                // Catches every branch that left thumbDb unset, including unknown source types,
                // the missing-client breaks and a failed ZIP open.
                if (this.thumbDb == null) {
                    this.status = Integer.MAX_VALUE;
                    AppLogger.error("MKK", "SERIOUS ERROR::ThumbnailThread::tDB=NULL");
                }

                // process .nomedia
                this.cacheDir = new File(MKCommander.thumbnailRootDir, Byte.toString(this.thumbType));

                // The .nomedia file is written only when the directory is created here, which
                // keeps Android media scanning out of it; write failures are ignored.
                if (!this.cacheDir.exists()) {
                    this.cacheDir.mkdirs();
                    try {
                        FileWriter out = new FileWriter(new File(this.cacheDir, ".nomedia"));
                        out.flush();
                        out.close();
                    } catch (Exception ex) {
                    }
                }
            }

            // Mode 1 queues the whole source list once; the casts assume FileEntry elements.
            if (this.mode == 1) {
                for (int a = 0; a < this.sourceItems.size(); a++) {
                    FileEntry entry = (FileEntry) this.sourceItems.get(a);
                    ThumbnailTarget target = new ThumbnailTarget(entry, null);
                    this.pendingItems.add(target);
                }
            }
        }

        // Loops until a mode-1 pass finishes, the thread is stopped or memory runs low; in mode 2
        // finished is never set, so only status ends it.
        while (!this.finished && this.status != Integer.MAX_VALUE && this.status != 1000) {
            this.finished = false;

            if (this.paused) {
                this.waitWhilePaused();
            }
            // Status is checked again after a pause because a stop may arrive while parked.
            if (this.status == Integer.MAX_VALUE) {
                break;
            }


            try {

                if (this.mode == 1) {
                    // thread_mode_standard
                    int handled = this.processQueue(this.pendingItems, this.resumeIndex);
                    // Status 1 ends a pass without finishing the list: it is reset to -1 and the
                    // next pass restarts at batchSize.
                    if (this.status == 1) {
                        this.status = -1;
                        this.lastUpdateTime = System.currentTimeMillis();
                        if (this.resumeIndex != this.batchSize) {
                            this.resumeIndex = this.batchSize;
                        }
                    } else {
                        // Any other outcome restarts from the beginning next time; handled is
                        // compared with the queue length, so 40 of 40 handled ends the loop.
                        this.resumeIndex = 0;
                        if (handled >= this.pendingItems.size()) {
                            this.finished = true;
                        }
                    }
                    // Skips the 100 ms sleep so mode 1 moves straight to the next pass.
                    continue;
                } else {
                    // thread_ondemand
                    if (this.pendingItems != null && this.pendingItems.size() > 0) {
                        this.processQueue(this.pendingItems, 0);
                        this.notifyHandlersObject(this.threadId, null);
                    }
                }
            } catch (Exception ex) {

                // Any escaping exception stops the thread instead of retrying the same item.
                this.status = Integer.MAX_VALUE;
                AppLogger.fatal("MKK", "ThumbnailThread::run()::Error: " + ex.getMessage());
                continue;
            }

            try {
                // Polling interval for new addItem requests in mode 2.
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }

        if (this.status == 1000) {
            AppLogger.warning("MKK", "ThumbnailThread::run()::System reported Out of mem OR we reached limit of minimum free mem (8%)");
        }

        // Cleanup runs on every exit path of the loop.
        if (this.thumbDb != null) {
            this.thumbDb.close();
        }

        if (this.zipFile != null) {
            try {
                this.zipFile.close();
            } catch (IOException ex) {
            }
        }

        // Exit code: 1000 for low memory, -1 for a normal end, 0 when stopped via
        // Integer.MAX_VALUE.
        int exitCode = 0;
        if (this.status == 1000) {
            exitCode = 1000;
        } else if (this.status != Integer.MAX_VALUE) {
            exitCode = -1;
        }

        // Finish message: what is the exit code, arg1 66678, arg2 the thread id; the adapters then
        // drop their link to this thread.
        this.notifyHandlersInts(exitCode, 66678, this.threadId);
        this.notifyCallbacksFinished();
    }

    /**
     * Works through the queue from _startItem and returns how many items it visited, including
     * items that needed no work. It runs only while status is -1, so a low-memory stop ends the
     * pass after the current item. In mode 2 each handled target is removed and the index stepped
     * back, so the loop always reads index 0 and picks up requests addItem inserted meanwhile.
     */
    private int processQueue(ArrayList _mThumbQueue, int _startItem) {
        ThumbnailTarget target = null;
        FileItem cacheEntry = null;
        int processed = 0;
        boolean ccwoReadOnly = false;
        boolean appIcon = false, fromCache = false;
        Bitmap resultOfAppIcon = null;
        // Reused for every cache key; cleared before each use.
        StringBuilder buffer = new StringBuilder();

        while (_mThumbQueue != null && _startItem < _mThumbQueue.size() && this.status == -1) {

            if (this.paused) {
                this.waitWhilePaused();
            }
            if (this.status == Integer.MAX_VALUE) {
                return processed;
            }

            try {
                // Read under lock so addItem cannot reshuffle the queue between the size check and
                // get; a failed read skips that index.
                synchronized (lock) {
                    target = (ThumbnailTarget) _mThumbQueue.get(_startItem);
                    cacheEntry = target.cacheEntry;
                }
            } catch (Exception ex) {
                _startItem += 1;
                continue;
            }

			/*---------------------------------------------------------------
				bE = image extensions 	| bD = video extensions
			---------------------------------------------------------------*/
            appIcon = false;
            ccwoReadOnly = false;
            fromCache = false;
            resultOfAppIcon = null;
            // appIcon marks an image extension and ccwoReadOnly a video extension, both found by
            // lastIndexOf on the extension lists.
            String sExt = target.cacheEntry.getExtension();

            if (sExt != null && sExt.length() > 0) {
                if (MKCommander.imageExtensions.lastIndexOf(sExt) >= 0) {
                    appIcon = true;
                }
                if (MKCommander.videoExtensions.lastIndexOf(sExt) >= 0) {
                    ccwoReadOnly = true;
                }
            }

            // iconId -1 means not tried yet; every failure path sets -32768, so failed items are
            // not retried on later passes.
            if (cacheEntry != null && cacheEntry.getThumbnail() == null && cacheEntry.iconId == -1 && sExt.length() > 0) {

                // Videos need API level 8 for ThumbnailUtils; APK files qualify by extension
                // alone.
                if (appIcon ||
                        (MKCApplication.sdkVersion >= 8 && ccwoReadOnly) || sExt.equalsIgnoreCase("apk")) {

                    try {

                        String fullPath = "";

                        // ZIP entries need no path because decodeThumbnail reads them through
                        // zipEntry.
                        if (cacheEntry.fileType == 50) {
                            // ZIP ->
                        } else if (cacheEntry.fileType == 12) {
                            // SMB ..
                            fullPath = "smb://" + this.host + this.path;
                            if (!fullPath.endsWith("/")) {
                                fullPath += "/";
                            }
                            fullPath += cacheEntry.getName();
                            this.smbFile = new SmbFile(fullPath, this.smbContext);
                        } else if (cacheEntry.fileType == 21) {
                            // Dropbox - ...
                            fullPath = this.path;
                            if (!fullPath.endsWith("/")) {
                                fullPath += "/";
                            }
                            fullPath += cacheEntry.getName();

                            // Clears any stream left from an earlier item so decodeThumbnail asks
                            // Dropbox for a new thumbnail.
                            this.dropboxStream = null;
                        } else if (cacheEntry.fileType >= 6 && cacheEntry.fileType <= 10) {
                            // search results
                            fullPath = (cacheEntry.path != null && cacheEntry.path.length() > 0 ? cacheEntry.path : "");
                            if (!fullPath.endsWith("/")) {
                                fullPath += "/";
                            }
                            fullPath += cacheEntry.getName();

                            // A search hit on an SMB share is read through smbFile, like an SMB
                            // listing.
                            if (fullPath.startsWith("smb://")) {
                                this.smbFile = new SmbFile(fullPath, this.smbContext);
                            }
                        } else {
                            // normal directory
                            fullPath = (cacheEntry.path != null && cacheEntry.path.length() > 0 ? cacheEntry.path : this.path);
                            if (!fullPath.endsWith("/")) {
                                fullPath += "/";
                            }
                            fullPath += cacheEntry.getName();
                        }

                        // One dimension is fixed per thumbType and the other stays -1, so
                        // decodeThumbnail keeps the aspect ratio from the fixed side: types 1 and
                        // 2 fix width, the rest fix height.
                        int thumbWidth = -1;
                        int thumbHeight = -1;

                        if (this.thumbType == 0) {
                            thumbHeight = MKCommander.rowSmallSize;
                            thumbWidth = -1;
                        } else if (this.thumbType == 1) {
                            thumbWidth = MKCommander.thumbWidthType1;
                            thumbHeight = -1;
                        } else if (this.thumbType == 2) {
                            thumbWidth = MKCommander.thumbWidthType2;
                            thumbHeight = -1;
                        } else if (this.thumbType == 3) {
                            thumbWidth = -1;
                            thumbHeight = MKCommander.thumbHeightType3;
                        } else if (this.thumbType == 4) {
                            thumbWidth = -1;
                            thumbHeight = MKCommander.thumbHeightType4;
                        } else if (this.thumbType == 5) {
                            thumbWidth = -1;
                            thumbHeight = MKCommander.thumbHeightType5;
                        } else if (this.thumbType == 6) {
                            thumbWidth = -1;
                            thumbHeight = MKCommander.thumbHeightType6;
                        } else if (this.thumbType == 7) {
                            thumbWidth = -1;
                            thumbHeight = MKCommander.thumbHeightType7;
                        } else {
                            AppLogger.error("MKK", "Error in ThumbnailThread logic, aborting");
                            this.status = Integer.MAX_VALUE;
                        }

                        // Key has the form hash=size=name, with the hash taken from the full path;
                        // for a 204800-byte photo.jpg the part after the hash is 204800=photo.jpg.
                        buffer.delete(0, 9999);
                        buffer.append(fullPath.hashCode()).append("=").append(cacheEntry.size).append("=").append(cacheEntry.getName());
                        String key = buffer.toString();

                        File f = new File(this.cacheDir, key);
                        boolean createCache = false;

                        ThumbnailEntry entry = this.thumbDb.loadThumbnail(key, cacheEntry.size, cacheEntry.modified);

                        // A cached thumbnail is reused only when found, the file is at least
                        // 102400 bytes, the listing is not the thumbnail root itself and caching
                        // is enabled; smaller files are decoded every time.
                        createCache = (entry != null && !this.path.equals(MKCommander.thumbnailRootDir.getAbsolutePath()) &&
                                cacheEntry.size >= 100 * 1024 && !this.disableCache);

                        if (createCache && !this.path.equals(MKCommander.thumbnailRootDir.getAbsolutePath()) &&
                                cacheEntry.size >= 100 * 1024 && !this.disableCache) {
                            // Cached width and height restore the original image size into iconId
                            // and iconIndex, the same values saveThumbnail stored.
                            resultOfAppIcon = entry.bitmap;
                            cacheEntry.thumbnail = resultOfAppIcon;
                            cacheEntry.iconId = entry.width;
                            cacheEntry.iconIndex = entry.height;
                            fromCache = true;
                        } else {

                            if (appIcon) {

                                // Image path: bounds pass, sampled decode and scaling in
                                // decodeThumbnail.
                                resultOfAppIcon = this.decodeThumbnail(cacheEntry, fullPath, thumbWidth, thumbHeight, (byte) 1);

                            } else if (ccwoReadOnly && cacheEntry.fileType <= 6) {

                                // Videos are decoded only for fileType 6 or lower, so ZIP, SMB,
                                // FTP and Dropbox entries and search codes 7 to 10 are skipped.
                                resultOfAppIcon = this.decodeThumbnail(cacheEntry, fullPath, thumbWidth, thumbHeight, (byte) 2);

                            } else if (sExt.equalsIgnoreCase("apk") && cacheEntry.fileType <= 6) {
                                // APK icon extraction
                                Drawable drAppIcon = StorageUtils.loadAppIcon(this.context, fullPath);
                                // The drawable is cast to BitmapDrawable, and its pixel size goes
                                // into iconId and iconIndex.
                                if (drAppIcon != null) {
                                    resultOfAppIcon = ((BitmapDrawable) drAppIcon).getBitmap();
                                    cacheEntry.thumbnail = resultOfAppIcon;
                                    cacheEntry.iconId = (short) resultOfAppIcon.getWidth();
                                    cacheEntry.iconIndex = (short) resultOfAppIcon.getHeight();
                                }
                            }
                        }
                        try {

                            // Marks a failed decode so the iconId check at the top of the item
                            // skips it later.
                            if (resultOfAppIcon == null && cacheEntry != null) {
                                cacheEntry.clearThumbnail();
                                cacheEntry.iconId = -32768;
                            }

                            // store thumb into database
                            if (!fromCache && resultOfAppIcon != null && !this.path.equals(MKCommander.thumbnailRootDir.getAbsolutePath())
                                    && cacheEntry.size >= 100 * 1024) {
                                // Only freshly decoded thumbnails of files of at least 102400
                                // bytes outside the thumbnail root are saved; a save error is
                                // logged and the thumbnail stays on the item.
                                try {
                                    this.thumbDb.saveThumbnail(key, cacheEntry.size, cacheEntry.modified, cacheEntry.iconId, cacheEntry.iconIndex, cacheEntry.thumbnail);
                                } catch (Exception ex) {
                                    String exStr = ex.getMessage();
                                    if (exStr != null) {
                                        AppLogger.error("MKK", "ThumbnailThread::run()::Error: " + exStr + " @" + f.getName());
                                    } else {
                                        AppLogger.error("MKK", "ThumbnailThread::run()::Unspecified error");
                                    }
                                }
                            }

                            // stop loading when free memory drops below 8% or 9000 KB
                            int filteredFreeMemory = (int) (Runtime.getRuntime().freeMemory() / 1024);
                            // The free memory estimate is the larger of the heap's current free
                            // space and the room the heap can still grow. Example: max 65536 KB,
                            // total 40000 KB and free 5000 KB give 25536 KB, about 38 percent, so
                            // work goes on; total 62000 KB with free 3000 KB gives 3536 KB, 5
                            // percent, and sets status 1000.
                            int totalVM = (int) (Runtime.getRuntime().totalMemory() / 1024);
                            long realFree = (this.maxMemoryKb - totalVM);

                            if (realFree > filteredFreeMemory) {
                                filteredFreeMemory = (int) realFree;
                            }
                            // Integer percentage of maxMemoryKb; below 8 percent or under 9000 KB
                            // free ends the pass after this item.
                            int memState = (int) (((float) filteredFreeMemory / this.maxMemoryKb) * 100f);

                            if (memState < 8.f || filteredFreeMemory < 9000) {
                                AppLogger.warning("MKK", "Limit of minimum free memory reached, thumb loading will be stopped now. " +
                                        "If u see this message too often, u can try to set \"Low memory mode\" in Configuration");
                                this.status = 1000;
                            }

                        } catch (Exception ex) {
                            String exStr = ex.getMessage();
                            if (exStr != null) {
                                AppLogger.error("MKK", "ThumbnailThread::run()::Error: " + exStr +
                                        " @" + (cacheEntry != null ? cacheEntry.getName() : ""));
                            } else {
                                AppLogger.error("MKK", "ThumbnailThread::run()::Unspecified error");
                            }

                            if (cacheEntry != null) {
                                cacheEntry.clearThumbnail();
                                cacheEntry.iconId = -32768;
                            }
                        }
                    } catch (OutOfMemoryError oof) {
                        // Out of memory during this item clears it, sets status 1000 and returns
                        // at once without the progress notice.
                        AppLogger.error("MKK", "ThumbnailThread::run()::Out of Memory");

                        if (cacheEntry != null) {
                            cacheEntry.clearThumbnail();
                            cacheEntry.iconId = -32768;
                        }
                        this.status = 1000;
                        return processed;
                    } catch (Exception ex) {
                        // Other failures mark the item as failed and the pass continues with the
                        // next item.
                        String exStr = ex.getMessage();
                        if (exStr != null) {
                            AppLogger.error("MKK", "ThumbnailThread::run()::Error: " + exStr +
                                    " @" + (cacheEntry != null ? cacheEntry.getName() : ""));
                        } else {
                            AppLogger.error("MKK", "ThumbnailThread::run()::Unspecified error");
                        }

                        if (cacheEntry != null) {
                            cacheEntry.clearThumbnail();
                            cacheEntry.iconId = -32768;
                        }
                    }
                }
            }

            // enough of work
            if (this.status != Integer.MAX_VALUE) {

                // Mode 1 caps a run at 480000 ms (8 minutes) and limits list refreshes to one per
                // 333 ms.
                if (this.mode == 1) {

                    if (System.currentTimeMillis() - this.startTime >= (1000 * 60 * 8)) {
                        AppLogger.warning("MKK", "ThumbnailThread::Max runtime reached, aborting...");
                        this.status = Integer.MAX_VALUE;
                    } else {
                        // skip listview update if not needed
                        if (System.currentTimeMillis() - this.lastUpdateTime >= (1000 / 3)) {
                            // UPDATE LISTVIEW
                            if (processed > this.peakIndex) {
                                this.peakIndex = processed;
                            }

                            this.notifyHandlersObject(this.threadId, null);
                            this.lastUpdateTime = System.currentTimeMillis();
                        }
                    }

                    // From queue index 21 on, each item adds a 50 ms pause.
                    if (_startItem > 20) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                    }

                } else {
                    // on_demand mode
                    this.notifyHandlersObject(this.threadId, target);
                    synchronized (lock) {
                        this.pendingItems.remove(target);
                        _startItem -= 1;
                    }
                }
            }

            processed += 1;
            _startItem += 1;
        }

        return processed;
    }

    /** Decodes the current SMB file with the given options and closes its stream. */
    private Bitmap decodeSmbFile(BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream, so the bounds pass and the sampled pass read the file
        // twice over the network.
        InputStream smbIS = this.smbFile.getInputStream();
        try {
            return BitmapFactory.decodeStream(smbIS, null, options);
        } finally {
            smbIS.close();
        }
    }

    /**
     * Builds a scaled thumbnail for one item and stores it in cacheEntry.thumbnail, with the
     * original width and height in iconId and iconIndex, or -32768 in iconId on failure.
     * secondPass 1 decodes an image in two steps: a bounds-only pass to learn its size, then a
     * decode with a power-of-two inSampleSize; any other value makes a video frame. Low memory
     * sets status 1000, and any error returns null.
     */
    private Bitmap decodeThumbnail(FileItem cacheEntry, String fullPath, int thumbWidth, int thumbHeight, byte secondPass) {

        Bitmap resultBitmap = null;
        Bitmap scaledBitmap = null;

        // Keeps bytes read in the bounds pass, from an FTP download or su output, for the sampled
        // pass.
        ImageBuffer oomBuffer = new ImageBuffer(this);

        try {
            if (this.status == Integer.MAX_VALUE) {
                return null;
            }

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            byte[] data = null;
            if (secondPass == 1) {
                // Bounds pass: only outWidth and outHeight are filled, and no pixels are
                // allocated.
                bmOptions.inJustDecodeBounds = true;

                if (cacheEntry.fileType == 50) {
                    // ZIP entries are opened twice, once per pass.
                    InputStream pathIS = zipFile.getInputStream(cacheEntry.zipEntry);
                    BitmapFactory.decodeStream(pathIS, null, bmOptions);
                } else if (cacheEntry.fileType == 12) {
                    decodeSmbFile(bmOptions);
                } else if (cacheEntry.fileType == 11) {
                    try {
                        // FTP reads the whole file into memory, pre-sized to the listed size, so
                        // both passes decode from the same bytes and the file is fetched once.
                        oomBuffer.buffer = new ByteArrayOutputStream((int) cacheEntry.size);
                        byte buffer[] = new byte[65535];
                        InputStream iis = null;

                        // Connection is checked with the stored FolderInfo before the transfer.
                        MKCommander.checkFtpConnection(this.ftpClient, this.connection, "decodeFile");
                        iis = this.ftpClient.retrieveFileStream(fullPath);

                        if (iis != null) {
                            try {
                                int ret;
                                // Reading stops early if the thread is stopped, leaving partial
                                // data.
                                while ((ret = iis.read(buffer, 0, buffer.length)) != -1 && this.status != Integer.MAX_VALUE) {
                                    oomBuffer.buffer.write(buffer, 0, ret);
                                }

                                oomBuffer.data = oomBuffer.buffer.toByteArray();

                                BitmapFactory.decodeByteArray(oomBuffer.data, 0, oomBuffer.data.length, bmOptions);
                            } finally {
                                try {
                                    iis.close();
                                } catch (IOException ex) {
                                }
                                // After retrieveFileStream, Commons Net requires
                                // completePendingCommand to read the transfer reply before the
                                // client's next command.
                                this.ftpClient.completePendingCommand();
                            }

                        } else {
                            // A null stream means the server refused the transfer; its reply text
                            // becomes the logged error.
                            throw (new Exception(this.ftpClient.getReplyString()));
                        }

                    } catch (Exception ex) {
                        AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Error: " + ex.getMessage());
                    }
                } else if (cacheEntry.fileType == 21) {
                    // Dropbox
                    if (this.dropboxStream == null) {
                        // Dropbox supplies a ready 64x64 JPEG thumbnail rather than the original
                        // file.
                        this.dropboxStream = this.dropboxApi.getThumbnailStream(fullPath, DropboxAPI.ThumbSize.ICON_64x64, DropboxAPI.ThumbFormat.JPEG);
                    }

                    if (this.dropboxStream != null) {
                        // Buffer is sized from the reported file size and filled in chunks of at
                        // most 65535 bytes; the stream is then closed and cleared, so the sampled
                        // pass decodes data instead.
                        data = new byte[(int) this.dropboxStream.getFileInfo().getFileSize()];

                        int offset = 0;
                        int ret = 0;

                        try {
                            do {
                                ret = this.dropboxStream.read(data, offset, Math.min(65535, data.length - offset));
                                if (ret > 0) {
                                    offset += ret;
                                }
                            } while (ret != -1 && offset < data.length && this.status != Integer.MAX_VALUE);
                        } finally {
                            try {
                                this.dropboxStream.close();
                            } catch (IOException ex) {
                            }
                        }

                        this.dropboxStream = null;
                        BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions);
                    } else {
                        AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Cant get file @" + fullPath);
                    }
                } else if (cacheEntry.fileType >= 6 && cacheEntry.fileType <= 10) {
                    // Search hits on SMB shares go through smbFile; others are local paths.
                    if (fullPath.startsWith("smb://")) {
                        decodeSmbFile(bmOptions);
                    } else {
                        BitmapFactory.decodeFile(fullPath, bmOptions);
                    }
                } else {
                    // flat file
                    MKCommander.initAccessCheck();
                    // When the path is not readable directly, the file is read with su cat; each
                    // single quote in the path becomes '\'' so the shell sees one quoted word,
                    // e.g. it's.jpg becomes 'it'\''s.jpg'.
                    if (MKCommander.checkAccess(fullPath) >= 0) {
                        BitmapFactory.decodeFile(fullPath, bmOptions);
                    } else {
                        ShellTask nst = new ShellTask();
                        nst.state = 2;

                        StorageUtils.runSuCommand(String.format("cat '%s'", fullPath.replace("'", "'\\''")), nst);

                        // Output is used only when the shell task reports finished.
                        if (nst.finished) {
                            oomBuffer.data = nst.stdoutReader.getBytes().toByteArray();
                            BitmapFactory.decodeByteArray(oomBuffer.data, 0, oomBuffer.data.length, bmOptions);
                        }
                    }
                }

                // Sampling example: width 4000 with target 120 halves to 125 at ratio 32, since 62
                // is under 120, so the decoder returns an image about 125 pixels wide.
                int ref = (thumbWidth != -1 ? bmOptions.outWidth : bmOptions.outHeight);
                int targetSize = (thumbWidth != -1 ? thumbWidth : thumbHeight);
                // With density scaling on, the target is divided by screenDensity first, e.g. 120
                // at density 2.0 becomes 60.
                if (MKCommander.scaleThumbsByDensity == 1) {
                    targetSize = (int) (targetSize / MKCommander.screenDensity);
                }

                // The ratio grows in powers of two while halving still stays at or above the
                // target, so the decoded image is not smaller than the target on the fixed side
                // unless the source already is.
                int imageRatio = 1;

                while ((ref / 2) >= targetSize) {
                    ref /= 2;
                    imageRatio *= 2;
                }

                // A stop between passes skips the full decode.
                if (this.status == Integer.MAX_VALUE) {
                    return null;
                }

                BitmapFactory.Options bmOptions2 = new BitmapFactory.Options();
                bmOptions2.inSampleSize = imageRatio;

                if (cacheEntry.fileType == 50) {
                    InputStream pathIS = zipFile.getInputStream(cacheEntry.zipEntry);
                    resultBitmap = BitmapFactory.decodeStream(pathIS, null, bmOptions2);
                } else if (cacheEntry.fileType == 12) {
                    resultBitmap = decodeSmbFile(bmOptions2);
                } else if (cacheEntry.fileType == 11) {
                    // FTP decodes the bytes downloaded in the bounds pass.
                    resultBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(oomBuffer.data), null, bmOptions2);
                } else if (cacheEntry.fileType == 21) {
                    // data is set once the bounds pass has read the Dropbox stream.
                    if (data != null) {
                        resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions2);
                    } else {
                        resultBitmap = BitmapFactory.decodeStream(this.dropboxStream, null, bmOptions2);
                    }
                } else if (cacheEntry.fileType >= 6 && cacheEntry.fileType <= 10) {
                    if (fullPath.startsWith("smb://")) {
                        resultBitmap = decodeSmbFile(bmOptions2);
                    } else {
                        resultBitmap = BitmapFactory.decodeFile(fullPath, bmOptions2);
                    }
                } else {
                    // flat file
                    if (cacheEntry.getExtension().equalsIgnoreCase("apk")) {
                        // special case - extract icon - extract embedded thumb from APK
                        resultBitmap = this.extractApkIcon(cacheEntry, fullPath, bmOptions2);

                        bmOptions.outWidth = bmOptions2.outWidth;
                        bmOptions.outHeight = bmOptions2.outHeight;
                    } else {
                        MKCommander.initAccessCheck();
                        if (MKCommander.checkAccess(fullPath) >= 0) {
                            resultBitmap = BitmapFactory.decodeFile(fullPath, bmOptions2);
                        } else {
                            // Files read through su are decoded from the bytes kept in the bounds
                            // pass.
                            resultBitmap = BitmapFactory.decodeByteArray(oomBuffer.data, 0, oomBuffer.data.length, bmOptions2);
                        }
                    }
                }
            } else {

                // Video branch: a MINI_KIND frame from the platform, which needs API 8.
                if (MKCApplication.sdkVersion >= 8) {
                    resultBitmap = ThumbnailUtils.createVideoThumbnail(fullPath, MediaStore.Video.Thumbnails.MINI_KIND);
                }

                if (resultBitmap != null) {
                    // Original video size comes from metadata on API 10 and later; otherwise, or
                    // if reading fails, both dimensions are -1, and the ratio -1/-1 scales the
                    // frame to a square.
                    if (MKCApplication.sdkVersion >= 10) {
                        try {
                            MediaMetadataRetriever m = new MediaMetadataRetriever();
                            try {
                                m.setDataSource(fullPath);

                                String _height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                bmOptions.outWidth = Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                bmOptions.outHeight = Integer.valueOf(_height);
                            } finally {
                                m.release();
                            }
                        } catch (Exception ex) {
                            bmOptions.outHeight = -1;
                            bmOptions.outWidth = -1;
                        }
                    } else {
                        bmOptions.outHeight = -1;
                        bmOptions.outWidth = -1;
                    }
                }
            }

            if (resultBitmap != null) {
                // Scales the sampled bitmap to the exact fixed side and computes the other side
                // from the original ratio. Example: a 4000x3000 original gives 120x90 with width
                // 120, or 128x96 with fixed height 96.
                if (thumbWidth != -1) {
                    scaledBitmap =
                            Bitmap.createScaledBitmap(resultBitmap, thumbWidth,
                                                      (int) ((((float) bmOptions.outHeight / (float) bmOptions.outWidth)) *
                                                              (float) thumbWidth),
                                                      false);
                } else {
                    scaledBitmap =
                            Bitmap.createScaledBitmap(resultBitmap,
                                                      (int) (((float) bmOptions.outWidth / (float) bmOptions.outHeight) * (float) thumbHeight),
                                                      thumbHeight, false);
                }
            } else {
                cacheEntry.iconId = -32768;
                bmOptions.outWidth = -32768;
            }

            // Thumbnail is stored on the item even when null, clearing any earlier one.
            cacheEntry.thumbnail = scaledBitmap;
            if (scaledBitmap != null) {
                // The original size, not the thumbnail size, is kept in iconId and iconIndex.
                cacheEntry.iconId = (short) bmOptions.outWidth;
                cacheEntry.iconIndex = (short) bmOptions.outHeight;
                return scaledBitmap;
            } else {
                cacheEntry.iconId = -32768;
            }
            return scaledBitmap;
        } catch (OutOfMemoryError oof) {
            if (cacheEntry != null) {
                cacheEntry.thumbnail = null;
                cacheEntry.iconId = -32768;
            }
            if (oof.getMessage() != null) {
                AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Out of Memory @" + (cacheEntry != null ? cacheEntry.getName() : ""));
            } else {
                AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Out of Memory");
            }

            this.status = 1000;
        } catch (Exception ex) {
            // Other errors, including I/O failures from SMB, ZIP or Dropbox reads, mark the item
            // failed and return null.
            if (cacheEntry != null) {
                cacheEntry.thumbnail = null;
                cacheEntry.iconId = -32768;
            }
            String exStr = ex.getMessage();
            if (exStr != null) {
                AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Error: " + exStr + " @" + (cacheEntry != null ? cacheEntry.getName() : ""));
            } else {
                AppLogger.fatal("MKK", "ThumbnailThread::decodeFile::Unspecified error");
            }
        }
        return null;
    }

    /**
     * Opens the APK as a ZIP archive and decodes the first entry whose name ends in icon.png,
     * using the caller's sampling options so outWidth and outHeight describe that icon. Once
     * opened, the archive is closed in the finally block; a missing icon sets iconId to -32768 and
     * returns null.
     */
    private static Bitmap extractApkIcon(FileItem cacheEntry, String path, BitmapFactory.Options opt) {
        Bitmap thumb = null;
        ZipFile mArchive = null;
        Enumeration<? extends ZipEntry> entries = null;
        try {
            mArchive = new ZipFile(path);
            entries = mArchive.entries();
        } catch (Exception ex) {
            AppLogger.fatal("MKK", "SearchForIcon::Error: " + ex.getMessage() + "@" + (cacheEntry != null ? cacheEntry.getName() : ""));
            return null;
        }

        try {
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // Matching is by name suffix in entry order, so the first match in the archive is
                // used.
                if (zipEntry.getName().endsWith("icon.png")) {
                    thumb = BitmapFactory.decodeStream(mArchive.getInputStream(zipEntry), null, opt);
                    break;
                }
            }
        } catch (Exception ext) {
            AppLogger.fatal("MKK",
                            "SearchForIcon::Error: " + ext.getMessage() + " @" + (cacheEntry != null ? cacheEntry.getName() : ""));
        } finally {
            try {
                mArchive.close();
            } catch (IOException ex) {
            }
        }

        if (thumb == null) {
            cacheEntry.iconId = -32768;
        }

        return thumb;
    }

    /*-------------------------------------------------------------------------------
    	SECTION: Waiting Thread
    -------------------------------------------------------------------------------*/

    private void waitWhilePaused() {
        // Polls every 200 ms instead of waiting on a monitor; a stop via Integer.MAX_VALUE also
        // releases it.
        while (this.paused && this.status != Integer.MAX_VALUE) {
            this.waiting = true;
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
        this.waiting = false;
    }

    /*-------------------------------------------------------------------------------
        SECTION: other
    -------------------------------------------------------------------------------*/
    public final void destroy() {
        // Overrides Thread.destroy with an interrupt; sleeps in this class ignore the
        // interruption, so the thread ends only once status is set to Integer.MAX_VALUE or its
        // work runs out.
        interrupt();
    }

    final synchronized void pause() {
        // Takes effect at the next item or loop check, not in the middle of a decode.
        this.paused = true;
    }

    final void addHandler(Handler handler) {
        // Handlers may be added while running; the same lock guards iteration in the notify
        // methods.
        synchronized (MKCApplication.cacheLock) {
            this.handlers.add(handler);
        }
    }

    final synchronized boolean isWaiting() {
        return this.waiting;
    }

    private void notifyHandlersInts(int what, int arg1, int arg2) {
        Handler handler;
        synchronized (MKCApplication.cacheLock) {
            Iterator localIterator = this.handlers.iterator();
            while (localIterator.hasNext()) {
                handler = (Handler) localIterator.next();
                if (handler != null) {
                    // Posts what, arg1 and arg2 to each handler; null entries are skipped.
                    handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
                }
            }
        }
    }

    private void notifyHandlersObject(int tId, Object data) {
        Handler handler;
        synchronized (MKCApplication.cacheLock) {
            Iterator localIterator = this.handlers.iterator();
            while (localIterator.hasNext()) {
                handler = (Handler) localIterator.next();
                if (handler != null) {
                    // Message fields: what 0, arg1 89892000, arg2 the thread id, obj the finished
                    // target or null for a general refresh.
                    handler.sendMessage(handler.obtainMessage(0, 89892000, tId, data));
                }
            }
        }
    }

    final void setCallback(FileListAdapter callback) {
        synchronized (MKCApplication.cacheLock) {
            this.callback = callback;
        }
    }

    final void addCallback(FileListAdapter callback) {
        synchronized (MKCApplication.cacheLock) {
            if (this.callbacks != null) {
                this.callbacks.add(callback);
            }
        }
    }

    /**
     * An adapter removed before run() ends gets no clearLoaderThread call at the finish.
     */
    final void removeCallback(FileListAdapter callback) {
        synchronized (MKCApplication.cacheLock) {
            if (this.callbacks != null) {
                this.callbacks.remove(callback);
            }
        }
    }

    /**
     * Each adapter's clearLoaderThread gets this thread, undoing the setLoaderThread call made at
     * the start.
     */
    private void notifyCallbacksFinished() {
        synchronized (MKCApplication.cacheLock) {
            if (this.callbacks != null) {
                for (Object callback : this.callbacks) {
                    FileListAdapter callbackReal = (FileListAdapter) callback;
                    if (callbackReal != null) {
                        callbackReal.clearLoaderThread(this);
                    }
                }
            }
        }
    }

    synchronized final void resumeWork() {
        // Parked loops notice within 200 ms.
        this.paused = false;
    }

    /**
     * Puts a request at the front, first dropping any earlier request for the same item (compared
     * by reference), so it moves up instead of appearing twice. Outside mode 1 the queue is capped
     * at 15 by dropping the last, oldest request; e.g. a 16th request removes the one at index 15.
     */
    public final synchronized void addItem(FileItem itemToAdd, ImageView ivView) {
        try {
            int index = -1;
            for (int a = 0; a < this.pendingItems.size(); a++) {
                if (((ThumbnailTarget) this.pendingItems.get(a)).cacheEntry == itemToAdd) {
                    index = a;
                    break;
                }
            }

            synchronized (lock) {
                if (index != -1) {
                    this.pendingItems.remove(index);
                }
                this.pendingItems.add(0, new ThumbnailTarget(itemToAdd, ivView));

                if (this.mode != 1) {
                    if (this.pendingItems.size() > 15) {
                        this.pendingItems.remove(this.pendingItems.size() - 1);
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.fatal("MKK", "addItemToList::Error: " + ex.getMessage());
        }
    }

    /**
     * Needed before start() for FTP and Dropbox sources, since run() stops if the needed client is
     * null; the SMB credentials are used for every SmbFile built afterward.
     */
    public final void setConnections(FTPClient ftpClient, FolderInfo connection, NtlmPasswordAuthentication smbContext, DropboxAPI dropboxApi) {
        this.ftpClient = ftpClient;
        this.connection = connection;
        this.smbContext = smbContext;
        this.dropboxApi = dropboxApi;
    }
}
