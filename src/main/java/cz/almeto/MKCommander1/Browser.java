/*
 * Builds and fills one file-browser pane on top of FileBrowserView: the clickable path bar,
 * per-folder view settings, synthetic directory entries for archives, and item lists from FTP and
 * SMB servers. parseDirPathButtons cuts the path into segments and calls addPathButton once per
 * segment, which decorates a button and tags it with a PathEntry for headerClickListener. The
 * static listing methods reset the shared counters and items, turn each remote entry into a
 * FileEntry, sort with FileComparator and append a history string. On every exit, including
 * failures, they send messageHandler a message carrying the pane's browserId.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.tasks.DeleteThread;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.TrafficStats;
import cz.almeto.SharedLibrary.browser.FileBrowserView;
import cz.almeto.SharedLibrary.browser.FileComparator;
import cz.almeto.SharedLibrary.browser.FolderInfo;
import cz.almeto.SharedLibrary.browser.FolderSizeService;
import cz.almeto.SharedLibrary.scan.ScanThread;

public final
class Browser extends FileBrowserView
{
    public  final byte rootMode   = 0;
    public  final byte kind       = 1;
    /**
     * Set by the constructor to the same panel that is handed to the superclass, kept here with
     * its MainPanel type.
     */
    MainPanel controller = null;
    public  ToolbarButtons   copyPasteBar;
    private GridView         gridView;
    public  LinearLayout     linearLayout;
    public  LinearLayout     copyPasteLayout;
    public  TextView         pathLabel;
    public  TextView         statusLabel;
    private Button           actionButton1;
    private Button           actionButton2;
    private Button           actionButton3;
    private Button           actionButton4;
    public  Button           pathButton1;
    public  HorizontalScrollView pathScroll;
    public  HorizontalScrollView pathScroll2;
    public  GestureDetector     gestureDetector;
    public  PaneTouchListener   adapter2;
    public  PaneTouchCallback       viewMenu;
    Browser      browser;
    public  FolderSizeService    sizeService;
    /**
     * The listing methods replace this list with a new one instead of clearing it in place, so any
     * reference taken earlier still points at the previous listing.
     */
    ArrayList        items        = new ArrayList<>();
    public  RowState            folderSettings = new RowState();
    public  RowState            defaultSettings = new RowState();
    public  FTPClient           ftpClient      = null;
    public  a.d.u        smbSession = null;
    public  FolderInfo        account = null;
    DeleteThread     actionTask   = null;
    ScanThread       busyDialog = null;
    FileSearchThread   pendingOperation    = null;
    public  CustomAlertDialog    dialog = null;
    public  CustomAlertDialog	  secondaryDialog = null;
    /**
     * Compared in this file against 0 (locked-folder buttons), 50 (archive path suffix), 11 and 12
     * (the storage types the FTP and SMB listings stamp) and 21 to 29 (isRemoteConnection).
     */
    public  byte                 mode;
    public  byte                 viewMode = 0;
    /**
     * MKCommander.addToHistory appends the location strings built at the end of each successful
     * remote listing.
     */
    public  ArrayList   history = new ArrayList<String>();
    public  boolean              initialized;
    public  byte                 filterMode  = 0;
    public  byte                 permaCalcSize = 0;
    public  byte                 selectionMode = 0;
    public  DropboxAPI		  dropboxApi;
    public  long                 pendingAction   = -1;
    public  long                 bytesTotal;
    public  long                 elapsedTime;
    /**
     * Used both as the folder that holds the ".mkc" settings file and as the path listed on the
     * remote server.
     */
    public  String               currentPath     = "/sdcard";
    /**
     * For remote panes it forms the host part of the request URL and of the history entry, placed
     * between the user name and currentPath.
     */
    public  String               archivePath     = "";
    public  String               pendingPath     = "";
    public  long                 scrollPosition  = 0;

    public
    Browser( String title, byte id, Context context, Activity activity, MainPanel parentPanel, Handler handler )
    {
        // The superclass constructor runs before any field initializer of this class, so the
        // listener fields below are still null while it executes.
        super(title, id, context, activity, parentPanel, handler);
        controller = parentPanel;
    }

    /**
     * Each listener receives this pane so it can reach the pane's fields. They are created once
     * per pane, and every path button shares headerClickListener and pathButtonLongClickListener.
     */
    View.OnLongClickListener gridLongClickListener  = new SelectModeLongClickListener(this);
    View.OnClickListener     clickListener          = new ClipboardActionClickListener(this);
    AdapterView.OnItemLongClickListener     itemLongClickListener  = new ItemContextMenuLongClickListener(this);
    View.OnCreateContextMenuListener        contextMenuListener    = new ItemContextMenuCreator(this);
    AdapterView.OnItemClickListener         itemClickListener2     = new ItemClickListener(this);
    View.OnClickListener     buttonClickListener2   = new BrowseClickListener(this);
    View.OnLongClickListener longClickListener      = new BrowseLongClickListener(this);
    View.OnClickListener     refreshClickListener   = new RowButtonClickListener(this);
    View.OnTouchListener   touchListener         = new ListTouchListener(this);
    View.OnClickListener backClickListener          = new SelectionBarClickListener(this);
    View.OnClickListener       newFolderClickListener = new PanelClickListener(this);
    View.OnClickListener	  headerClickListener  = new EntryClickListener(this);
    View.OnLongClickListener      pathButtonLongClickListener  = new EntryLongClickMenu(this);


    private void
    parseDirPathButtons(String path, String alias, int buttonSize, float textSize ) {
        // Index in path where the next segment begins; it moves past a matched storage root and
        // then past each slash.
        int zaklad = 0;
        boolean docasStr = false;
        ListItem rootItem2  = null;
        String lastDirName2 = null;
        cz.almeto.SharedLibrary.ListItem ListItem = null;
        try
        {
            // A path under a known storage root starts the bar with one icon button for the whole
            // root instead of one button per root segment.
            ListItem = StorageUtils.findByPath(MKCommander.storageRoots, path);
            if (ListItem != null)
            {
                String root = null;
                // Math.min keeps substring in range when path is shorter than the mount point. For
                // path "/mnt" and mount point "/mnt/sdcard" it compares "/mnt" with "/mnt/sdcard",
                // so there is no match and no exception.
                if ( path.substring(0, Math.min(path.length(), ListItem.mountPoint.length())).equals(ListItem.mountPoint)  )
                    root = ListItem.mountPoint;
                else if ( path.substring(0, Math.min(path.length(), ListItem.altMountPoint.length())).equals(ListItem.altMountPoint)  )
                    root = ListItem.altMountPoint;
                else if ( ListItem.otherPaths != null )
                {
                    // Used only when neither mount point is a prefix; the matching entry of
                    // otherPaths becomes the root.
                    int xy = cz.almeto.SharedLibrary.StorageUtils.indexOfPath(ListItem.otherPaths, path);
                    if ( xy != -1 ) // Nalezena cesta
                    {
                        root = (String) ListItem.otherPaths.get(xy);
                    }
                }
                if ( root != null ) // Nalezen root, odstranim jej z cesty
                {
                    // A null text gives an icon-only button whose target is the root itself.
                    addPathButton(null, root, null, buttonSize, textSize, ListItem.icon);
                    // Skips the root and the slash after it. For root "/mnt/sdcard" (11 chars),
                    // zaklad becomes 12; if path is exactly "/mnt/sdcard" then 12 > 11 and only
                    // the root button is shown.
                    zaklad = root.length() + 1;
                    if ( zaklad > path.length() )
                        return;
                }
            }
            else // Hledam zamcenou slozku
            {
                // Locked folders are checked only when no storage root matched, and they mark a
                // button only in mode 0.
                rootItem2 = cz.almeto.SharedLibrary.StorageUtils.findByPath(MKCommander.lockedFolders, path);
                if(rootItem2 != null && mode == 0)
                {
                    docasStr = true;
                    // Keeps the locked folder's last segment, e.g. "Private" from
                    // "/sdcard/Private", to find the segment that may carry the lock icon.
                    int hledaneLomitko2 = rootItem2.path.lastIndexOf("/");
                    lastDirName2 = rootItem2.path.substring(hledaneLomitko2 + 1);
                }
            }
        }
        catch ( final Exception ex )
        {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "parseDirPathButtons::Error1: " + ex.getMessage() );
            // After a failure no segment is matched as locked, while zaklad keeps whatever root
            // offset was already set.
            lastDirName2 = null;
        }

        try
        {
            // Each pass emits one button. Trace for "/sdcard/Music" with no root: slash at 0 gives
            // an empty text shown as "/"; the next slash at 7 gives "sdcard" with target
            // "/sdcard"; no further slash gives "Music" with target "/sdcard/Music" and ends the
            // loop.
            while( true )
            {
                int hledaneLomitko2 = path.indexOf("/", zaklad);
                boolean zaver = false;
                // With no slash left, the segment runs to the end of the path and the loop stops
                // after this button. A path of length 0 or 1 ends at once, so "/" yields a single
                // "/" button.
                if( hledaneLomitko2 < 0 || path.length() <= 1 )
                {
                    hledaneLomitko2 = path.length();
                    zaver = true;
                }
                String docasny_text = path.substring(zaklad, hledaneLomitko2);
                String fullpath = path.substring( 0, hledaneLomitko2 );
                // An empty segment only arises from a leading slash or an empty path, and becomes
                // the filesystem root button.
                if ( docasny_text.length() <= 0 )
                {
                    docasny_text = "/";
                    fullpath = "/";
                }

                // An alias is prefixed as "alias:" to every target. Without one, only the last
                // segment in mode 50 gets ":/" added, e.g. "/sdcard/a.zip" becomes
                // "/sdcard/a.zip:/".
                if ( alias != null && alias.length() > 0 )
                    fullpath = alias + ":" + fullpath;
                else if ( zaver && mode == 50 )
                    fullpath = fullpath + ":/";

                // The match ignores case and only chooses which item is passed on. addPathButton
                // still draws a lock only when the full target equals the item's path.
                if( docasStr && lastDirName2 != null && lastDirName2.equalsIgnoreCase(docasny_text))
                {
                    addPathButton(docasny_text, fullpath, rootItem2, buttonSize, textSize, null);
                }
                else
                {
                    addPathButton(docasny_text, fullpath, null, buttonSize, textSize, null);
                }
                // Moves past the slash just found so the next indexOf starts inside the following
                // segment.
                zaklad = hledaneLomitko2 + 1;
                if( zaver )
                    break;
            }
        }
        catch ( final Exception ex )
        { cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "parseDirPathButtons::Error2: " + ex.getMessage() ); }
    }


    private void
    addPathButton(String text, String dirpath, cz.almeto.SharedLibrary.ListItem ListItem, int buttonSize, float textSize, Bitmap pathBitmap )
    {
        // Inflated without a parent; linearLayout at the end becomes its parent.
        final Button button1 = (Button) ((LayoutInflater) appContext.getSystemService(appContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inf_dirpath_button, null);
        if ( text != null )
        {
            // The label size comes from the app-wide MKCommander.pathFontSize in dip, not from the
            // textSize argument, which only picks scale and weight below.
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MKCommander.pathFontSize);
            button1.setText(text);
        }

        Bitmap imageSeparator = BitmapFactory.decodeResource(getResources(),
                R.drawable.path_separator_black);

        BitmapDrawable bImageSeparator = new BitmapDrawable(imageSeparator);
        // The separator is 8 px wide and 2 px shorter than the button. It is placed on the right,
        // so it sits between this button and the next.
        bImageSeparator.setBounds(0, 0, 8,buttonSize-2);
        if ( pathBitmap != null )
        {
            BitmapDrawable bImagePath = new BitmapDrawable(pathBitmap);
            // A root icon is drawn as a square of buttonSize-2 on the left.
            bImagePath.setBounds(0, 0, buttonSize-2, buttonSize-2);
            button1.setCompoundDrawables(bImagePath, null, bImageSeparator, null);
        }
        else
        {
            // The lock icon appears only on the button whose target is exactly the locked folder's
            // path, never on its parents or children.
            if(ListItem != null && dirpath.equals(ListItem.path))
            {
                BitmapDrawable bImagePath;
                Bitmap lockImage;
                // The lock is half the icon size. With buttonSize 34 it is scaled to 16 x 16 px.
                int rozmer = (buttonSize-2) / 2;
                // lockState 0 selects the closed lock; any other value selects the open one.
                if ( ListItem.lockState == 0 )
                {
                    lockImage = BitmapFactory.decodeResource(getResources(),
                            R.drawable.lock);
                }
                else
                {
                    lockImage = BitmapFactory.decodeResource(getResources(),
                            R.drawable.lock_open);
                }
                lockImage = Bitmap.createScaledBitmap(lockImage, rozmer, rozmer, false);
                bImagePath = new BitmapDrawable(lockImage );
                bImagePath.setBounds(0, 0, rozmer, rozmer );
                button1.setCompoundDrawables(bImagePath, null, bImageSeparator, null);
            }
            else
                button1.setCompoundDrawables(null, null, bImageSeparator, null);
        }
        // Thresholds: above 2.0 gives 0.7 scale, above 1.0 up to 2.0 gives 0.8, 0 to 1.0 gives 0.9
        // bold, and a negative value gives 0.9 regular.
        if ( textSize >= 0 )
        {

            if (textSize > 2.0f)
            {
                button1.setTextScaleX(0.7f);
                button1.setTypeface(Typeface.DEFAULT);
            }
            else if (textSize > 1.0f)
            {
                button1.setTextScaleX(0.8f);
                button1.setTypeface(Typeface.DEFAULT);
            }
            else
            {
                button1.setTextScaleX(0.9f);
                button1.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        else
        {
            button1.setTextScaleX(0.9f);
            button1.setTypeface(Typeface.DEFAULT);
        }


        // The tag carries the target path and the optional locked item, so the shared click
        // listeners can tell the buttons apart.
        PathEntry pathEntry = new PathEntry(this, dirpath, ListItem);
        button1.setTag(pathEntry);
        button1.setOnClickListener(headerClickListener);
        // The long-click menu is attached only on API level 11 and above.
        if ( Build.VERSION.SDK_INT >= 11 )
            button1.setOnLongClickListener(pathButtonLongClickListener);
        // Buttons are appended in call order, so the root icon and segments appear left to right.
        linearLayout.addView(button1);
    }

    /**
     * Metoda pro načtení nastavení pro daný adresář. Pokud soubor s nastavením neexistuje, tak použiju globální nasatvení. Pokud existuje, tak vezmu nastavení
     * z tohoto souboru
     */
    private void
    loadFolderSettings( boolean globalSettings, RowState folderSettings, RowState defaultSettings )
    {
        File saveFile;
        String fName = ".mkc";
        // The settings file lives inside the folder being shown, so every folder can carry its
        // own.
        saveFile = new File(currentPath, fName);
        BufferedReader reader = null;
        FileReader fileReader = null;
        try{
            // Nastavi globalni hodnoty
            if ( globalSettings == true )
            {
                // defaultSettings is filled from the pane's current values before the file is
                // opened, so it is set even when the file is missing.
                defaultSettings.setLayout(viewMode);
                defaultSettings.setSortBy(sortBy);
                defaultSettings.setSortByDir(sortDirection);
                defaultSettings.setFullScreen(MKCommander.fullScreen);
                defaultSettings.setPanes(MKCommander.dualPanePortrait, MKCommander.dualPaneLandscape);
                defaultSettings.setThumbs(MKCommander.showThumbnails[browserId]);
            }
            // A missing or unreadable file throws here and goes to the catch, leaving
            // folderSettings untouched apart from changes.
            fileReader = new FileReader(saveFile);
            reader = new BufferedReader( fileReader );
            String docasny = null;
            while ( (docasny = reader.readLine() ) != null)
            {
                // Each line is "Key=Value", e.g. "SortBy=2". FullScreen and SinglePan act on the
                // key alone and ignore any value. Unknown keys are skipped.
                String split[] = docasny.split("=");
                if (split[0].equals("Layout"))
                    folderSettings.setLayout(Byte.valueOf(split[1]).byteValue());
                if (split[0].equals("SortBy"))
                    folderSettings.setSortBy(Byte.valueOf(split[1]));
                if (split[0].equals("SortByDir"))
                    folderSettings.setSortByDir(Byte.valueOf(split[1]));
                if (split[0].equals("FullScreen"))
                    folderSettings.setFullScreen((byte)1);
                if ( split[0].equals("SinglePan"))
                    folderSettings.setPanes((byte) 0, (byte) 0);
                if( split[0].equals("Thumbs"))
                    folderSettings.setThumbs(Byte.valueOf(split[1]));
            }
        }
        catch ( final Exception ex1 )
        {
            // Any failure, including a missing file, leaves folderSettings.changes at 0.
            folderSettings.changes = 0;
            String org = ex1.getMessage();
            if ( org != null )
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "LoadFolderSettings::Error: " + org);
            else
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "LoadFolderSettings::Unspecified error" );
        }
        finally
        {
            // Each close has its own try, so a failure closing the reader still lets the
            // FileReader close.
            try
            {
                reader.close();
            }
            catch ( final Exception exs1 )
            { cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "LoadFolderSettings::Error: " + exs1.getMessage()); }
            try
            {
                fileReader.close();
            }
            catch ( final Exception exs2 )
            { cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "LoadFolderSettings::Error: " + exs2.getMessage()); }
        }
    }


    private FileEntry buildZipItem(String entryName, ZipEntry zipEntry, String basePath )
    {
        FileEntry tile = new FileEntry();
        // Without a real entry, one is made for the directory. basePath "/docs" and entryName
        // "img" give "docs/img/"; basePath "/" is too short to copy and gives "img/".
        if(zipEntry == null)
        {
            String newPath = "";
            if(basePath.length() > 1 && basePath.charAt(0) == '/')
            {
                newPath = basePath.substring(1, basePath.length());
                if(!newPath.endsWith("/"))
                    newPath += "/";
            }
            newPath += entryName;
            if(!newPath.endsWith("/"))
                newPath += "/";
            zipEntry = new ZipEntry( newPath );
        }
        tile.zipEntry = zipEntry;
        // Every item built here is a directory; folderCount grows by one per call.
        tile.isDirectory = true;
        tile.flags |= FileEntry.FLAG_DIRECTORY;
        tile.setName(entryName);
        // Storage type 50 matches the mode that gets the ":/" suffix in the path bar.
        tile.setStorageType((byte) 50);
        folderCount++;
        if ( permaCalcSize == 1 )
        {
            TrafficStats stats = new TrafficStats();
            String srcFile = basePath;
            if(srcFile.endsWith("/") == false)
                srcFile += "/";
            srcFile += entryName;
            // Long.MIN_VALUE is the same size given to directories in the FTP and SMB listings.
            // Here it is also used when the stats are partial and sizeDisplayMode is 1.
            if(stats.partial && MKCommander.sizeDisplayMode == 1)
                tile.size = Long.MIN_VALUE;
            else
                tile.size = stats.size;
            tile.sizeOnDisk = stats.sizeOnDisk;
            tile.dirCount = stats.dirCount;
            tile.fileCount = stats.fileCount;
            tile.itemCount = stats.fileCount + stats.dirCount;
            // Only positive sizes are added to the pane's totalSize.
            if(stats.size > 0)
                totalSize += stats.size;
        }
        else
            tile.size = Long.MIN_VALUE;
        tile.setPermissions( (short) 6 );
        return tile;
    }

    /**
     * Linear scan returning the first item whose name matches exactly and case-sensitively, or
     * null. Every element must be a FileEntry or the cast throws.
     */
    private static FileEntry findItemByName(ArrayList items, String name)
    {
        for ( int i = 0; i < items.size(); i++ )
        {
            FileEntry tile = (FileEntry) items.get(i);
            if(tile.getName().equals(name))
                return tile;
        }
        return null;
    }

    static void getSouborsFromFTP( Browser pane, String obj )
    {
        try
        {
            // A running busyDialog gets state Integer.MAX_VALUE and is dropped before the new
            // listing starts. An IOException from the client call that follows is ignored so
            // listing can go on.
            if ( pane.busyDialog != null )
            {
                pane.busyDialog.state = Integer.MAX_VALUE;
                pane.busyDialog = null;
                try
                {
                    pane.ftpClient.E();
                }
                catch ( IOException ex )
                {
                    // chybu ignoruji
                }
            }
            // Counters and selection are reset first, so a listing that fails part way leaves
            // zeros rather than the previous folder's totals.
            pane.fileCount = 0L;
            pane.folderCount = 0L;
            pane.selectedFolderCount = 0L;
            pane.selectedFileCount = 0L;
            pane.totalSize = 0L;
            pane.items = new ArrayList<>();
            pane.items.clear();
            pane.selectedItems.clear();
            // The connection is checked right before listFiles, which lists the remote
            // currentPath.
            MKCommander.checkFtpConnection(pane.ftpClient, pane.account, "getSouborsFromFTP");
            FTPFile[] files = pane.ftpClient.listFiles(pane.currentPath);
            // A null result is logged and reported with arg1 66667 and obj -1. The loop guard then
            // skips all entries, so only the parent entry can remain.
            if ( files == null )
            {
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
                        pane.appContext.getString(R.string.cant_get_directory_content_));
                pane.messageHandler.sendMessage(pane.messageHandler.obtainMessage(-1, 66667, pane.browserId, Integer.valueOf(-1)));
            }
            // The parent entry is added for any non-empty path, including "/", and is then sorted
            // with the other items.
            if ( pane.currentPath.length() > 0 )
                pane.items.add((FileEntry) FileEntry.createParentEntry((byte) 11));
            for ( int i = 0; files != null && i < files.length; i++ )
            {
                FileEntry tile = new FileEntry();
                String name = files[i].getName();
                if ( files[i].isDirectory() )
                {
                    tile.isDirectory = true;
                    tile.flags |= FileEntry.FLAG_DIRECTORY;
                    pane.folderCount += 1L;
                    // Directories get no size and are not added to totalSize; only files count
                    // toward fileCount and totalSize.
                    tile.size = Long.MIN_VALUE;
                }
                else
                {
                    tile.isDirectory = false;
                    tile.flags |= FileEntry.FLAG_FILE;
                    tile.size = files[i].getSize();
                    pane.fileCount += 1L;
                    pane.totalSize += files[i].getSize();
                }
                tile.setName(name);
                tile.setStorageType((byte) 11);
                tile.setLastModified(files[i].getTimestamp().getTime().getTime());
                tile.ftpFile = files[i];
                byte permissions;
                // In Apache Commons Net FTPFile, access 0 is the user and permission 0 and 1 are
                // read and write, so only the owner's read and write bits are copied.
                if ( files[i].hasPermission(0, 0) )
                    permissions = (byte) FileEntry.PERM_READ;
                else
                    permissions = 0;
                if ( files[i].hasPermission(0, 1) )
                    permissions |= FileEntry.PERM_WRITE;
                tile.setPermissions((short) permissions);
                pane.items.add(tile);
            }
            // Sorting happens after the parent entry and all tiles are added, using the pane's
            // current sortBy and sortDirection.
            Collections.sort(pane.items, new FileComparator(pane.sortBy, pane.sortDirection));
            MKCommander.addToHistory(pane.history, "ftp://" + pane.account.userName + "@" + pane.archivePath + ":" + pane.currentPath);
        }
        catch ( final Exception ex )
        {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKC", "getSouborsFromFTP::" + ex.getMessage());
            // The error task is posted to the handler, and the return does not skip the finally
            // block, so the completion message below is sent as well.
            pane.messageHandler.post(new FtpListingErrorTask(pane));
            return;
        }
        finally
        {
            // Sent on every exit path with arg1 66666 and arg2 browserId. obj carries the caller's
            // string only when it is non-empty, otherwise null.
            Message message = Message.obtain();
            message.arg1 = 66666;
            message.arg2 = pane.browserId;
            if ( obj != null && obj.length() > 0 )
                message.obj = obj;
            else
                message.obj = null;
            pane.messageHandler.sendMessage(message);
        }
    }

    public static boolean
    isRemoteConnection( final Browser pane )
    {
        // A null pane counts as not remote. Modes 21 to 29 count, as do 11 and 12, the storage
        // types the FTP and SMB listings stamp.
        if( pane == null )
            return false;
        else
            return (( pane.mode > 20 && pane.mode < 30 ) || pane.mode == 11
                    || pane.mode == 12 );
    }

    static void getSouborsFromSMB( Browser pane, String obj )
    {
        try
        {
            // Unlike the FTP variant, the busyDialog is only marked and dropped; no client call
            // follows.
            if ( pane.busyDialog != null )
            {
                pane.busyDialog.state = Integer.MAX_VALUE;
                pane.busyDialog = null;
            }
            pane.fileCount = 0L;
            pane.folderCount = 0L;
            pane.selectedFolderCount = 0L;
            pane.selectedFileCount = 0L;
            pane.totalSize = 0L;
            pane.items = new ArrayList<>();
            pane.items.clear();
            pane.selectedItems.clear();
            String url = "smb://" + pane.archivePath + pane.currentPath;
            String dirUrl = !url.endsWith("/") ? url + "/" : url;
            a.d.be[] files = new a.d.be(dirUrl, pane.smbSession).l();
            if ( files == null )
            {
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
                        pane.appContext.getString(R.string.cant_get_directory_content_));
                // Reported the same way as a failed FTP listing: arg1 66667 and obj -1, then only
                // the parent entry can be added.
                pane.messageHandler.sendMessage(pane.messageHandler.obtainMessage(-1, 66667, pane.browserId, Integer.valueOf(-1)));
            }
            if ( pane.currentPath.length() > 0 )
                pane.items.add((FileEntry) FileEntry.createParentEntry((byte) 12));
            for ( int i = 0; files != null && i < files.length; i++ )
            {
                FileEntry tile = new FileEntry();
                String name = files[i].d();
                // A trailing slash is cut from the name, so "docs/" is stored as "docs".
                if ( name.endsWith("/") )
                    name = name.substring(0, name.length() - 1);
                if ( files[i].j() )
                {
                    tile.isDirectory = true;
                    tile.flags |= FileEntry.FLAG_DIRECTORY;
                    pane.folderCount += 1L;
                    tile.size = Long.MIN_VALUE;
                }
                else
                {
                    tile.isDirectory = false;
                    tile.flags |= FileEntry.FLAG_FILE;
                    tile.size = files[i].n();
                    pane.fileCount += 1L;
                    pane.totalSize += files[i].n();
                }
                tile.setName(name);
                tile.setStorageType((byte) 12);
                short permissions;
                if ( files[i].h() )
                    permissions = (short) FileEntry.PERM_READ;
                else
                    permissions = 0;
                if ( files[i].i() )
                    permissions |= FileEntry.PERM_WRITE;
                tile.setLastModified(files[i].getLastModified());
                tile.smbFile = files[i];
                tile.setPermissions(permissions);
                pane.items.add(tile);
            }
            // With permaCalcSize 1, a size task is started over this same items list, with the
            // pane's id, path, archivePath and mode, before the list is sorted.
            if ( pane.permaCalcSize == 1 )
                pane.sizeService.createTask(pane.browserId, pane.items, -1, null, pane.currentPath, pane.archivePath, pane.mode, null, 1).start();
            Collections.sort(pane.items, new FileComparator(pane.sortBy, pane.sortDirection));
            MKCommander.addToHistory(pane.history, "smb://" + pane.smbSession.c() + "@" + pane.archivePath + ":" + pane.currentPath);
        }
        catch ( final Exception ex )
        {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKC", "getSouborsFromSMB::" + ex.getMessage());
            // As in the FTP listing, the finally block still sends the completion message after
            // this error task is posted.
            pane.messageHandler.post(new SmbListingErrorTask(pane));
            return;
        }
        finally
        {
            Message message = Message.obtain();
            message.arg1 = 66666;
            message.arg2 = pane.browserId;
            if ( obj != null && obj.length() > 0 )
                message.obj = obj;
            else
                message.obj = null;
            pane.messageHandler.sendMessage(message);
        }
    }
}
