/*
 * Builds and fills one file-browser pane on top of FileBrowserView: the clickable path bar,
 * per-folder view settings, synthetic directory entries for archives, and item lists from FTP and
 * SMB servers. parseDirPathButtons cuts the path into segments and calls addPathButton once per
 * segment, which decorates a button and tags it with a PathEntry for headerClickListener. The
 * static listing methods reset the shared counters and items, turn each remote entry into a
 * FileEntry, sort with FileComparator and append a history string. On every exit, including
 * failures, they send handler a message carrying the pane's browserId.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.adapter.FileListAdapter;
import cz.almeto.MKCommander1.threads.DeleteThread;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.ScanStats;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.filelist.RowHolder;
import cz.almeto.SharedLibrary.scan.ScanThread;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * One pane of the commander, built on FileBrowserView. Its fields hold the pane's navigation state
 * and its links to the partner pane and the controller; createDialog reads them when it fills
 * dialogs.
 *
 * A single panel instance; the fields below hold its view state, its pending worker threads and
 * links to the controller and the opposite panel.
 *
 * A file panel: keeps the panel's mode and current path, builds the context menu
 * for a list item and opens folders, archives and files picked in the list.
 *
 * Most methods branch on `mode`: `onPathChanged` sets 0 for a local folder and 50 for an archive,
 * while 11, 12 and 21 pair with the ftp, smb and dropbox prefixes in the path label, and
 * `onItemsSelected` produces 6 to 10.
 */
public final
class Browser extends FileBrowserView
{
    public  final byte rootMode   = 0;
    public  final byte kind       = 1;
    /**
     * Set by the constructor to the same panel that is handed to the superclass, kept here with
     * its MainPanel type.
     *
     * Owning controller. createDialog reads its cachedDir clipboard snapshot for paste-style
     * transfers and its activePanel.
     *
	 * Its cachedDir decides whether the paste buttons are enabled; it must not be null when
	 * initViews runs.
     *
     * Shared with the opposite panel: copyThread and openThread hold the running copy/move
     * and open-file operations, which are cleared when their completion message is handled.
     *
   * Gives access to the shared clipboard and to mainActivity, whose toolbar button states are
   * updated after the thumbnail and permanent-size toggles.
     */
    MainPanel controller = null;
    /**
	 * Holds the toolbar's image buttons under its own field names: topButton is the up button,
	 * bottomButton cancel, leftButton select, rightButton copy, backButton cut, upButton delete,
	 * homeButton paste and downButton zip.
     */
    public  ToolbarButtons   copyPasteBar;
    /**
	 * Grid view shown for view modes 4 to 7; the inherited listView serves modes 0 to 3, and
	 * recreateAdapter keeps exactly one of them visible.
     */
    private GridView         gridView;
    public  LinearLayout     linearLayout;
    public  LinearLayout     copyPasteLayout;
    public  TextView         pathLabel;
    public  TextView         statusLabel;
    /**
	 * clipboardButton is the clipboard button in the path bar, hidden at start. statusCountButton to
	 * statusFreeButton are assigned only in the wide layout and stay null otherwise.
     *
   * Shows how many items the clipboard holds once a cut or copy is made.
     */
    private Button           clipboardButton;
    private Button           statusCountButton;
    private Button           statusSelectionButton;
    private Button           statusFreeButton;
    public  Button           pathButton;
    public  HorizontalScrollView pathScroll;
    public  HorizontalScrollView selectionBarScroll;
    public  GestureDetector     gestureDetector;
    public  PaneTouchListener   paneTouchListener;
    public  PaneTouchCallback       viewMenu;
    Browser      browser;
    public  ViewFactory    listener;
    /**
     * The listing methods replace this list with a new one instead of clearing it in place, so any
     * reference taken earlier still points at the previous listing.
     *
	 * Replaced with a new list on every load, so anything still holding the old list keeps the
	 * previous contents.
     *
     * Entries loaded by the directory reader; copied into the adapter when the refresh case runs,
     * and left untouched when it is null or empty.
     */
    ArrayList        items        = new ArrayList<>();
    /**
	 * Both are created fresh on every initViews call.
     */
    public  RowState            folderSettings = new RowState();
    /**
     * Its changes bitmask carries one-shot flags (1, 8, 16, 32) that the refresh case applies and
     * then clears with clearFlags.
     */
    public  RowState            defaultSettings = new RowState();
    public  FTPClient           ftpClient      = null;
    public  NtlmPasswordAuthentication        smbSession = null;
    public  FolderInfo        account = null;
    /**
     * Set while a delete runs; the delete-finished case dismisses its dialog and then clears it,
     * so a repeated finish message is logged and ignored.
     */
    DeleteThread     deleteTask   = null;
    /**
	 * Set by startTask; each loader sets its cancelFlag to Integer.MAX_VALUE and drops the
	 * reference before reloading.
     *
   * menuChoice treats a non-null value as a size count already running, and shows a toast instead
   * of calling startTask again.
     */
    ScanThread       sizeThread = null;
    /**
     * Search thread whose results the search-finished case sorts into the adapter; its results and
     * the field itself are then nulled.
     */
    FileSearchThread   pendingOperation    = null;
    /**
     * Holds the most recently created working, deleting, searching or reading dialog (ids 50001,
     * 50002, 50003, 50025, 50026 and 50056). Each such creation overwrites the reference, so only
     * the last one stays reachable through this field.
     *
     * Dialog whose message text the 66681 and 444466702 cases replace; the sort-finished case
     * dismisses it and sets it to null.
     */
    public  CustomAlertDialog    dialog = null;
    public  CustomAlertDialog	  secondaryDialog = null;
    /**
     * Compared in this file against 0 (locked-folder buttons), 50 (archive path suffix), 11 and 12
     * (the storage types the FTP and SMB listings stamp) and 21 to 29 (isRemoteConnection).
     *
	 * Value 50 disables cut and delete, values above 6 disable zip, and the value also takes part
	 * in the paste checks done by codeForDropbox and codeForArchive.
     *
     * Checked for 0 in the unmount case; set to 6 or 8 from the search thread's sourceType once a
     * search completes.
     *
   * Read by both populateMenu and openListItem; openListItem sets it to 50 when a zip file is
   * entered.
     *
	 * Kept in step with `currentPath` and `archivePath`; `onPathChanged` assigns all three before
	 * starting the local or archive load thread.
     *
    * Source selector: 11 FTP, 12 SMB, 21 Dropbox and 0 after any quit; values 6 to 10 make
    * navigateUp jump to the first history entry instead of climbing.
     */
  // 0 - local storage, 11 - FTP, 12 - SMB, 21 - Dropbox, 50 - archive
    public  byte                 mode;
    /**
     * Index into the eight names of the layout dialog, 0 to 7. The layout list shows the row at
     * this index as checked.
     *
	 * Last mode passed to recreateAdapter, 0 to 7.
     *
     * Values below 4 address listView and 4 or more address gridView when the scroll position is
     * restored.
     *
   * Compared against 3 in the grid/list toggle to decide which adapter kind to rebuild with.
     */
    public  byte                 viewMode = 0;
    /**
     * MKCommander.addToHistory appends the location strings built at the end of each successful
     * remote listing.
     *
     * Visited paths. The history dialog and the long-click media dialog hand this list straight to
     * their adapters, so both show whatever the list holds when they are built.
     *
	 * In modes 6 to 10 its first element replaces `currentPath` in the path label, with "/" used
	 * when it is null or empty.
     *
    * Only the entry at index 0 is read here, as navigateUp's target in modes 6 to 10; an empty or
    * null list falls back to "/".
     */
    public  ArrayList   history = new ArrayList<String>();
    /**
	 * Set true only as the last step of initViews.
     *
     * Guards the button-state updates in onStatusChanged and the status refresh at the end of a
     * directory reload; while false, those updates are skipped.
     *
	 * Until this is true, `setBarVisible` only toggles visibility and leaves the copy/paste
	 * buttons alone.
     *
   * updateCopyPasteButtons(1) is only called on panels where this is true.
     */
    public  boolean              initialized;
    /**
   * Cleared for both panels by the stAnLbtn button.
     */
    public  byte                 filterMode  = 0;
    /**
   * 0 or 1, switched by tbPermaCalcSize. Switching it on also starts a size count if none is
   * running.
     */
    public  byte                 permaCalcSize = 0;
    public  byte                 selectionMode = 0;
    public  DropboxAPI		  dropboxApi;
    /**
	 * Code armed by the selection bar: 5, 6, 8, or (index << 16) | 9, where the low 16 bits hold
	 * the code and the upper bits hold the first tapped index.
     */
    public  long                 pendingAction   = -1;
    /**
	 * Set from StatFs by loadLocalFolder, or -1 in both this and bytesFree when StatFs throws.
     */
    public  long                 bytesTotal;
    public  long                 elapsedTime;
    /**
     * Used both as the folder that holds the ".mkc" settings file and as the path listed on the
     * remote server.
     *
     * Directory the pane shows. It is the source path for non-clipboard transfers, the fallback
     * parent directory in the permission dialog and the input of the path-switch dialog.
     *
   * openListItem sets this before starting the loader and puts the old value back when the
   * directory check fails.
     *
   * The folder the panel shows. It is the base for every path built below, and it is set to "/"
   * when an archive is opened.
     */
    public  String               currentPath     = "/sdcard";
    /**
     * For remote panes it forms the host part of the request URL and of the history entry, placed
     * between the user name and currentPath.
     *
	 * Path of the zip file that loadZipFolder opens; in that mode currentPath is the folder inside
	 * the archive.
     *
     * Compared by string with copyThread.zipPath; an exact match marks the operation as working
     * inside the archive this panel shows.
     *
   * Full path of the zip entered through openListItem; currentPath is reset to "/" at the same
   * moment.
     *
	 * In mode 50 this holds the archive file path, while the ftp and smb path labels put it after
	 * the "@" as the host.
     */
    public  String               archivePath     = "";
    public  String               pendingPath     = "";
    public  long                 scrollPosition  = 0;
    /**
     * The partner pane. When it is null, the sort dialog hides its set-for-both-panels checkbox
     * and the layout dialog never creates one.
     *
     * Opposite panel, reloaded whenever an operation's source or target matches its currentPath;
     * every use is null-checked.
     *
   * Opposite panel; its mode decides whether the copy-to, move-to and zip-to entries appear, and
   * none of them appear while it is null.
     *
   * Null when only one panel is shown. Copy and move refuse to run without it, and several toggles
   * mirror their state into it.
     *
    * Mirrored by resetState so both panes hide and refresh their copy/paste buttons
    * together; may be null.
     */
	Browser otherPanel;
	public long bytesFree;
    /**
	 * Copied from MKCommander.fullScreenMode in initViews; value 1 selects the plain cancel icon,
	 * any other value the pink one.
     *
     * A positive value forces button state 2 even with an empty selection; onStatusChanged sets it
     * to 1 when it reveals the path bar.
     *
   * 1 while the selection bar is shown. Select-all and select-this set it before marking items.
     */
	public byte fullScreenMode;
	private static final String LIB_LOG_TAG = "MKK";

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
    /**
	 * gridLongClickListener goes on the select toolbar button and clickListener on every
	 * copy/paste toolbar button.
     */
    View.OnLongClickListener gridLongClickListener  = new SelectModeLongClickListener(this);
    View.OnClickListener     clickListener          = new ClipboardActionClickListener(this);
    /**
	 * Both item listeners are shared by the list and the grid, so switching view mode keeps the
	 * same item behaviour.
     */
    AdapterView.OnItemLongClickListener     itemLongClickListener  = new ItemContextMenuLongClickListener(this);
    View.OnCreateContextMenuListener        contextMenuListener    = new ItemContextMenuCreator(this);
    AdapterView.OnItemClickListener         itemClickListener2     = new ItemClickListener(this);
    /**
	 * Click and long-click handlers for the path label.
     */
    View.OnClickListener     pathLabelClickListener   = new BrowseClickListener(this);
    View.OnLongClickListener longClickListener      = new BrowseLongClickListener(this);
    /**
	 * Passed to every adapter built by recreateAdapter.
     */
    View.OnClickListener     refreshClickListener   = new RowButtonClickListener(this);
    View.OnTouchListener   touchListener         = new ListTouchListener(this);
    /**
	 * Shared by the five selection-bar buttons, which tell the panel apart by the browserId tag.
     */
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
            ListItem = StorageUtils.findMountFor(MKCommander.storageRoots, path);
            if (ListItem != null)
            {
                String root = null;
                // Math.min keeps substring in range when path is shorter than the mount point. For
                // path "/mnt" and mount point "/mnt/sdcard" it compares "/mnt" with "/mnt/sdcard",
                // so there is no match and no exception.
                if ( path.substring(0, Math.min(path.length(), ListItem.path.length())).equals(ListItem.path)  )
                    root = ListItem.path;
                else if ( path.substring(0, Math.min(path.length(), ListItem.shortPath.length())).equals(ListItem.shortPath)  )
                    root = ListItem.shortPath;
                else if ( ListItem.aliases != null )
                {
                    // Used only when neither mount point is a prefix; the matching entry of
                    // ListItem.aliases becomes the root.
                    int xy = cz.almeto.SharedLibrary.StorageUtils.indexOfPathPrefix(ListItem.aliases, path);
                    if ( xy != -1 ) // Nalezena cesta
                    {
                        root = (String) ListItem.aliases.get(xy);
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
                rootItem2 = cz.almeto.SharedLibrary.StorageUtils.findMountFor(MKCommander.lockedFolders, path);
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
                // rwState 0 selects the closed lock; any other value selects the open one.
                if ( ListItem.rwState == 0 )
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
                defaultSettings.setPrimary(viewMode);
                defaultSettings.setSecondary(sortField);
                defaultSettings.setTertiary(sortDirection);
                defaultSettings.setQuaternary(MKCommander.fullScreenMode);
                defaultSettings.setRange(MKCommander.portraitDualMode, MKCommander.landscapeDualMode);
                defaultSettings.setExtra(MKCommander.panelPreviewEnabled[browserId]);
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
                    folderSettings.setPrimary(Byte.valueOf(split[1]).byteValue());
                if (split[0].equals("SortBy"))
                    folderSettings.setSecondary(Byte.valueOf(split[1]));
                if (split[0].equals("SortByDir"))
                    folderSettings.setTertiary(Byte.valueOf(split[1]));
                if (split[0].equals("FullScreen"))
                    folderSettings.setQuaternary((byte)1);
                if ( split[0].equals("SinglePan"))
                    folderSettings.setRange((byte) 0, (byte) 0);
                if( split[0].equals("Thumbs"))
                    folderSettings.setExtra(Byte.valueOf(split[1]));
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
        tile.isFolder = true;
        tile.flags |= FileEntry.typeFolder;
        tile.setName(entryName);
        // Storage type 50 matches the mode that gets the ":/" suffix in the path bar.
        tile.setFileType((byte) 50);
        folderCount++;
        if ( permaCalcSize == 1 )
        {
            ScanStats stats = new ScanStats();
            String srcFile = basePath;
            if(srcFile.endsWith("/") == false)
                srcFile += "/";
            srcFile += entryName;
            // Long.MIN_VALUE is the same size given to directories in the FTP and SMB listings.
            // Here it is also used when the stats are partial and sizeDisplayMode is 1.
            if(stats.incomplete && MKCommander.sizeDisplayMode == 1)
                tile.size = Long.MIN_VALUE;
            else
                tile.size = stats.totalBytes;
            tile.accessed = stats.compressedBytes;
            tile.position = stats.folderCount;
            tile.fileCount = stats.fileCount;
            tile.childCount = stats.fileCount + stats.folderCount;
            // Only positive sizes are added to the pane's totalSize.
            if(stats.totalBytes > 0)
                totalSize += stats.totalBytes;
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
            // A running sizeThread gets state Integer.MAX_VALUE and is dropped before the new
            // listing starts. An IOException from the client call that follows is ignored so
            // listing can go on.
            if ( pane.sizeThread != null )
            {
                pane.sizeThread.cancelFlag = Integer.MAX_VALUE;
                pane.sizeThread = null;
                try
                {
                    pane.ftpClient.abort();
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
            pane.selectedCount = 0L;
            pane.selectedSize = 0L;
            pane.totalSize = 0L;
            pane.items = new ArrayList<>();
            pane.items.clear();
            pane.disabledItems.clear();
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
                pane.handler.sendMessage(pane.handler.obtainMessage(-1, 66667, pane.browserId, Integer.valueOf(-1)));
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
                    tile.isFolder = true;
                    tile.flags |= FileEntry.typeFolder;
                    pane.folderCount += 1L;
                    // Directories get no size and are not added to totalSize; only files count
                    // toward fileCount and totalSize.
                    tile.size = Long.MIN_VALUE;
                }
                else
                {
                    tile.isFolder = false;
                    tile.flags |= FileEntry.typeFile;
                    tile.size = files[i].getSize();
                    pane.fileCount += 1L;
                    pane.totalSize += files[i].getSize();
                }
                tile.setName(name);
                tile.setFileType((byte) 11);
                tile.setModified(files[i].getTimestamp().getTime().getTime());
                tile.ftpFile = files[i];
                byte permissions;
                // In Apache Commons Net FTPFile, access 0 is the user and permission 0 and 1 are
                // read and write, so only the owner's read and write bits are copied.
                if ( files[i].hasPermission(0, 0) )
                    permissions = (byte) FileEntry.permOtherRead;
                else
                    permissions = 0;
                if ( files[i].hasPermission(0, 1) )
                    permissions |= FileEntry.permOtherWrite;
                tile.setPermissions((short) permissions);
                pane.items.add(tile);
            }
            // Sorting happens after the parent entry and all tiles are added, using the pane's
            // current sortField and sortDirection.
            Collections.sort(pane.items, new EntryComparator(pane.sortField, pane.sortDirection));
            MKCommander.addToHistory(pane.history, "ftp://" + pane.account.extra + "@" + pane.archivePath + ":" + pane.currentPath);
        }
        catch ( final Exception ex )
        {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKC", "getSouborsFromFTP::" + ex.getMessage());
            // The error task is posted to the handler, and the return does not skip the finally
            // block, so the completion message below is sent as well.
            pane.handler.post(new ListDirErrorNotifier(pane));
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
            pane.handler.sendMessage(message);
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
            // Unlike the FTP variant, the sizeThread is only marked and dropped; no client call
            // follows.
            if ( pane.sizeThread != null )
            {
                pane.sizeThread.cancelFlag = Integer.MAX_VALUE;
                pane.sizeThread = null;
            }
            pane.fileCount = 0L;
            pane.folderCount = 0L;
            pane.selectedCount = 0L;
            pane.selectedSize = 0L;
            pane.totalSize = 0L;
            pane.items = new ArrayList<>();
            pane.items.clear();
            pane.disabledItems.clear();
            String url = "smb://" + pane.archivePath + pane.currentPath;
            String dirUrl = !url.endsWith("/") ? url + "/" : url;
            SmbFile[] files = new SmbFile(dirUrl, pane.smbSession).listFiles();
            if ( files == null )
            {
                cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
                        pane.appContext.getString(R.string.cant_get_directory_content_));
                // Reported the same way as a failed FTP listing: arg1 66667 and obj -1, then only
                // the parent entry can be added.
                pane.handler.sendMessage(pane.handler.obtainMessage(-1, 66667, pane.browserId, Integer.valueOf(-1)));
            }
            if ( pane.currentPath.length() > 0 )
                pane.items.add((FileEntry) FileEntry.createParentEntry((byte) 12));
            for ( int i = 0; files != null && i < files.length; i++ )
            {
                FileEntry tile = new FileEntry();
                String name = files[i].getName();
                // A trailing slash is cut from the name, so "docs/" is stored as "docs".
                if ( name.endsWith("/") )
                    name = name.substring(0, name.length() - 1);
                if ( files[i].isDirectory() )
                {
                    tile.isFolder = true;
                    tile.flags |= FileEntry.typeFolder;
                    pane.folderCount += 1L;
                    tile.size = Long.MIN_VALUE;
                }
                else
                {
                    tile.isFolder = false;
                    tile.flags |= FileEntry.typeFile;
                    tile.size = files[i].length();
                    pane.fileCount += 1L;
                    pane.totalSize += files[i].length();
                }
                tile.setName(name);
                tile.setFileType((byte) 12);
                short permissions;
                if ( files[i].canRead() )
                    permissions = (short) FileEntry.permOtherRead;
                else
                    permissions = 0;
                if ( files[i].canWrite() )
                    permissions |= FileEntry.permOtherWrite;
                tile.setModified(files[i].getLastModified());
                tile.remoteFile = files[i];
                tile.setPermissions(permissions);
                pane.items.add(tile);
            }
            // With permaCalcSize 1, a size task is run inline over this same items list, with the
            // pane's id, path, archivePath and mode, before the list is sorted.
            if ( pane.permaCalcSize == 1 )
                pane.listener.createView(pane.browserId, pane.items, -1, null, pane.currentPath, pane.archivePath, pane.mode, null, 1).scanList();
            Collections.sort(pane.items, new EntryComparator(pane.sortField, pane.sortDirection));
            MKCommander.addToHistory(pane.history, "smb://" + pane.smbSession.getUsername() + "@" + pane.archivePath + ":" + pane.currentPath);
        }
        catch ( final Exception ex )
        {
            cz.almeto.SharedLibrary.AppLogger.fatal("MKC", "getSouborsFromSMB::" + ex.getMessage());
            // As in the FTP listing, the finally block still sends the completion message after
            // this error task is posted.
            pane.handler.post(new ListDirErrorNotifier2(pane));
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
            pane.handler.sendMessage(message);
        }
    }

/*
 * Browser is one file panel that keeps its listing state: the path, the archive, the history, the
 * counts and sizes, and the current item list. Three static loaders refill browser.items from
 * Dropbox, from a zip archive, or from the local file system. The local loader reads the folder
 * either directly or through a root shell `ls -l`. Each loader stops any running icon loader or
 * scan thread, resets the counters, adds a parent entry, fills and sorts the items, then records
 * the location in history. On an exception each one posts its error task to the handler, and its
 * finally block always sends a message with arg1 66666, the browserId and the optional extra, even
 * after the catch returns. Two helpers map a pair of bytes to an int code, and startTask starts a
 * scan thread that the loaders can later cancel.
 */

	/**
	 * Lists browser.currentPath on Dropbox into browser.items, tagging each item with source byte
	 * 21, the same value codeForDropbox accepts as a provider.
	 */
	static void loadDropboxFolder(Browser browser, String extra) {
		int index = 0;
		try {
			if (browser.sizeThread != null) {
				browser.sizeThread.cancelFlag = Integer.MAX_VALUE;
				browser.sizeThread = null;
			}
			browser.fileCount = 0L;
			browser.folderCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			browser.items = new ArrayList<>();
			browser.items.clear();
			browser.disabledItems.clear();
			// Dropbox sends its dates with English day and month names
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
			DropboxAPI.Entry folder;
			// Any exception from this call is logged and leaves folder null, which ends the
			// listing below without leaving the method.
			try {
				folder = browser.dropboxApi.metadata(browser.currentPath, 25000, null, true, null);
			} catch (DropboxException e) {
				cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSouborsFromDropBox::Error: " + e.getMessage());
				folder = null;
			} catch (Exception e) {
				cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSouborsFromDropBox::Error: " + e.getMessage());
				folder = null;
			}
			if (folder == null) {
				cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
						browser.appContext.getString(R.string.cant_get_directory_content_));
				// The error message is sent, but the method goes on, so the panel still gets the
				// parent entry, the sort and the history entry.
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
			}
			if (browser.currentPath.length() > 0) {
				browser.items.add((FileEntry) FileEntry.createParentEntry((byte) 21));
			}
			for (; folder != null && index < folder.contents.size(); index++) {
				DropboxAPI.Entry child = (DropboxAPI.Entry) folder.contents.get(index);
				FileEntry item = new FileEntry();
				String name = child.fileName();
				// Folders get size Long.MIN_VALUE and are not added to totalSize; only file bytes
				// are summed.
				if (child.isDir) {
					item.isFolder = true;
					item.flags |= FileEntry.typeFolder;
					browser.folderCount += 1L;
					item.size = Long.MIN_VALUE;
				} else {
					item.isFolder = false;
					item.flags |= FileEntry.typeFile;
					item.size = child.bytes;
					browser.fileCount += 1L;
					browser.totalSize += item.size;
				}
				item.setName(name);
				item.setFileType((byte) 21);
				// A parse failure here throws to the outer catch, which abandons the rest of the
				// listing.
				item.setModified(format.parse(child.modified).getTime());
				item.setPermissions((short) -1);
				browser.items.add(item);
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.EntryComparator(browser.sortField, browser.sortDirection));
			// The history key joins the account name (extra) and currentPath, so the same path under two
			// accounts gives two entries.
			MKCommander.addToHistory(browser.history, "dropbox://" + browser.account.extra + ":" + browser.currentPath);
		} catch (Exception e) {
			cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSouborsFromDropBox::" + e.getMessage());
			browser.handler.post(new ListDirErrorNotifier3(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * The checks run in order and the first match wins; a pair that matches none returns -1.
	 * Because provider <= 6 also covers 0 and negative bytes, (0,0) gives 50012 at the first
	 * check, while (0,12) falls through to 50053 and (21,0) reaches 50067.
	 */
	static int codeForDropbox(byte provider, byte type) {
		if (provider <= 6 && type == 0)
			return 50012;
		if (provider <= 6 && type == 11)
			return 50051;
		if (provider == 11 && type == 0)
			return 50044;
		if (provider == 12 && type == 0)
			return 50046;
		if (provider == 0 && type == 12)
			return 50053;
		if (provider == 50 && type == 0)
			return 50028;
		if (provider == 21 && type == 0)
			return 50067;
		if (provider == 0 && type == 21)
			return 50068;
	
		return -1;
	}

	/**
	 * Lists the entries of the zip at archivePath that sit directly under currentPath. Folders can
	 * be explicit directory entries or come only from deeper entry names. Items use source byte
	 * 50.
	 */
	static void loadZipFolder(Browser browser, String extra) {
		ZipFile zipFile = null;
		try {
			// Stopping the adapter's icon loader first keeps it from working on the list that is
			// about to be replaced.
			ThumbnailThread iconLoader = (ThumbnailThread) ((cz.almeto.MKCommander1.adapter.FileListAdapter) browser.adapter).loaderThread;
			if (iconLoader != null) {
				iconLoader.status = Integer.MAX_VALUE;
			}
			if (browser.sizeThread != null) {
				browser.sizeThread.cancelFlag = Integer.MAX_VALUE;
				browser.sizeThread = null;
			}
			ArrayList folders = new ArrayList<>();
			ArrayList files = new ArrayList<>();
			browser.items = new ArrayList<>();
			browser.items.clear();
			browser.disabledItems.clear();
			browser.fileCount = 0L;
			browser.folderCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			// Worked example: "/a/b".split("/") is ["", "a", "b"], so depth is 2. For "/", split
			// drops every trailing empty string and returns length 0, giving -1, which the next
			// step clamps to 0.
			int depth = browser.currentPath.split("/").length - 1;
			if (depth < 0) {
				depth = 0;
			}
			Enumeration enumeration;
			try {
				zipFile = new ZipFile(browser.archivePath);
				enumeration = zipFile.entries();
			} catch (Exception e) {
				String message = e.getMessage();
				if (message != null) {
					cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSouborsFromZIP::Error: " + message);
				} else {
					cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSouborsFromZIP::Unspecified error on getting folder content");
				}
				// Returning here still runs the finally block, so the completion message follows
				// this error message.
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66686, browser.browserId, Integer.valueOf(-1)));
				return;
			}
			if (enumeration == null) {
				cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
						browser.appContext.getString(R.string.cant_get_archiv_content_));
				browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
			}
			if (browser.currentPath.length() > 0) {
				browser.items.add((FileEntry) FileEntry.createParentEntry((byte) 50));
			}
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				String name = entry.getName();
				// A leading slash is dropped so that "/a/b" and "a/b" split into the same parts.
				if (name.startsWith("/") && name.length() > 1) {
					name = name.substring(1);
				}
				String[] parts = name.split("/");
				String parent;
				// The parent is rebuilt from the first depth parts. For entry "a/b/c.txt" at depth
				// 2 this gives "/a/b"; at depth 0 every entry counts as being under "/".
				if (depth > 0) {
					parent = "";
					for (int i = 0; i < depth && i < parts.length; i++) {
						parent = parent + "/" + parts[i];
					}
				} else {
					parent = "/";
				}
				if (parent.equals(browser.currentPath)) {
					// the entry lies deeper: only its top folder at this level is listed
					if (parts.length > depth + 1) {
						// Many entries can share one top folder, and a folder can appear both
						// implied and as its own entry. findItemByName keeps one item per name, and an
						// implied folder gets a null entry.
						if (findItemByName(folders, parts[depth]) == null) {
							folders.add(browser.buildZipItem(parts[depth], null, parent));
						}
						continue;
					}
					// Only an entry exactly one level below the parent, such as "a/b/c.txt" for
					// "/a/b", is shown as itself.
					if (parts.length == depth + 1) {
						String entryName = parts[depth];
						if (entryName.startsWith(".") && MKCommander.showHiddenFiles == 0) {
							continue;
						}
						if (entry.isDirectory()) {
							if (findItemByName(folders, entryName) == null) {
								folders.add(browser.buildZipItem(entryName, entry, parent));
							}
							continue;
						}
						FileEntry item = new FileEntry();
						item.setFileType((byte) 50);
						item.zipEntry = entry;
						item.isFolder = false;
						item.flags |= FileEntry.typeFile;
						item.setName(entryName);
						item.size = entry.getSize();
						item.accessed = entry.getCompressedSize();
						item.setPermissions((short) 6);
						browser.fileCount += 1L;
						browser.totalSize += entry.getSize();
						item.setModified(entry.getTime());
						files.add(item);
					}
				}
			}
			// Folders are appended before files, but the sort below sets the final order.
			for (int i = 0; i < folders.size(); i++) {
				browser.items.add(folders.get(i));
			}
			for (int i = 0; i < files.size(); i++) {
				browser.items.add(files.get(i));
			}
			// When permaCalcSize is 1, the object made by listener.createView runs inline on the
			// new items with no handler, so the load waits for it before sorting.
			if (browser.permaCalcSize == 1) {
				browser.listener.createView(browser.browserId, browser.items, -1, null, browser.currentPath, browser.archivePath, browser.mode, null, 1).scanList();
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.EntryComparator(browser.sortField, browser.sortDirection));
			MKCommander.addToHistory(browser.history, browser.archivePath + ":" + browser.currentPath);
			zipFile.close();
		} catch (Exception e) {
			cz.almeto.SharedLibrary.AppLogger.fatal("MKC", "getSouborsFromZIP::" + e.getMessage());
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ce) {
					// ignored
				}
			}
			browser.handler.post(new ArchiveContentErrorNotifier(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * Same first-match rule as codeForDropbox, with -1 for unknown pairs. For example, (12,12)
	 * gives 50063 and (3,11) gives 50051.
	 */
	static int codeForArchive(byte provider, byte type) {
		if (provider <= 6 && type == 0)
			return 50010;
		if (provider == 12 && type == 12)
			return 50063;
		if (provider == 12 && type == 0)
			return 50046;
		if (provider == 0 && type == 12)
			return 50053;
		if (provider == 11 && type == 0)
			return 50044;
		if (provider <= 6 && type == 11)
			return 50051;
	
		return -1;
	}

	/**
	 * Lists the local folder currentPath, through a root shell when MKCommander.needsRoot says so.
	 * It also reads the disk totals and applies any saved folder settings.
	 */
	static void loadLocalFolder(Browser browser, String extra) {
		try {
			int index = 0;
			ThumbnailThread iconLoader = (ThumbnailThread) ((cz.almeto.MKCommander1.adapter.FileListAdapter) browser.adapter).loaderThread;
			if (iconLoader != null) {
				iconLoader.status = Integer.MAX_VALUE;
			}
			if (browser.sizeThread != null) {
				browser.sizeThread.cancelFlag = Integer.MAX_VALUE;
				browser.sizeThread = null;
			}
			boolean asRoot = MKCommander.needsRoot(browser.currentPath);
			browser.fileCount = 0L;
			browser.folderCount = 0L;
			browser.selectedCount = 0L;
			browser.selectedSize = 0L;
			browser.totalSize = 0L;
			browser.disabledItems.clear();
			try {
				StatFs stat = new StatFs(browser.currentPath);
				// Casting the block size to long makes the product long, so large volumes do not
				// overflow an int.
				browser.bytesTotal = (long) stat.getBlockSize() * stat.getBlockCount();
				browser.bytesFree = (long) stat.getBlockSize() * stat.getAvailableBlocks();
			} catch (Exception e) {
				browser.bytesTotal = -1L;
				browser.bytesFree = -1L;
			}
			// a ".mkc" file holds settings of its own folder
			if (new File(browser.currentPath, ".mkc").exists()) {
				boolean needsBackup;
				// If defaults are already held, folderSettings is reset from them before loading
				// and no backup is asked for. Otherwise loadFolderSettings is told to back up.
				if (browser.defaultSettings.changes > 0) {
					browser.folderSettings.copyFrom(browser.defaultSettings);
					needsBackup = false;
				} else {
					needsBackup = true;
				}
				browser.loadFolderSettings(needsBackup, browser.folderSettings, browser.defaultSettings);
			} else if (browser.defaultSettings.changes > 0) {
				browser.folderSettings.copyFrom(browser.defaultSettings);
				browser.defaultSettings.changes = 0;
			}
			browser.items = new ArrayList<>();
			browser.items.clear();
			if (asRoot) {
				// Each single quote becomes '\'' so the path stays one shell argument: "/sd/it's"
				// gives ls -l '/sd/it'\''s'.
				String command = "ls -l '" + browser.currentPath.replace("'", "'\\''") + "'";
				cz.almeto.SharedLibrary.ShellTask shellCommand = new cz.almeto.SharedLibrary.ShellTask("MKK", browser.appContext, command, 10000L);
				if (!cz.almeto.SharedLibrary.StorageUtils.runCommand(shellCommand, true)) {
					throw new Exception(browser.appContext.getString(R.string.cant_read_contents_of_directory_));
				}
				// The root "/" gets no parent entry.
				if (new File(browser.currentPath).getParentFile() != null) {
					browser.items.add((FileEntry) FileEntry.createParentEntry((byte) 0));
				}
				String[] lines = shellCommand.output.split("\n");
				for (; index < lines.length; index++) {
					if (lines[index].length() > 0) {
						FileEntry item = (FileEntry) FileEntry.parseLine(browser,
								lines[index]);
						if (item != null) {
							browser.items.add(item);
						}
					}
				}
			} else {
				File[] files = new File(browser.currentPath).listFiles();
				if (files == null) {
					cz.almeto.SharedLibrary.AppLogger.fatal("MKK",
							browser.appContext.getString(R.string.cant_get_directory_content_));
					browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66667, browser.browserId, Integer.valueOf(-1)));
				}
				if (new File(browser.currentPath).getParentFile() != null) {
					browser.items.add((FileEntry) FileEntry.createParentEntry((byte) 0));
				}
				for (int i = 0; files != null && i < files.length; i++) {
					// Names starting with "." are skipped unless MKCommander.showHiddenFiles is
					// nonzero; the root branch does no such check here.
					if (!files[i].getName().startsWith(".") || MKCommander.showHiddenFiles != 0) {
						FileEntry item = new FileEntry(files[i]);
						browser.items.add(item);
					}
				}
			}
			// Flag bits 2 and 4 carry a folder's own sort mode and order. Each is cleared once
			// applied, so the override is used for one load.
			if ((browser.folderSettings.changes & 2) != 0) {
				browser.sortField = browser.folderSettings.secondary;
				browser.folderSettings.clearFlags(2);
			}
			if ((browser.folderSettings.changes & 4) != 0) {
				browser.sortDirection = browser.folderSettings.tertiary;
				browser.folderSettings.clearFlags(4);
			}
			if (browser.permaCalcSize == 1) {
				browser.listener.createView(browser.browserId, browser.items, -1, null, browser.currentPath, browser.archivePath, browser.mode, null, 1).scanList();
			}
			Collections.sort(browser.items, new cz.almeto.SharedLibrary.filebrowser.EntryComparator(browser.sortField, browser.sortDirection));
			MKCommander.addToHistory(browser.history, browser.currentPath);
		} catch (Exception e) {
			cz.almeto.SharedLibrary.AppLogger.fatal("MKK", "getSoubors::" + e.getMessage());
			browser.handler.post(new ListDirErrorNotifier4(browser));
			return;
		} finally {
			Message message = Message.obtain();
			message.arg1 = 66666;
			message.arg2 = browser.browserId;
			if (extra != null && extra.length() > 0) {
				message.obj = extra;
			} else {
				message.obj = null;
			}
			browser.handler.sendMessage(message);
		}
	}
	
	/**
	 * Opens dialog 50056, then starts a scan thread over the adapter's items with this panel's
	 * handler. The handler lets the thread report back, unlike the inline runs in the loaders.
	 */
	private void startTask() {
		dialog = (cz.almeto.SharedLibrary.CustomAlertDialog)createDialog(50056, null);
		sizeThread = listener.createView(browserId, adapter.items, -1, null, currentPath, archivePath, mode, handler, 1);
		// updateIntervalMs is static, so this 1000 applies to every ScanThread, not only this
		// panel's.
		cz.almeto.SharedLibrary.scan.ScanThread.updateIntervalMs = 1000;
		sizeThread.start();
	}

/*
 * Builds and shows every dialog a browser pane can raise, chosen by a numeric id. These cover
 * sorting, view layout, delete and transfer confirmations, progress and error boxes, select or
 * filter, find, history, bookmarks, permission editing, path switching, media choice and a
 * tutorial. createDialog reads optional arguments from a Bundle and fills the dialog from the
 * pane's state: adapter entries, currentPath, history, sortField, viewMode and selectedCount.
 * Paste-style transfers read the controller's cached clipboard instead, and buttons are wired to
 * listener objects that receive this pane plus the widgets they need. Progress-style dialogs are
 * also kept in the shared dialog field, every built dialog is shown before it is returned, and
 * null comes back when required arguments are missing or a check fails.
 */

    /**
     * Creates the dialog for the given id, shows it at once and returns it. The bundle carries
     * per-call arguments such as an item index, a destination or a message; an item of -1 means
     * the action covers all selected entries. Returns null when a required bundle is missing, when
     * a copy or move targets the same directory, when the path is too short to split, when file
     * info cannot be read, or for an unknown id.
     */
    final Dialog createDialog(int id, Bundle bundle) {
        Dialog result;
        switch (id) {
            case 50000:
                {
                    // Row order fixes the meaning of sortField: 0 name, 1 extension, 2 size, 3
                    // date. The list checks the row at the sortField index.
                    List sortNames = Arrays.asList(new String[]{appContext.getString(R.string.name),
                            appContext.getString(R.string.ext),
                            appContext.getString(R.string.size),
                            appContext.getString(R.string.date)});
                    CustomAlertDialog sortDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    sortDialog.setContentView(R.layout.sort);
                    sortDialog.setCancelable(true);
                    sortDialog.setTitle(R.string.sort);
                    sortDialog.setHeaderIcon(R.drawable.sort_ascend);
                    // The both-panels box only matters when a partner pane exists, so it is hidden
                    // without one. Every sort listener still receives it and can read its checked
                    // state.
                    CheckBox bothPanelsBox = (CheckBox) sortDialog.findViewById(R.id.sd_sortBoth);
                    if (otherPanel != null) {
                        bothPanelsBox.setVisibility(View.VISIBLE);
                    } else {
                        bothPanelsBox.setVisibility(View.GONE);
                    }
                    ListView sortList = (ListView) sortDialog.findViewById(R.id.sd_lv);
                    sortList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, sortNames));
                    sortList.setItemChecked(sortField, true);
                    sortList.setOnItemClickListener(new SortOptionItemClickListener(this, bothPanelsBox, sortDialog));
                    // Besides picking a field from the list, three buttons act as quick presets
                    // labelled name ascending, size descending and date descending. Each preset
                    // listener gets the both-panels box and the dialog.
                    sortDialog.setPositiveButton(appContext.getString(R.string.sort_Name_Asc), new SortAscClickListener(this, bothPanelsBox, sortDialog));
                    sortDialog.setNeutralButton(appContext.getString(R.string.sort_Size_Desc), new SortDescClickListener(this, bothPanelsBox, sortDialog));
                    sortDialog.setNegativeButton(appContext.getString(R.string.sort_Date_Desc), new ConfirmClickListener(this, bothPanelsBox, sortDialog));
                    RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(R.id.sd_radiog);
                    // A sortDirection of 1 selects the ascending radio button; every other value
                    // shows descending.
                    radioGroup.check(sortDirection == 1 ? R.id.sd_radiog_asc : R.id.sd_radiog_desc);
                    radioGroup.setOnCheckedChangeListener(new SortOrderChangeListener(this));
                    sortDialog.setOnCancelListener(new DialogCancelListener4(this, sortDialog));
                    result = sortDialog;
                    break;
                }
            // Plain busy box. It is stored in the shared dialog field as well as returned. It has
            // no buttons and setCancelable(false), so the user cannot close it.
            case 50001:
                dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                dialog.setContentView(R.layout.dialog_alert);
                dialog.setMessage(appContext.getString(R.string.working_));
                dialog.setCancelable(false);
                result = dialog;
                break;
            // Both ids build the same deleting box; 50003 only swaps in the single-item message.
            // Back is disabled, so the abort button is the user's only control.
            case 50002:
            case 50003:
                {
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setHeaderIcon(R.drawable.delete);
                    if (id == 50003) {
                        dialog.setMessage(appContext.getString(R.string.deleting_1_item_));
                    } else {
                        dialog.setMessage(appContext.getString(R.string.deleting_));
                    }
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortDeleteListener(this));
                    result = dialog;
                    break;
                }
            // All transfer-type ids share one progress dialog and differ only in the header text
            // chosen below.
            case 50004:
            case 50006:
            case 50037:
            case 50038:
            case 50039:
            case 50042:
            case 50043:
            case 50047:
            case 50048:
            case 50049:
            case 50062:
            case 50065:
                {
                    // Defaults used when no bundle is passed: no thread value, an empty
                    // destination and no delete-after suffix. If a bundle exists but lacks the
                    // dest key, getString returns null and replaces the empty default.
                    int abortThread = -1;
                    String destination = "";
                    boolean deleteAfter = false;
                    if (bundle != null) {
                        bundle.getInt("item", -1);
                        abortThread = bundle.getInt("abortThread", -1);
                        destination = bundle.getString("dest");
                        deleteAfter = bundle.getBoolean("deleteAfter", false);
                    }
                    CopyProgressDialog copyProgressDialog = new CopyProgressDialog(appContext);
                    // The bundle's abortThread value goes into layoutMode and is -1 when absent.
                    // The abort button's listener receives this same dialog.
                    copyProgressDialog.layoutMode = abortThread;
                    copyProgressDialog.destText = destination;
                    // Header per id: 50006 copying, 50004 moving, 50037 extracting, 50038 packing,
                    // 50039 packing with delete, 50042, 50047 and 50048 downloading, 50043
                    // downloading with delete, and 50062 and 50049 uploading.
                    if (id == 50006) {
                        copyProgressDialog.headerText = appContext.getString(R.string.copying_);
                    } else if (id == 50004) {
                        copyProgressDialog.headerText = appContext.getString(R.string.moving_);
                    } else if (id == 50037) {
                        copyProgressDialog.headerText = appContext.getString(R.string.extracting_);
                    } else if (id == 50038) {
                        copyProgressDialog.headerText = appContext.getString(R.string.packing_);
                    } else if (id == 50039) {
                        copyProgressDialog.headerText = appContext.getString(R.string.packing_w_del_);
                    } else if (id == 50042) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50043) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_w_del_);
                    } else if (id == 50047) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50048) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50062) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Uploading_);
                    } else if (id == 50049) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Uploading_);
                    }
                    // The suffix is appended after the id text. For example, 50006 with
                    // deleteAfter true shows the copying label followed by (+ del.).
                    if (deleteAfter) {
                        copyProgressDialog.headerText = copyProgressDialog.headerText + "(+ del.)";
                    }
                    // The bar's full value is 100, so any progress value set on it reads as a
                    // percentage.
                    copyProgressDialog.progressBar.setMax(100);
                    copyProgressDialog.abortButton.setOnClickListener(new AbortThreadListener(this, copyProgressDialog));
                    copyProgressDialog.makeTitleBarVisible();
                    result = copyProgressDialog;
                    break;
                }
            // Delete confirmation; 50008 and 50009 are built the same way. A bundle is required
            // for the item index. Item -1 means every adapter entry whose selected flag is
            // positive.
            case 50008:
            case 50009:
                {
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    int item = bundle.getInt("item", -1);
                    FileEntry fileEntry;
                    if (item != -1) {
                        fileEntry = (FileEntry) adapter.getFileItem(item);
                    } else {
                        fileEntry = null;
                    }
                    // One lock object goes to both the tap-to-count listener and the detach
                    // callback, so both work with the same monitor.
                    Object countLock = new Object();
                    CustomAlertDialog deleteDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    deleteDialog.setContentView(R.layout.ask_delete_activity);
                    deleteDialog.setTitle(R.string.delete);
                    deleteDialog.setHeaderIcon(R.drawable.delete);
                    long totalSize = 0L;
                    int fileCount;
                    int dirCount;
                    // Single-item case: counts one directory or one file and hides the names list.
                    // A directory adds its size only when it is positive; a file's size is always
                    // added.
                    if (item != -1) {
                        if (fileEntry.isFolder) {
                            if (fileEntry.size > 0L) {
                                totalSize += fileEntry.size;
                            }
                            fileCount = 0;
                            dirCount = 1;
                        } else {
                            totalSize += fileEntry.size;
                            dirCount = 0;
                            fileCount = 1;
                        }
                        ((LinearLayout) deleteDialog.findViewById(R.id.askd_lay_list)).setVisibility(View.GONE);
                    } else {
                        ListView namesList = (ListView) deleteDialog.findViewById(R.id.askd_list);
                        ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1);
                        // Multi-selection case walks every adapter entry. It counts the selected
                        // directories and files and sums their sizes by the same rule as the
                        // single case.
                        dirCount = 0;
                        int listed = 0;
                        fileCount = 0;
                        totalSize = 0L;
                        for (int index = 0; index < adapter.getCount(); index++) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(index);
                            if (fileItem.selected > 0) {
                                if (fileItem.isFolder) {
                                    dirCount++;
                                    if (fileItem.size > 0L) {
                                        totalSize += fileItem.size;
                                    }
                                } else {
                                    fileCount++;
                                    totalSize += fileItem.size;
                                }
                                // only the first ten names are listed, followed by "..."
                                if (listed <= 10) {
                                    // Worked example: with 13 selected entries, listed 0 to 9 each
                                    // add a name (directories get a trailing slash), listed 10
                                    // adds the ellipsis, and listed 11 and 12 add nothing.
                                    if (listed < 10) {
                                        if (fileItem.isFolder) {
                                            namesAdapter.add(fileItem.getName() + "/");
                                        } else {
                                            namesAdapter.add(fileItem.getName());
                                        }
                                    } else {
                                        namesAdapter.add("...");
                                    }
                                }
                                listed++;
                            }
                        }
                        namesList.setAdapter(namesAdapter);
                    }
                    ((TextView) deleteDialog.findViewById(R.id.askd_dirs)).setText(String.valueOf(dirCount));
                    ((TextView) deleteDialog.findViewById(R.id.askd_files)).setText(String.valueOf(fileCount));
                    TextView sizeView = (TextView) deleteDialog.findViewById(R.id.askd_size);
                    DeleteMessageHandler deleteMessageHandler = new DeleteMessageHandler(this);
                    try {
                        // Shows the formatted total, prefixed with ~ whenever a directory is
                        // included, then a tap-to-count prompt on a second line. If formatting
                        // throws, the size reads N/A instead.
                        sizeView.setText(String.format("%s%s\n%s", dirCount > 0 ? "~" : "",
                                StorageUtils.formatSize(MKCommander.sizeFormat, totalSize, (byte) 2),
                                appContext.getString(R.string.Tap_to_count)));
                    } catch (Exception e) {
                        sizeView.setText(appContext.getString(R.string.N_A));
                    }
                    // Tapping the size starts CountClickListener. It receives the dialog, the item
                    // index, a DeleteMessageHandler for this pane, the size view and the shared
                    // lock.
                    sizeView.setOnClickListener(new CountClickListener(this, deleteDialog, item, deleteMessageHandler, sizeView, countLock));
                    TextView textView = (TextView) deleteDialog.findViewById(R.id.askd_text);
                    // The message names the single entry. For a selection it uses selectedCount
                    // rather than the dirCount plus fileCount counted above.
                    if (item != -1) {
                        textView.setText(appContext.getString(R.string.Delete_this_file, fileEntry.getName()));
                    } else {
                        textView.setText(appContext.getString(R.string.Delete_selected_files,
                                Long.valueOf(selectedCount)));
                    }
                    // The detach callback gets the same lock as the count listener, so detaching
                    // the dialog is handled against the same monitor the count uses.
                    deleteDialog.setDetachListener(new CountCancelCallback(this, countLock, deleteDialog));
                    // OK passes the item index to DeleteClickListener. Cancel and back each go to
                    // a listener that receives the dialog.
                    deleteDialog.setPositiveButton(appContext.getString(R.string.OK), new DeleteClickListener(this, deleteDialog, item));
                    deleteDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissListener(this, deleteDialog));
                    deleteDialog.setOnCancelListener(new DismissOnCancelListener(this, deleteDialog));
                    result = deleteDialog;
                    break;
                }
            // Confirmation for copy, move, extract, pack, download, upload and their variants. The
            // user can edit the destination and, for some ids, toggle one option. YES hands the
            // possibly changed id, the index, the clipboard flag, the option box and the entry to
            // DialogAskClickListener.
            case 50010:
            case 50012:
            case 50028:
            case 50029:
            case 50044:
            case 50046:
            case 50051:
            case 50053:
            case 50063:
            case 50067:
            case 50068:
                {
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    // useClip selects the paste path. There, source, destination, item and count
                    // come from the controller's cachedDir snapshot instead of this pane, and
                    // delete-after is always off.
                    boolean useClip = bundle.getBoolean("useClip", false);
                    int itemIndex;
                    long count;
                    String destination;
                    FileEntry fileEntry;
                    boolean deleteAfter;
                    String sourcePath;
                    if (useClip) {
                        destination = controller.cachedDir.hint;
                        itemIndex = controller.cachedDir.selectedIndex;
                        sourcePath = controller.cachedDir.sourcePath;
                        count = controller.cachedDir.itemCount;
                        if (itemIndex != -1) {
                            // On the paste path, itemIndex indexes the cached items list, not this
                            // pane's adapter.
                            fileEntry = (FileEntry) controller.cachedDir.items.get(itemIndex);
                            deleteAfter = false;
                        } else {
                            fileEntry = null;
                            deleteAfter = false;
                        }
                    } else {
                        // Non-clipboard path: the destination comes from the kam key, the source
                        // is this pane's currentPath and the count is selectedCount. This case
                        // reads the key DeleteAfter with a capital D, while the progress dialog
                        // case reads deleteAfter.
                        destination = bundle.getString("kam");
                        itemIndex = bundle.getInt("item", -1);
                        sourcePath = currentPath;
                        count = selectedCount;
                        deleteAfter = bundle.getBoolean("DeleteAfter", false);
                        if (itemIndex != -1) {
                            fileEntry = (FileEntry) adapter.getFileItem(itemIndex);
                        } else {
                            fileEntry = null;
                        }
                    }
                    CustomAlertDialog askDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    askDialog.setContentView(R.layout.dialog_alert);
                    askDialog.setCancelable(true);
                    // The option box starts hidden. Branches that offer an option give it text and
                    // a checked state and make it visible. It is always added to the layout and
                    // passed to the listener, visible or not.
                    CheckBox optionBox = new CheckBox(appContext);
                    optionBox.setVisibility(View.GONE);
                    // Title and message are set before the mount checks. A move that is turned
                    // into a copy still presents itself as a move; only the id passed to the
                    // listener changes, and the box stays hidden.
                    if (id == 50010) {
                        askDialog.setTitle(appContext.getString(R.string.Move));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Move_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Move_selected_to, Long.valueOf(count)));
                        }
                        // a move across mounts becomes a copy with delete afterwards
                        if (!StorageUtils.isSameMount(MKCommander.mountPoints, sourcePath, destination)) {
                            optionBox.setChecked(true);
                            id = 50012;
                        } else {
                            // On the same mount, a move within one directory is refused with a
                            // toast and no dialog. Otherwise, on API level 19 and above, a
                            // destination accepted by hasStoragePath also becomes id 50012 with
                            // the box checked.
                            boolean hasStoragePath = StorageUtils.hasStoragePath(new File(destination), appContext, MKCommander.storagePaths);
                            if (StorageUtils.isSameDirectory(MKCommander.mountPoints, sourcePath, destination)) {
                                Toast.makeText(appContext, "Can't copy/move or Copy&Paste to the same directory", Toast.LENGTH_LONG).show();
                                return null;
                            }
                            if (hasStoragePath && Build.VERSION.SDK_INT >= 19) {
                                optionBox.setChecked(true);
                                id = 50012;
                            }
                        }
                    } else if (id == 50012) {
                        askDialog.setTitle(appContext.getString(R.string.Copy));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Copy_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Copy_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                        if (StorageUtils.isSameDirectory(MKCommander.mountPoints, sourcePath, destination)) {
                            Toast.makeText(appContext, "Can't copy/move or Copy&Paste to the same directory", Toast.LENGTH_LONG).show();
                            return null;
                        }
                    } else if (id == 50028) {
                        askDialog.setTitle(appContext.getString(R.string.Extract));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Extract_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Extract_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.extract_with_fullpath);
                        optionBox.setChecked(false);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50029) {
                        askDialog.setTitle(appContext.getString(R.string.Compress));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Pack_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Pack_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50044) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50045) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50051) {
                        askDialog.setTitle(appContext.getString(R.string.Upload));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Upload_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Upload_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50046 || id == 50067) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50046) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50053 || id == 50068) {
                        askDialog.setTitle(appContext.getString(R.string.Upload));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Upload_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Upload_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50063) {
                        askDialog.setTitle(appContext.getString(R.string.Move));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Move_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Move_selected_to, Long.valueOf(count)));
                        }
                    }
                    // The destination field and the option box are stacked vertically below the
                    // message. A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT,
                    // so the field spans the dialog.
                    LinearLayout contentLayout = new LinearLayout(appContext);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    EditText destinationText = new EditText(appContext);
                    destinationText.setText(destination);
                    contentLayout.addView(destinationText, new LinearLayout.LayoutParams(-1, -2));
                    contentLayout.addView(optionBox);
                    askDialog.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
                    // Only a neutral YES and a negative cancel are set. The listener is given the
                    // EditText itself rather than its text, so edits made before pressing YES are
                    // available to it.
                    askDialog.setNeutralButton(appContext.getString(R.string.YES), new DialogAskClickListener(this, askDialog, destinationText, id, itemIndex, useClip, optionBox, fileEntry));
                    askDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissClickListener2(this, askDialog));
                    askDialog.setOnCancelListener(new DismissCancelListener(this, askDialog));
                    result = askDialog;
                    break;
                }
            // Row order defines viewMode: small, medium, multiline, big multiline, small grid, big
            // grid, detailed grid and a second detailed grid, indices 0 to 7.
            case 50014:
                {
                    List layoutNames = Arrays.asList(new String[]{appContext.getString(R.string.small),
                            appContext.getString(R.string.medium),
                            appContext.getString(R.string.multiline),
                            appContext.getString(R.string.big_multiline),
                            appContext.getString(R.string.small_grid),
                            appContext.getString(R.string.big_grid),
                            appContext.getString(R.string.Detailed_grid),
                            appContext.getString(R.string.Detailed_grid) + "2"});
                    CustomAlertDialog layoutDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    layoutDialog.setContentView(R.layout.dialog_empty);
                    layoutDialog.setTitle(R.string.choose_layout);
                    layoutDialog.setHeaderIcon(R.drawable.layout);
                    layoutDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) layoutDialog.findViewById(R.id.dialog_empty_MainLayout);
                    CheckBox bothPanelsBox;
                    // Without a partner pane no both-panels box is created, and
                    // ViewModeItemClickListener receives null in its place.
                    if (otherPanel != null) {
                        bothPanelsBox = new CheckBox(appContext);
                        bothPanelsBox.setText(R.string.set_for_both_panels);
                    } else {
                        bothPanelsBox = null;
                    }
                    ListView layoutList = (ListView) ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.inf_listview, null);
                    layoutList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, layoutNames));
                    layoutList.setItemChecked(viewMode, true);
                    layoutList.setOnItemClickListener(new ViewModeItemClickListener(this, bothPanelsBox, layoutDialog));
                    // A height of 0 with weight 1 lets the list take the space left after the
                    // optional checkbox, which is added with wrap-content height.
                    mainLayout.addView(layoutList, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    if (bothPanelsBox != null) {
                        mainLayout.addView(bothPanelsBox, new LinearLayout.LayoutParams(-1, -2));
                    }
                    layoutDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissButtonClickListener(this, layoutDialog));
                    layoutDialog.setOnCancelListener(new DismissBackCancelListener(this, layoutDialog));
                    result = layoutDialog;
                    break;
                }
            // Overwrite prompt; it is not cancellable, so one of the three buttons must be chosen.
            // Each button listener gets the permanent box and the dialog, and the box's change
            // listener gets all three buttons.
            case 50015:
                {
                    CustomAlertDialog overwriteDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    overwriteDialog.setContentView(R.layout.dialog_alert);
                    overwriteDialog.setTitle(appContext.getString(R.string._Overwrite_));
                    CheckBox permanentBox = new CheckBox(appContext);
                    permanentBox.setText(R.string.permanent);
                    permanentBox.setChecked(false);
                    overwriteDialog.setCancelable(false);
                    String fileName;
                    // Without a bundle, the literal word filename is shown as the message and the
                    // missing bundle is logged.
                    if (bundle != null) {
                        fileName = bundle.getString("filename");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        fileName = "filename";
                    }
                    overwriteDialog.setMessage(fileName);
                    Button positiveButton = overwriteDialog.setPositiveButton(appContext.getString(R.string.YES), new ToggleModeOneListener(this, permanentBox, overwriteDialog));
                    Button neutralButton = overwriteDialog.setNeutralButton(appContext.getString(R.string.If_older),
                            new ToggleModeTwoListener(this, permanentBox, overwriteDialog));
                    Button negativeButton = overwriteDialog.setNegativeButton(appContext.getString(R.string.NO), new ToggleModeThreeListener(this, permanentBox, overwriteDialog));
                    permanentBox.setOnCheckedChangeListener(new ButtonLabelSwitcher(this, positiveButton, neutralButton, negativeButton));
                    overwriteDialog.addView(permanentBox);
                    result = overwriteDialog;
                    break;
                }
            // Shared select and filter dialog. A filter of -1, which is also used when no bundle
            // is passed, means select mode with Select, Deselect and Invert buttons. Any other
            // value means filter mode with Filter and Close.
            case 50017:
                {
                    int filter;
                    int panelId;
                    if (bundle != null) {
                        panelId = bundle.getInt("Id", -1);
                        filter = bundle.getInt("filter", -1);
                    } else {
                        filter = -1;
                        panelId = -1;
                    }
                    if (panelId == -1) {
                        byte activePanel = controller.activePanel;
                    }
                    CustomAlertDialog selectDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    selectDialog.setContentView(R.layout.select_dialog);
                    selectDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new HelpButtonListener(this));
                    if (filter == -1) {
                        selectDialog.setTitle(R.string.select_deselect);
                        selectDialog.setHeaderIcon(R.drawable.select);
                    } else {
                        selectDialog.setTitle(R.string.Filter_);
                        selectDialog.setHeaderIcon(R.drawable.filter_data);
                    }
                    EditText patternText = (EditText) selectDialog.findViewById(R.id.sd_edPattern);
                    CheckBox regExBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkRegEx);
                    Button historyButton = (Button) selectDialog.findViewById(R.id.sd_btnHist);
                    // Labels show day.month.two-digit-year, hour:minute. The same formatter
                    // instance is handed to every date listener of this dialog.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH:mm");
                    Button olderButton = (Button) selectDialog.findViewById(R.id.sd_btnOlder);
                    // The deprecated Date constructor counts years from 1900 and months from 0.
                    // Each bound is kept as a Date object in the button tag next to its formatted
                    // label.
                    Date olderDate = new Date(70, 0, 1, 0, 0, 0);
                    olderButton.setText(dateFormat.format(olderDate));
                    olderButton.setTag(olderDate);
                    Button youngerButton = (Button) selectDialog.findViewById(R.id.sd_btnYounger);
                    Date youngerDate = new Date(120, 11, 31, 23, 59, 59);
                    youngerButton.setText(dateFormat.format(youngerDate));
                    youngerButton.setTag(youngerDate);
                    CheckBox foldersBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkFolders);
                    CheckBox filesBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkFiles);
                    Spinner unitSpinner = (Spinner) selectDialog.findViewById(R.id.ffd_spUnit);
                    EditText sizeText = (EditText) selectDialog.findViewById(R.id.ffd_edSize);
                    Spinner signSpinner = (Spinner) selectDialog.findViewById(R.id.ffd_spSign);
                    // Younger bound: a tap goes to a date picker listener and a long press to a
                    // now listener. The D, W, M and Y buttons share one listener instance bound to
                    // the younger button.
                    youngerButton.setOnClickListener(new FilterFromDatePickerListener(this, youngerButton, dateFormat));
                    youngerButton.setOnLongClickListener(new FilterFromNowLongClickListener(this, youngerButton, dateFormat));
                    FilterFromYoungerClickListener fromYoungerClickListener = new FilterFromYoungerClickListener(this, youngerButton, dateFormat);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerD)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerW)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerM)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerY)).setOnClickListener(fromYoungerClickListener);
                    // Older bound, wired the same way: picker on tap, now on long press, and one
                    // shared listener for its D, W, M and Y buttons.
                    olderButton.setOnClickListener(new FilterToDatePickerListener(this, olderButton, dateFormat));
                    olderButton.setOnLongClickListener(new FilterToNowLongClickListener(this, olderButton, dateFormat));
                    FilterFromOlderClickListener fromOlderClickListener = new FilterFromOlderClickListener(this, olderButton, dateFormat);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderD)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderW)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderM)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderY)).setOnClickListener(fromOlderClickListener);
                    // In select mode, all three actions receive the same widgets and the dialog,
                    // and differ only in listener class.
                    if (filter == -1) {
                        selectDialog.setPositiveButton(appContext.getString(R.string.sel_Select),
                                new ApplyFilterListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNeutralButton(appContext.getString(R.string.sel_DeSelect),
                                new ApplyFilterAltListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNegativeButton(appContext.getString(R.string.sel_Invert),
                                new ApplyFilterThirdListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                    } else {
                        selectDialog.setPositiveButton(appContext.getString(R.string.Filter_),
                                new ResetFilterListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNegativeButton(appContext.getString(R.string.Close), new DialogDismissListener2(this, selectDialog));
                    }
                    // The history button's listener is bound to the pattern field. Back goes to a
                    // cancel listener that receives the dialog.
                    historyButton.setOnClickListener(new HistoryDialogClickListener(this, patternText));
                    selectDialog.setOnCancelListener(new DismissOnCancelListener2(this, selectDialog));
                    result = selectDialog;
                    break;
                }
            case 50018:
                {
                    // Find files dialog: a criteria text, folder and file boxes, and the same
                    // older and younger date pair as the select dialog with its own listener
                    // classes. FindFilesClickListener receives all of them plus the dialog.
                    CustomAlertDialog findDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    findDialog.setContentView(R.layout.find_files);
                    findDialog.setTitle(R.string.find_files);
                    findDialog.setHeaderIcon(R.drawable.search);
                    findDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new TimeButtonsHelpListener(this));
                    EditText criteriaText = (EditText) findDialog.findViewById(R.id.ffd_edCrit);
                    Button menuButton = (Button) findDialog.findViewById(R.id.ffd_btnMenu);
                    CheckBox foldersBox = (CheckBox) findDialog.findViewById(R.id.ffd_chkFolders);
                    CheckBox filesBox = (CheckBox) findDialog.findViewById(R.id.ffd_chkFiles);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH:mm");
                    Button olderButton = (Button) findDialog.findViewById(R.id.sd_btnOlder);
                    Date olderDate = new Date(70, 0, 1, 0, 0, 0);
                    olderButton.setText(dateFormat.format(olderDate));
                    olderButton.setTag(olderDate);
                    Button youngerButton = (Button) findDialog.findViewById(R.id.sd_btnYounger);
                    Date youngerDate = new Date(120, 11, 31, 23, 59, 59);
                    youngerButton.setText(dateFormat.format(youngerDate));
                    youngerButton.setTag(youngerDate);
                    youngerButton.setOnClickListener(new FilterSinceDatePickerListener(this, youngerButton, dateFormat));
                    youngerButton.setOnLongClickListener(new NowLongClickListener(this, youngerButton, dateFormat));
                    YoungerDateClickListener youngerDateClickListener = new YoungerDateClickListener(this, youngerButton, dateFormat);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerD)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerW)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerM)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerY)).setOnClickListener(youngerDateClickListener);
                    olderButton.setOnClickListener(new DatePickClickListener(this, olderButton, dateFormat));
                    olderButton.setOnLongClickListener(new NowLongClickListener2(this, olderButton, dateFormat));
                    OlderDateClickListener olderDateClickListener = new OlderDateClickListener(this, olderButton, dateFormat);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderD)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderW)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderM)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderY)).setOnClickListener(olderDateClickListener);
                    findDialog.setPositiveButton(appContext.getString(R.string.find_files),
                            new FindFilesClickListener(this, findDialog, criteriaText, olderButton, youngerButton, foldersBox, filesBox));
                    findDialog.setNegativeButton(appContext.getString(R.string.cancel), new DialogDismissClickListener2(this, findDialog));
                    // The menu button's listener is bound to the criteria field.
                    menuButton.setOnClickListener(new HistoryButtonListener(this, criteriaText));
                    findDialog.setOnCancelListener(new BrowserCancelListener(this, findDialog));
                    result = findDialog;
                    break;
                }
            case 50019:
                {
                    // Lists the history entries directly. Tapping a row goes to
                    // PathListClickListener with the dialog.
                    CustomAlertDialog historyDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    historyDialog.setContentView(R.layout.dialog_empty);
                    historyDialog.setTitle(R.string.history);
                    historyDialog.setHeaderIcon(R.drawable.history);
                    historyDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) historyDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView historyList = (ListView) ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.inf_listview, null);
                    historyList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, history));
                    historyList.setOnItemClickListener(new PathListClickListener(this, historyDialog));
                    mainLayout.addView(historyList);
                    historyDialog.setPositiveButton(appContext.getString(R.string.OK), new DialogCloseClickListener(this, historyDialog));
                    historyDialog.setOnCancelListener(new ListCancelListener(this, historyDialog));
                    result = historyDialog;
                    break;
                }
            case 50020:
                {
                    // Error from a worker. OK and Abort both receive the thread value.
                    // Bundle.getInt returns 0 when the key is absent, while without a bundle the
                    // thread stays -1.
                    CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    errorDialog.setContentView(R.layout.dialog_alert);
                    errorDialog.setTitle(R.string.error);
                    errorDialog.setHeaderIcon(R.drawable.ab_error);
                    errorDialog.setCancelable(false);
                    int thread = -1;
                    String message;
                    if (bundle != null) {
                        message = bundle.getString("error");
                        thread = bundle.getInt("thread");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        message = appContext.getString(R.string.error);
                    }
                    errorDialog.setMessage(message);
                    errorDialog.setPositiveButton(appContext.getString(R.string.OK), new CancelThreadListener(this, thread, errorDialog));
                    errorDialog.setNegativeButton(appContext.getString(R.string.abort), new StopThreadListener(this, thread, errorDialog));
                    result = errorDialog;
                    break;
                }
            case 50021:
                {
                    // Backed by MKCommander.bookmarks. setItemsCanFocus(false) keeps row clicks on
                    // the list itself rather than on focusable children.
                    CustomAlertDialog bookmarksDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    bookmarksDialog.setContentView(R.layout.dialog_empty);
                    bookmarksDialog.setTitle(R.string.bookmarks);
                    bookmarksDialog.setHeaderIcon(R.drawable.bookmark);
                    bookmarksDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) bookmarksDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView bookmarksList = (ListView) ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.inf_listview, null);
                    bookmarksList.setItemsCanFocus(false);
                    bookmarksList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, MKCommander.bookmarks));
                    bookmarksList.setOnItemClickListener(new RecentListClickListener(this, bookmarksDialog));
                    mainLayout.addView(bookmarksList);
                    bookmarksDialog.setPositiveButton(appContext.getString(R.string.Close), new DialogCloseClickListener(this, bookmarksDialog));
                    bookmarksDialog.setNeutralButton(appContext.getString(R.string.Manage), new BookmarkOpenClickListener(this, bookmarksDialog));
                    bookmarksDialog.setOnCancelListener(new BookmarkCancelListener(this, bookmarksDialog));
                    result = bookmarksDialog;
                    break;
                }
            case 50024:
                {
                    // Plain error box with one OK button. Unlike 50020, it carries no thread
                    // value.
                    CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    errorDialog.setContentView(R.layout.dialog_alert);
                    errorDialog.setTitle(R.string.error);
                    errorDialog.setHeaderIcon(R.drawable.ab_error);
                    errorDialog.setCancelable(false);
                    String message;
                    if (bundle != null) {
                        message = bundle.getString("error");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        message = appContext.getString(R.string.error);
                    }
                    errorDialog.setMessage(message);
                    errorDialog.setPositiveButton(appContext.getString(R.string.OK), new DialogDismissListener(this, errorDialog));
                    result = errorDialog;
                    break;
                }
            case 50025:
                {
                    // Search progress box kept in the shared dialog field. Its abort button goes
                    // through AbortSearchListener.
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setHeaderIcon(R.drawable.search);
                    dialog.setMessage(appContext.getString(R.string.searching_));
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortSearchListener(this));
                    result = dialog;
                    break;
                }
            case 50026:
                // Shown while both panes are read. It has no buttons and is not cancellable, and
                // it is kept in the shared dialog field.
                dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                dialog.setContentView(R.layout.dialog_alert);
                dialog.setMessage(appContext.getString(R.string.reading_both_panels_));
                dialog.setCancelable(false);
                result = dialog;
                break;
            case 50056:
                {
                    // Cancellable working box with an abort button, unlike the button-less 50001
                    // box.
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setMessage(appContext.getString(R.string.working_));
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortCountListener(this));
                    result = dialog;
                    break;
                }
            case 50059:
                {
                    // Needs a bundle holding the item index. The entry's full path is built, its
                    // mode and owner are read with ls -l through a shell, and the checkboxes and
                    // fields are preset from that output.
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    int item = bundle.getInt("item");
                    FileEntry fileEntry = (FileEntry) adapter.getFileItem(item);
                    CustomAlertDialog permDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    permDialog.setContentView(R.layout.chg_perm);
                    permDialog.setTitle(R.string.Change_permisions);
                    TextView pathView = (TextView) permDialog.findViewById(R.id.chgp_path);
                    String dirPath;
                    // An entry with its own non-empty dirPath uses it as the parent directory;
                    // otherwise the pane's currentPath is used.
                    if (fileEntry.path != null && fileEntry.path.length() > 0) {
                        dirPath = fileEntry.path;
                    } else {
                        dirPath = currentPath;
                    }
                    // A slash is inserted only when missing. For example, dirPath /data with name
                    // a.txt gives /data/a.txt, and dirPath / gives /a.txt.
                    String fullPath = (!dirPath.endsWith("/") ? dirPath + "/" : dirPath) + fileEntry.getName();
                    pathView.setText(fullPath);
                    CheckBox readUser = (CheckBox) permDialog.findViewById(R.id.chgp_readU);
                    CheckBox readGroup = (CheckBox) permDialog.findViewById(R.id.chgp_readG);
                    CheckBox readOthers = (CheckBox) permDialog.findViewById(R.id.chgp_readOt);
                    CheckBox writeUser = (CheckBox) permDialog.findViewById(R.id.chgp_writeU);
                    CheckBox writeGroup = (CheckBox) permDialog.findViewById(R.id.chgp_writeG);
                    CheckBox writeOthers = (CheckBox) permDialog.findViewById(R.id.chgp_writeOt);
                    CheckBox execUser = (CheckBox) permDialog.findViewById(R.id.chgp_execU);
                    CheckBox execGroup = (CheckBox) permDialog.findViewById(R.id.chgp_execG);
                    CheckBox execOthers = (CheckBox) permDialog.findViewById(R.id.chgp_execOt);
                    CheckBox setUid = (CheckBox) permDialog.findViewById(R.id.chgp_suidU);
                    CheckBox setGid = (CheckBox) permDialog.findViewById(R.id.chgp_suidG);
                    CheckBox sticky = (CheckBox) permDialog.findViewById(R.id.chgp_sticky);
                    EditText ownerText = (EditText) permDialog.findViewById(R.id.chgp_owner);
                    EditText groupText = (EditText) permDialog.findViewById(R.id.chgp_group);
                    ImageButton copyOwnerButton = (ImageButton) permDialog.findViewById(R.id.chgp_copyOwnertext);
                    ImageButton copyGroupButton = (ImageButton) permDialog.findViewById(R.id.chgp_copyGrouptext);
                    // single quotes in the path are escaped for the shell
                    String quotedPath = "'" + fullPath.replace("'", "'\\''") + "'";
                    ShellTask shellTask = new ShellTask("MKK", appContext, "ls -l " + quotedPath,
                            10000L);
                    // A failed run is retried once with a fresh task. A second failure logs, shows
                    // a toast and leaves a null result, which still passes through the final show
                    // call.
                    if (!StorageUtils.runCommand(shellTask, true)) {
                        shellTask = new ShellTask("MKK", appContext, "ls -l " + quotedPath, 10000L);
                        if (!StorageUtils.runCommand(shellTask, true)) {
                            AppLogger.fatal("MKK", "DIALOG_CHANGE_PERM::Cant get file info@" + fullPath);
                            Toast.makeText(appContext, appContext.getString(R.string.Cant_get_file_info), Toast.LENGTH_LONG)
                                    .show();
                            result = null;
                            break;
                        }
                    }
                    // permission string of "ls -l", e.g. "-rwsr-xr-t"
                    if (shellTask.output.charAt(1) == 'r') {
                        readUser.setChecked(true);
                    }
                    if (shellTask.output.charAt(2) == 'w') {
                        writeUser.setChecked(true);
                    }
                    // In the owner's execute slot, s means set-user-ID with execute, S set-user-ID
                    // without execute and x execute only. The group slot uses the same letters for
                    // set-group-ID.
                    if (shellTask.output.charAt(3) == 's') {
                        execUser.setChecked(true);
                        setUid.setChecked(true);
                    } else if (shellTask.output.charAt(3) == 'S') {
                        setUid.setChecked(true);
                    } else if (shellTask.output.charAt(3) == 'x') {
                        execUser.setChecked(true);
                    }
                    if (shellTask.output.charAt(4) == 'r') {
                        readGroup.setChecked(true);
                    }
                    if (shellTask.output.charAt(5) == 'w') {
                        writeGroup.setChecked(true);
                    }
                    if (shellTask.output.charAt(6) == 's') {
                        execGroup.setChecked(true);
                        setGid.setChecked(true);
                    } else if (shellTask.output.charAt(6) == 'S') {
                        setGid.setChecked(true);
                    } else if (shellTask.output.charAt(6) == 'x') {
                        execGroup.setChecked(true);
                    }
                    if (shellTask.output.charAt(7) == 'r') {
                        readOthers.setChecked(true);
                    }
                    if (shellTask.output.charAt(8) == 'w') {
                        writeOthers.setChecked(true);
                    }
                    // The others' execute slot carries the sticky bit: t means sticky with
                    // execute, T sticky without execute and x execute only.
                    if (shellTask.output.charAt(9) == 't') {
                        execOthers.setChecked(true);
                        sticky.setChecked(true);
                    } else if (shellTask.output.charAt(9) == 'T') {
                        sticky.setChecked(true);
                    } else if (shellTask.output.charAt(9) == 'x') {
                        execOthers.setChecked(true);
                    }
                    // The output is split on runs of whitespace. Field 1 fills the owner box and
                    // field 2 the group box, so the column layout of the ls output decides what
                    // appears there.
                    String[] columns = shellTask.output.split("\\s+");
                    ownerText.setText(columns[1]);
                    groupText.setText(columns[2]);
                    // The two image buttons move text between the owner and group fields; each
                    // listener receives the two fields in opposite order.
                    copyOwnerButton.setOnClickListener(new CopyFieldListener(this, groupText, ownerText));
                    copyGroupButton.setOnClickListener(new CopyFieldAltListener(this, ownerText, groupText));
                    // Set hands every checkbox, both text fields, fullPath and the entry to
                    // ApplyPermissionsListener. Cancel and back each get a listener that receives
                    // the dialog.
                    permDialog.setPositiveButton(appContext.getString(R.string.Set),
                            new ApplyPermissionsListener(this, permDialog, readUser, writeUser, execUser, readGroup, writeGroup, execGroup, readOthers, writeOthers, execOthers, setUid, setGid, sticky,
                            fullPath, ownerText, groupText, fullPath, fileEntry));
                    permDialog.setNegativeButton(appContext.getString(R.string.cancel), new DialogHideClickListener(this, permDialog));
                    permDialog.setOnCancelListener(new PathCancelListener(this, permDialog));
                    result = permDialog;
                    break;
                }
            case 50060:
                {
                    if (bundle != null) {
                        bundle.getByte("win");
                    }
                    // Path-switch dialog: it lists the root followed by each component of
                    // currentPath. A path of length 0 or 1, such as /, returns null with no
                    // dialog.
                    if (currentPath.length() <= 1) {
                        return null;
                    }
                    CustomAlertDialog switchDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    switchDialog.setContentView(R.layout.dialog_empty);
                    switchDialog.setTitle("Where to switch?");
                    // Dropping the leading slash avoids an empty first element. For example,
                    // /a/b/c splits into a, b, c, and crumbs becomes /, a, b, c. split also drops
                    // trailing empty parts, so a final slash adds no crumb.
                    String[] parts = currentPath.substring(1).split("/");
                    if (parts == null) {
                        return null;
                    }
                    String[] crumbs = new String[parts.length + 1];
                    crumbs[0] = "/";
                    for (int index = 0; index < parts.length; index++) {
                        crumbs[index + 1] = parts[index];
                    }
                    List crumbList = Arrays.asList(crumbs);
                    LinearLayout mainLayout = (LinearLayout) switchDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView crumbView = (ListView) ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.inf_listview, null);
                    crumbView.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, crumbList));
                    crumbView.setItemChecked(crumbs.length - 1, true);
                    // The item listener receives the crumbs array and the dialog.
                    crumbView.setOnItemClickListener(new BreadcrumbItemClickListener(this, crumbs, switchDialog));
                    mainLayout.addView(crumbView);
                    switchDialog.setOnCancelListener(new DialogCancelListener2(this, switchDialog));
                    result = switchDialog;
                    break;
                }
            case 50066:
                // Media chooser. Without a bundle, control skips this block and reaches the log
                // line and return null below it. With one, the mounts fill the upper list, and the
                // lower list shows bookmarks for a normal click or history for a long click.
                if (bundle != null) {
                    bundle.getInt("MKC_ID");
                    boolean longClick = bundle.getBoolean("MKC_LONG_CLICK", false);
                    CustomAlertDialog mediaDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    mediaDialog.setContentView(R.layout.dialog_empty);
                    mediaDialog.setTitle(appContext.getString(R.string.Choose_media_));
                    LinearLayout mainLayout = (LinearLayout) mediaDialog.findViewById(R.id.dialog_empty_MainLayout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                    // Zero weight stops the mounts section from taking spare height from the extra
                    // section added below it.
                    layoutParams.weight = 0.0F;
                    mainLayout.setLayoutParams(layoutParams);
                    LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ListView mediaList = (ListView) layoutInflater.inflate(R.layout.inf_listview, null);
                    mediaList.setBackgroundResource(R.drawable.edit_text);
                    mediaList.setAdapter(new MediaListAdapter(this, appContext, MKCommander.storageRoots));
                    mediaList.setOnItemClickListener(new MountListClickListener(this, mediaDialog));
                    mainLayout.addView(mediaList);
                    LinearLayout extraLayout = (LinearLayout) mediaDialog.findViewById(R.id.dialog_alert_addViewlayout);
                    extraLayout.setVisibility(View.VISIBLE);
                    TextView extraTitle = (TextView) mediaDialog.findViewById(R.id.dialog_alert_addViewlayout_text);
                    if (!longClick) {
                        extraTitle.setText(R.string.bookmarks);
                    } else {
                        extraTitle.setText(R.string.history);
                    }
                    ListView extraList = (ListView) layoutInflater.inflate(R.layout.inf_listview,
                            null);
                    extraList.setItemsCanFocus(false);
                    extraList.setBackgroundResource(R.drawable.edit_text);
                    extraList.setAdapter(!longClick
                            ? new ArrayAdapter(appContext, R.layout.dialog_listitem, MKCommander.bookmarks)
                            : new ArrayAdapter(appContext, R.layout.dialog_listitem, history));
                    // The item listener gets longClick, so it can tell whether a row came from the
                    // bookmarks list or the history list.
                    extraList.setOnItemClickListener(new DialogItemClickListener(this, mediaDialog, longClick));
                    extraLayout.addView(extraList);
                    mediaDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new HelpButtonClickListener(this));
                    mediaDialog.setPositiveButton(appContext.getString(R.string.Close), new DialogDismissClickListener3(this, mediaDialog));
                    // Manage belongs to bookmarks, so it is omitted in the history variant.
                    if (!longClick) {
                        mediaDialog.setNeutralButton(appContext.getString(R.string.Manage), new BookmarkOpenClickListener(this, mediaDialog));
                    }
                    result = mediaDialog;
                    break;
                }
                AppLogger.fatal("MKK", "DIALOG_CHOOSE_MEDIA::dlgBundle == null");
                return null;
            case 50070:
                // Tutorial dialog built from this pane, cast from self to Browser, together with
                // its root layout and handler.
                result = new TutorialDialog(appContext, (Browser) self, rootLayout, handler);
                break;
            default:
                // Unknown ids produce a null result.
                result = null;
                break;
        }
        // Every result is shown here. A null result, or any exception thrown inside show, is
        // caught and logged together with the id, and the result is returned either way.
        try {
            result.show();
        } catch (Exception e) {
            AppLogger.fatal("MKK",
                    String.format("Onepanel::createDlg(%d)::Error: %s", Integer.valueOf(id), e.getMessage()));
        }
        return result;
    }

/*
 * Drives one file-manager panel. It inflates the panel layout, hooks the shared listener fields
 * onto the path bar, selection bar, status bar, copy/paste toolbar, list and grid, and swaps
 * between the list and the grid by building a new adapter for each view mode. It turns wildcard or
 * regex text and size limits into a FilterCriteria, which the selection-bar actions pass to
 * selectFiles. initViews copies the listener fields into the views and reads controller.cachedDir
 * through updateCopyPasteButtons, so controller and the listeners must be set before it runs. A
 * listener assigned later never reaches views that are already wired.
 */

	/**
	 * Recreates the adapter
	 * 
	 * @param newViewMode
	 *            - mode of adapter eq 0 = list row, 1 = med row, 2 = med
	 *            multiline row, 3 = big row, 4 = grid small, 5 = grid big, 6 =
	 *            grid detailed big, 7 = grid detailed small
	 */
	@Override
	public final cz.almeto.SharedLibrary.filelist.FileListAdapter recreateAdapter(byte newViewMode, cz.almeto.SharedLibrary.filelist.FileListAdapter currentAdapter)
	{
		// Stored first, so the field holds the requested mode even if building the adapter fails.
		this.viewMode = newViewMode;

		// This cast runs outside the try block, so an adapter of another class throws to the
		// caller instead of being logged.
		FileListAdapter newAdapter = (FileListAdapter) currentAdapter;

		FileListAdapter adpt = null;

		try
		{
			View.OnClickListener oclListener = this.refreshClickListener;

			adpt = createRowAdapter(this.browserId, this.appContext, newViewMode, this.listView, this.gridView, oclListener);
			this.absListView = newViewMode < 4 ? this.listView : this.gridView;

			// On a mode switch the new adapter takes over the loader thread and the preview,
			// progress and display flags, so the switch keeps the panel's state. With no previous
			// adapter, preview comes from the per-panel setting indexed by browserId.
			if (currentAdapter != null)
			{
				adpt.setLoaderThread(newAdapter.loaderThread);
				adpt.setItems(newAdapter.items);
				adpt.previewEnabled = newAdapter.previewEnabled;
				adpt.progressEnabled = newAdapter.progressEnabled;
				adpt.displayState = newAdapter.displayState;
				adpt.displayExtras = newAdapter.displayExtras;

				// Holds the old adapter's monitor while the thumbnail thread is moved. The new
				// adapter is registered and the old one removed, so later thumbnails reach only
				// the new adapter.
				synchronized (newAdapter)
				{
					// change callback of existing thumbnail thread from previous to actual
					if (newAdapter.loaderThread != null)
					{
						adpt.loaderThread = newAdapter.loaderThread;
						((ThumbnailThread) adpt.loaderThread).setCallback(adpt);
						((ThumbnailThread) adpt.loaderThread).removeCallback(newAdapter);
						((ThumbnailThread) adpt.loaderThread).addCallback(adpt);
					}
				}

				// Redraws using the state carried over.
				adpt.notifyDataSetChanged();
			}
			else
				adpt.previewEnabled = MKCommander.panelPreviewEnabled[this.browserId];

			// The global row styles override the adapter's own only when they are set.
			if (MKCommander.rowPrimaryStyle != null)
			{
				adpt.primaryStyle = MKCommander.rowPrimaryStyle;
			}

			if (MKCommander.rowSecondaryStyle != null)
			{
				adpt.secondaryStyle = MKCommander.rowSecondaryStyle;
			}

			// Runs only after every property has been copied.
			adpt.init();

		}
		catch (Exception e)
		{
			// Any failure is only logged; adpt is returned as it stands, possibly null or only
			// partly set up.
			AppLogger.fatal(LIB_LOG_TAG, "recreateLayout::Error: " + e.getMessage());
		}

		return adpt;

	}

	/**
	 * The first part of recreateAdapter, shared with the layout preview: shows the list or the grid
	 * and gives it the adapter of the mode's row layout and size.
	 */
	public static FileListAdapter createRowAdapter(byte browserId, Context appContext, byte newViewMode, ListView listView, GridView gridView, View.OnClickListener oclListener)
	{
		AbsListView absListView;
		FileListAdapter adpt = null;

		// Modes 0 to 3 use the list and 4 to 7 the grid. For example, mode 6 sets the column
		// width to detailGridIconSize * gridDetBigScale, truncated to int.
		if (newViewMode < 4)
		{
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			absListView = listView;
		}
		else
		{
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			absListView = gridView;
			if (newViewMode == 4)
				gridView.setColumnWidth(MKCommander.gridSmallSize);
			else if (newViewMode == 5)
				gridView.setColumnWidth(MKCommander.gridBigSize);
			else if (newViewMode == 6)
				gridView.setColumnWidth((int) (MKCommander.detailGridIconSize * MKCommander.gridDetBigScale));
			else if (newViewMode == 7)
				gridView.setColumnWidth((int) (MKCommander.altDetailGridIconSize * MKCommander.gridDetSmallScale));
		}

		// Each mode picks a row layout and a size; modes 6 and 7 share grid_row_det and differ
		// only in size. A mode above 7 leaves adpt null, so the view gets a null adapter, the
		// first dereference in recreateAdapter throws, the exception is logged and null is returned.
		if (newViewMode == 0)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.row,
					newViewMode,
					MKCommander.rowSmallSize,
					absListView,
					oclListener);

		else if (newViewMode == 1)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.row_med,
					newViewMode,
					MKCommander.rowMedSize,
					absListView,
					oclListener);

		else if (newViewMode == 2)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.row_med_multiline,
					newViewMode,
					MKCommander.rowMedMultilineSize,
					absListView,
					oclListener);

		else if (newViewMode == 3)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.row_big,
					newViewMode,
					MKCommander.rowBigSize,
					absListView,
					oclListener);

		else if (newViewMode == 4)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.grid_row,
					newViewMode,
					MKCommander.gridSmallSize,
					absListView,
					oclListener);

		else if (newViewMode == 5)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.grid_row_big,
					newViewMode,
					MKCommander.gridBigSize,
					absListView,
					oclListener);

		else if (newViewMode == 6)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.grid_row_det,
					newViewMode,
					MKCommander.detailGridIconSize,
					absListView,
					oclListener);

		else if (newViewMode == 7)
			adpt = new FileListAdapter(
					browserId,
					appContext,
					R.layout.grid_row_det,
					newViewMode,
					MKCommander.altDetailGridIconSize,
					absListView,
					oclListener);

		// Attach to whichever view was just made visible.
		if (absListView instanceof ListView)
			((ListView) absListView).setAdapter(adpt);
		else
			((GridView) absListView).setAdapter(adpt);

		return adpt;
	}

	/**
	 * label becomes tag and minDateStr becomes label. b and d bound the date range.
	 * minSizeComboBoxSelectedIndex picks min, max or exact size, and minSizeCombo2SelectedIndex
	 * picks the unit.
	 */
	public final FilterCriteria createSearchCriteria(String label, String expression, boolean useRegExp, String minDateStr, int minSizeComboBoxSelectedIndex,
			String minSize, int minSizeCombo2SelectedIndex, long b, long d, boolean objFolders, boolean objFiles)
	{
		FilterCriteria item = null;

		try
		{
			item = new FilterCriteria(this);

			item.tag = label;

			// A terminating ';' is added so every pattern ends the same way; "*" and empty text
			// are left alone.
			if (!expression.endsWith(";") && !expression.equalsIgnoreCase("*") && expression.length() > 0)
				expression += ";";

			// Wildcards become regex. Dots are escaped first, or the dots made for '?' and '*'
			// would be escaped too. A '*' right before ';' also gets '$' to anchor it. Trace for
			// "*.txt": it becomes "*.txt;", then "*\.txt;", then ".*\.txt;". "*" alone becomes
			// ".*". "ab*;" becomes "ab.*$;". With regex on, the text is kept as typed.
			if (!useRegExp)
			{
				expression = expression.replaceAll("\\.", "\\\\."); // dot
				expression = expression.replaceAll("\\?", "\\."); // question mark
				expression = expression.replaceAll("\\*;", "\\*\\$;"); // eq *;
				expression = expression.replaceAll("\\*", "\\.\\*"); // eq *

			}

			// Patterns are stored lowercase; an empty expression splits into a single empty
			// pattern.
			item.patterns = expression.toLowerCase().split(";");

			item.label = minDateStr;

			// The defaults leave the size range unbounded.
			item.minSize = Long.MIN_VALUE;
			item.maxSize = Long.MAX_VALUE;

			item.minDate = b;
			item.maxDate = d;

			// Unit index 0 is bytes, 1 KiB, 2 MiB, and any other value GiB; "5" with index 2 gives
			// 5242880. The long product wraps silently on overflow. Non-numeric text throws, and
			// the criteria is returned with default sizes and default include flags.
			if (minSize != null && minSize.length() > 0)
			{
				long requiredSize;

				if (minSizeCombo2SelectedIndex == 0)
					requiredSize = Long.valueOf(minSize);
				else if (minSizeCombo2SelectedIndex == 1)
					requiredSize = Long.valueOf(minSize) * 1024;
				else if (minSizeCombo2SelectedIndex == 2)
					requiredSize = Long.valueOf(minSize) * 1048576;
				else
					requiredSize = Long.valueOf(minSize) * 1073741824;

				// Index 0 sets a minimum, 1 a maximum, and any other index an exact size.
				if (minSizeComboBoxSelectedIndex == 0)
					item.minSize = requiredSize;
				else if (minSizeComboBoxSelectedIndex == 1)
					item.maxSize = requiredSize;
				else
				{
					item.minSize = requiredSize;
					item.maxSize = requiredSize;
				}
			}

			item.includeFiles = objFiles;

			item.includeFolders = objFolders;
		}
		catch (Exception e)
		{
			// If the constructor itself threw, item is still null and null is returned.
			String msg = e.getMessage();
			if (msg != null)
				AppLogger.fatal(LIB_LOG_TAG, "CreateSearchCriteria::Error: " + msg);
			else
				AppLogger.fatal(LIB_LOG_TAG, "CreateSearchCriteria::Unspecified error");
		}
		catch (Throwable t)
		{
			// other throwables are ignored and the criteria built so far is returned
		}

		return item;
	}

	@Override
	public final void initViews()
	{
		// With attachToRoot true, inflate returns the root passed in, which is this panel, so the
		// cast needs the panel to be a LinearLayout.
		LayoutInflater inflater = ((LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		this.rootLayout = (LinearLayout) inflater.inflate(R.layout.main_panel, this, true);

		this.statusLabel = (TextView) this.rootLayout.findViewById(R.id.infoText1);
		this.pathLabel = (TextView) this.rootLayout.findViewById(R.id.dirPath1);
		this.pathButton = (Button) this.rootLayout.findViewById(R.id.dirPathBtn1);
		this.clipboardButton = (Button) this.rootLayout.findViewById(R.id.dirPathClipboardBtn);
		this.pathScroll = (HorizontalScrollView) this.rootLayout.findViewById(R.id.dirPathHScr1);

		this.pathScroll = (HorizontalScrollView) this.rootLayout.findViewById(R.id.dirPathHScr1);
		this.linearLayout = (LinearLayout) this.rootLayout.findViewById(R.id.dirPathHScrLay1);

		// The selection bar starts hidden; each of its buttons carries browserId as its tag.
		this.selectionBarScroll = (HorizontalScrollView) this.rootLayout.findViewById(R.id.selectionBarScrL);
		this.selectionBarScroll.setVisibility(View.GONE);

		Button sbButton = (Button) this.rootLayout.findViewById(R.id.selectionBarL_selAll);
		sbButton.setTag(this.browserId);
		sbButton.setOnClickListener(this.backClickListener);

		sbButton = (Button) this.rootLayout.findViewById(R.id.selectionBarL_UnselAll);
		sbButton.setTag(this.browserId);
		sbButton.setOnClickListener(this.backClickListener);

		sbButton = (Button) this.rootLayout.findViewById(R.id.selectionBarL_selExt);
		sbButton.setTag(this.browserId);
		sbButton.setOnClickListener(this.backClickListener);

		sbButton = (Button) this.rootLayout.findViewById(R.id.selectionBarL_SelType);
		sbButton.setTag(this.browserId);
		sbButton.setOnClickListener(this.backClickListener);

		sbButton = (Button) this.rootLayout.findViewById(R.id.selectionBarL_SelTwo);
		sbButton.setTag(this.browserId);
		sbButton.setOnClickListener(this.backClickListener);

		this.listView = (ListView) this.rootLayout.findViewById(R.id.listView1);

		this.gridView = (GridView) this.rootLayout.findViewById(R.id.gridView1);

		((Button) this.rootLayout.findViewById(R.id.stAnLbtn)).setOnClickListener(new StandardButtonListener(this));

		// The other toolbar stays hidden; the copy/paste toolbar is used instead.
		LinearLayout linearLayoutL = (LinearLayout) this.rootLayout.findViewById(R.id.toolbarL);
		linearLayoutL.setVisibility(View.GONE);

		this.history = new ArrayList();
		this.folderSettings = new RowState();
		this.defaultSettings = new RowState();

		this.pathLabel.setTag(this.browserId);
		this.pathLabel.setOnClickListener(this.pathLabelClickListener);
		this.pathLabel.setOnLongClickListener(this.longClickListener);

		// Builds the swipe detector for this panel and routes touches on the path label to a
		// GestureTouchListener.
		SwipeGestureListener sgl = new SwipeGestureListener(this, this.browserId);
		this.gestureDetector = new GestureDetector(sgl);
		this.pathLabel.setOnTouchListener(new GestureTouchListener(this));

		OpenDialogClickListener oclListener = new OpenDialogClickListener(this);
		PanelLongClickListener lclListener = new PanelLongClickListener(this);

		this.pathButton.setTag(this.browserId);
		this.pathButton.setOnClickListener(oclListener);
		this.pathButton.setOnLongClickListener(lclListener);

		PasteClickListener pclListener = new PasteClickListener(this);

		this.clipboardButton.setTag(this.browserId);
		this.clipboardButton.setOnClickListener(pclListener);
		this.clipboardButton.setVisibility(View.GONE);

		PanelToggleListener ptlListener = new PanelToggleListener(this);
		CalcSizeLongClickListener cclListener = new CalcSizeLongClickListener(this);
		SearchClickListener sclListener = new SearchClickListener(this);
		StatusBarLongClickListener sblclListener = new StatusBarLongClickListener(this);
		StorageRootListener srlListener = new StorageRootListener(this);
		NoOpLongClickListener nllListener = new NoOpLongClickListener(this);

		RelativeLayout statusbarLplain = (RelativeLayout) this.rootLayout.findViewById(R.id.statusbarLplain);
		LinearLayout statusbarL = (LinearLayout) this.rootLayout.findViewById(R.id.statusbarL);

		// The wide layout uses the statusbarL buttons and keeps them in statusCountButton to
		// statusFreeButton. The narrow layout uses the plain buttons and keeps no references. Both
		// sets get the same listeners.
		if (this.isWideLayout())
		{
			statusbarLplain.setVisibility(View.GONE);
			statusbarL.setVisibility(View.VISIBLE);

			statusCountButton = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_obs);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(ptlListener);
			sbButton.setOnLongClickListener(cclListener);

			statusSelectionButton = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_sel);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(sclListener);
			sbButton.setOnLongClickListener(sblclListener);

			statusFreeButton = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_free);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(srlListener);
			sbButton.setOnLongClickListener(nllListener);
		}
		else
		{
			statusbarLplain.setVisibility(View.VISIBLE);
			statusbarL.setVisibility(View.GONE);

			sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarLplain_obs);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(ptlListener);
			sbButton.setOnLongClickListener(cclListener);

			sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarLplain_sel);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(sclListener);
			sbButton.setOnLongClickListener(sblclListener);

			sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarLplain_free);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(srlListener);
			sbButton.setOnLongClickListener(nllListener);
		}

		// The list and the grid get identical listeners, so recreateAdapter can switch between
		// them freely.
		this.listView.setOnItemLongClickListener(this.itemLongClickListener);
		this.listView.setOnItemClickListener(this.itemClickListener2);
		this.listView.setOnScrollListener(this.scrollListener);
		this.listView.setOnTouchListener(this.touchListener);

		this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
		this.gridView.setOnItemClickListener(this.itemClickListener2);
		this.gridView.setOnScrollListener(this.scrollListener);
		this.gridView.setOnTouchListener(this.touchListener);

		this.topButton = (ImageView) this.rootLayout.findViewById(R.id.scrollUp);
		this.bottomButton = (ImageView) this.rootLayout.findViewById(R.id.scrollDn);

		this.topButton.setOnClickListener(this.buttonClickListener);
		this.bottomButton.setOnClickListener(this.buttonClickListener);

		this.fullScreenMode = MKCommander.fullScreenMode;

		this.copyPasteBar = new ToolbarButtons(this);

		this.copyPasteLayout = (LinearLayout) this.rootLayout.findViewById(R.id.toolbarCopyPaste);
		this.copyPasteLayout.setVisibility(View.VISIBLE);

		this.copyPasteBar.topButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_up);
		this.copyPasteBar.topButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.bottomButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_cancel);
		this.copyPasteBar.bottomButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.leftButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_select);
		this.copyPasteBar.leftButton.setOnClickListener(this.clickListener);
		this.copyPasteBar.leftButton.setOnLongClickListener(this.gridLongClickListener);

		this.copyPasteBar.rightButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_copy);
		this.copyPasteBar.rightButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.backButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_cut);
		this.copyPasteBar.backButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.upButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_delete);
		this.copyPasteBar.upButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.homeButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_paste);
		this.copyPasteBar.homeButton.setOnClickListener(this.clickListener);

		this.copyPasteBar.downButton = (ImageButton) this.rootLayout.findViewById(R.id.tbCP_zip);
		this.copyPasteBar.downButton.setOnClickListener(this.clickListener);

		// Shows the toolbar in mode 1; this reads controller.cachedDir and selectedCount, so
		// controller must already be set.
		this.updateCopyPasteButtons(1);

		// Set last, so it is true only after every view is wired.
		this.initialized = true;

	}

	/**
	 * Mode 1 shows up and select and hides cancel; mode 2 does the reverse, with the cancel icon
	 * chosen by fullScreenMode. The enable rules are the same in both modes. Any other value
	 * updates only clipboardButton.
	 */
	final void updateCopyPasteButtons(int toolbarMode)
	{
		boolean action1Enabled = false;

		// Paste is possible only for a cached entry of type 1 with a valid codeForDropbox result,
		// or of type 2 with a valid codeForArchive result; any other type never enables it.
		if (this.controller.cachedDir != null && ((this.controller.cachedDir.mode == 1 && codeForDropbox(this.controller.cachedDir.sourceType, this.mode) != -1)
				|| (this.controller.cachedDir.mode == 2 && codeForArchive(this.controller.cachedDir.sourceType, this.mode) != -1)))
			action1Enabled = true;

		if (toolbarMode == 1)
		{
			this.copyPasteBar.topButton.setVisibility(View.VISIBLE);

			this.copyPasteBar.bottomButton.setVisibility(View.GONE);

			this.copyPasteBar.leftButton.setVisibility(View.VISIBLE);

			this.copyPasteBar.rightButton.setVisibility(View.VISIBLE);
			// Copy needs a selection, cut and delete also need mode != 50, and zip needs mode <=
			// 6. With 3 selected in mode 50, only copy is enabled, plus paste if action1Enabled.
			if (this.selectedCount > 0)
			{
				this.copyPasteBar.rightButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.rightButton.setEnabled(false);
			}

			this.copyPasteBar.backButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode != 50)
			{
				this.copyPasteBar.backButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.backButton.setEnabled(false);
			}

			this.copyPasteBar.upButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode != 50)
			{
				this.copyPasteBar.upButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.upButton.setEnabled(false);
			}

			this.copyPasteBar.homeButton.setVisibility(View.VISIBLE);
			if (this.controller.cachedDir != null && action1Enabled)
			{
				this.copyPasteBar.homeButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.homeButton.setEnabled(false);
			}

			this.copyPasteBar.downButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode <= 6)
			{
				this.copyPasteBar.downButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.downButton.setEnabled(false);
			}
		}
		else if (toolbarMode == 2)
		{
			this.copyPasteBar.topButton.setVisibility(View.GONE);

			if (this.fullScreenMode == 1)
				this.copyPasteBar.bottomButton.setImageResource(R.drawable.cancel_48);
			else
				this.copyPasteBar.bottomButton.setImageResource(R.drawable.cancel_pink_48);
			this.copyPasteBar.bottomButton.setVisibility(View.VISIBLE);

			this.copyPasteBar.leftButton.setVisibility(View.GONE);

			this.copyPasteBar.rightButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0)
			{
				this.copyPasteBar.rightButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.rightButton.setEnabled(false);
			}

			this.copyPasteBar.backButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode != 50)
			{
				this.copyPasteBar.backButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.backButton.setEnabled(false);
			}

			this.copyPasteBar.upButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode != 50)
			{
				this.copyPasteBar.upButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.upButton.setEnabled(false);
			}

			this.copyPasteBar.homeButton.setVisibility(View.VISIBLE);
			if (this.controller.cachedDir != null && action1Enabled)
			{
				this.copyPasteBar.homeButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.homeButton.setEnabled(false);
			}

			this.copyPasteBar.downButton.setVisibility(View.VISIBLE);
			if (this.selectedCount > 0 && this.mode <= 6)
			{
				this.copyPasteBar.downButton.setEnabled(true);
			}
			else
			{
				this.copyPasteBar.downButton.setEnabled(false);
			}
		}

		// clipboardButton is updated only while visible; initViews hides it, so it keeps its earlier
		// enabled state until shown.
		if (this.clipboardButton.getVisibility() == View.VISIBLE)
			if (action1Enabled)
			{
				this.clipboardButton.setEnabled(true);
			}
			else
			{
				this.clipboardButton.setEnabled(false);
			}
	}

	/**
	 * clickedIndex is the tapped entry. In case 9 clickedIndex is the start of the range and
	 * clickedBrowser its end.
	 */
	final void handleSelectionBarClick(int action, int clickedIndex, int clickedBrowser)
	{
		FilterCriteria criteria;

		switch (action)
		{

		// "*" turns into ".*" and matches every file and folder; cases 1 and 2 differ only in the
		// first argument to selectFiles.
		case 1:
			criteria = createSearchCriteria("", "*", false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true); // no dialog window
			this.selectFiles(1, criteria);
			break;

		case 2:
			criteria = createSearchCriteria("", "*", false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true); // no dialog window
			this.selectFiles(2, criteria);

			break;

		// Cases 3 and 4 do not act at once: they store a pending code and ask the user to tap an
		// object.
		case 3:
			this.pendingAction = 5L;
			Toast.makeText(this.appContext, R.string.Tap_on_object, Toast.LENGTH_SHORT).show();
			break;

		case 4:
			this.pendingAction = 6L;
			Toast.makeText(this.appContext, R.string.Tap_on_object, Toast.LENGTH_SHORT).show();
			break;

		// Passes 2 if the tapped entry is already selected, else 1. "Photo.JPG" gives "*.jpg",
		// which becomes ".*\.jpg".
		case 5:
			try
			{
				FileEntry itemSelected = (FileEntry) this.adapter.getFileItem(clickedIndex);

				int selectionBasedOnFile = 1;
				if (itemSelected.selected > 0)
					selectionBasedOnFile = 2;

				criteria = createSearchCriteria("", "*." + itemSelected.getExtension().toLowerCase(), false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true);

				this.selectFiles(selectionBasedOnFile, criteria); // no dialog window
			}
			catch (Exception e)
			{
				AppLogger.fatal(LIB_LOG_TAG, "selBarButtonHandlerCallback::SEL_EXT::Error: " + e.getMessage());
			}
			break;

		case 6:
			try
			{
				// Each group is a ';'-separated list of extensions, and the first group holding
				// the tapped extension wins. A null group throws and is only logged.
				String[] types = new String[8];
				types[0] = MKCommander.fileTypeGroup0;
				types[1] = MKCommander.fileTypeGroup1;
				types[2] = MKCommander.fileTypeGroup2;
				types[3] = MKCommander.fileTypeGroup3;
				types[4] = MKCommander.fileTypeGroup4;
				types[5] = MKCommander.fileTypeGroup5;
				types[6] = MKCommander.fileTypeGroup6;
				types[7] = MKCommander.fileTypeGroup7;

				FileEntry itemSelected2 = (FileEntry) this.adapter.getFileItem(clickedIndex);

				int selectionBasedOnFileBool2 = 1;
				if (itemSelected2.selected > 0)
					selectionBasedOnFileBool2 = 2;

				boolean objFolders = false, objFiles = false;

				String filterPattern = null;

				boolean isGroup = false;

				// The flags are set crosswise and then passed swapped as (objFiles, objFolders).
				// For a file this gives includeFiles true and includeFolders false; for a folder
				// it gives the reverse. The result always covers the same kind as the tapped
				// entry.
				if (!itemSelected2.isFolder)
				{
					objFolders = true;

					String test = itemSelected2.getExtension().toLowerCase();
					// search in types
					boolean found = false;

					for (int i = 0; i < types.length; i++)
					{
						if (found)
							break;

						String[] group = types[i].split(";");
						for (int j = 0; j < group.length; j++)
						{
							if (test.equalsIgnoreCase(group[j]))
							{
								filterPattern = types[i];
								isGroup = true;
								found = true;
								break;
							}
						}
					}
				}
				else
				{// directory
					objFiles = true;
					filterPattern = "*";
				}

				if (filterPattern != null)
				{
					// isGroup stays false for folders, whose pattern is "*".
					filterPattern = MKCommander.buildTypePattern(filterPattern, isGroup);

					criteria = createSearchCriteria("", filterPattern, false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, objFiles, objFolders);
					this.selectFiles(selectionBasedOnFileBool2, criteria); // no dialog window
				}
				else
					Toast.makeText(this.appContext, R.string.Such_file_type_not_pre_defined_ignoring_, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				AppLogger.fatal(LIB_LOG_TAG, "selBarButtonHandlerCallback::SEL_TYPE::Error: " + e.getMessage());
			}
			break;

		// Armed codes 8 and 9 let a later tap supply the second entry.
		case 7:
			this.pendingAction = 8L;
			Toast.makeText(this.appContext, this.appContext.getString(R.string.Tap_on_NO_object, 1), Toast.LENGTH_SHORT).show();
			break;

		case 8:
			// Index 12 gives (12 << 16) | 9 = 786441. The shift is done in int, so an index of
			// 32768 or more turns the value negative before it is widened to long.
			this.pendingAction = clickedIndex << 16 | 9;

			Toast.makeText(this.appContext, this.appContext.getString(R.string.Tap_on_NO_object, 2), Toast.LENGTH_SHORT).show();
			break;

		case 9:
			try
			{
				long oldSelection = this.selectedCount;

				int startIndex = clickedIndex;
				int endIndex = clickedBrowser;

				// A negative index means no range was captured, so the user is asked to retry.
				if (startIndex < 0 || endIndex < 0)
				{
					Toast.makeText(this.appContext, "Please repeat again", Toast.LENGTH_SHORT).show();
					break;
				}

				this.adapter.getFileItem(clickedIndex);

				// The ends are put in order, so start 7 and end 3 give the range 3..7.
				int start, end;
				if (startIndex > endIndex)
				{ // swap
					start = endIndex;
					end = startIndex;
				}
				else
				{
					start = startIndex;
					end = endIndex;
				}

				FileEntry selType = (FileEntry) this.adapter.getFileItem(clickedIndex);
				// The whole range takes the opposite of the first entry's state: if it is selected
				// the range is cleared (0), otherwise the range is selected (1).
				byte sel = (byte) (selType.selected > 0 ? 0 : 1);

				for (int i = start; i <= end; i++)
				{
					FileEntry entry = (FileEntry) this.adapter.getFileItem(i);
					// The parent-folder link is never selected.
					if (!entry.isParentItem()) // not BACK
						entry.selected = sel;
				}

				// Recount before notifying, so onStatusChanged gets both the old and the new
				// count.
				this.countStatus();

				// check if something changed
				this.onStatusChanged(oldSelection, this.selectedCount);
			}
			catch (Exception e)
			{
				AppLogger.fatal(LIB_LOG_TAG, "selBarButtonHandlerCallback::SEL_TWO_F2::Error: " + e.getMessage());
			}

			break;

		default:
			break;
		}
	}


/*
 * Runs one file panel of a two-panel file manager and reacts to the messages that worker threads
 * post back to it. dispatchMessage routes each message by msg.arg1 into cases that refill or prune
 * the adapter, update the status bar and dialogs, or launch viewer, editor and share activities.
 * Panel state lives in fields shared with the MainPanel controller (copyThread, openThread,
 * mainActivity) and with otherPanel. After a copy, move or delete, each panel compares the
 * operation's source and target paths with its own currentPath and the other panel's path, then
 * reloads or edits in place whichever view changed. onStatusChanged drives the copy/paste button
 * state from the selection count and is called again at the end of most cases.
 */

    /**
     * Picks the copy/paste button state from position and count. Callers here always pass position
     * -1 with selectedCount, so count decides: for example, 3 selected gives state 2, and 0
     * selected gives 1, or 2 when fullScreenMode is positive. When both arguments are positive, no
     * button update happens.
     */
    @Override
    public final void onStatusChanged(long position, long count) {
        if (initialized) {
            if (count > 0 && position <= 0) {
                updateCopyPasteButtons(2);
            } else if (count <= 0 && position > 0) {
                updateCopyPasteButtons(2);
            } else if (count <= 0 && position <= 0) {
                if (fullScreenMode > 0) {
                    updateCopyPasteButtons(2);
                } else {
                    updateCopyPasteButtons(1);
                }
            }
        }
        // A non-empty selection with the path bar hidden forces fullScreenMode to 1 and shows the
        // bar. This runs even when the panel is not initialized.
        if (count > 0 && position <= 0 && selectionBarScroll.getVisibility() != View.VISIBLE) {
            fullScreenMode = 1;
            setBarVisible(true);
        }
        // Redraws the list and reports action code 4 on every call, whatever branch was taken
        // above.
        adapter.notifyDataSetChanged();
        onAction("", 4);
    }

    /**
     * Starts the properties screen through the given context with an explicit intent. It carries
     * the theme ids, browserId so the screen knows which panel asked, the item position and the
     * path.
     */
    public final void openProperties(Context y, int position, String s) {
        Intent i = new Intent(y, PropertiesActivityMKC.class);
        i.putExtra("INTENT_DEBUG", (byte) 0);
        i.putExtra("INTENT_TAG", "MKK");
        i.putExtra("INTENT_THEME", MKCommander.activityTheme);
        i.putExtra("INTENT_THEME_DLG", MKCommander.dialogTheme);
        i.putExtra("INTENT_ID", browserId);
        i.putExtra("INTENT_ITEM", position);
        i.putExtra("INTENT_PATH", s);
        y.startActivity(i);
    }

    /** Handles messages posted by worker threads, such as status updates,
     * completion and error reports, and file opening. */
    public final void dispatchMessage(Message msg) {

        // Reused across cases as the scroll target, a loop index, a slash position and the item
        // position from an open-file bundle.
        int j;

        switch (msg.arg1) {
            /** Refresh the view of this directory. */
            case 66666:
                int n = msg.arg2;
                j = 0;
                // Bit 1 marks a changed view-mode setting. A new adapter is built only when the
                // requested primary mode differs from viewMode; either way the old entries are
                // dropped.
                if ((folderSettings.changes & 1) != 0) {
                    /** If current viewMode is different from settings, recreate list. */
                    if ((viewMode != folderSettings.primary)) {
                        adapter = recreateAdapter(folderSettings.primary, null);
                    } else {
                        /** Otherwise just clear the adapter. */
                        adapter.clear();
                    }
                    /** Clear the 'change' flag. */
                    folderSettings.clearFlags(1);
                } else {
                    adapter.clear();
                }
                if (items != null) {
                    if (items.size() > 0) {
                        /** Set the list of items in the adapter. */
                        adapter.setItems(items);
                        countStatus();
                        /** If specified, restore the scroll position. */
                        if (msg.obj != null) {
                            // Keeps the last case-insensitive name match, so with two names
                            // differing only in case the later index wins. With no match, j stays
                            // 0 and the list scrolls to the top.
                            for (int i = 0; i < items.size(); i++) {
                                if (((FileItem) items.get(i)).getName().equalsIgnoreCase((String) msg.obj)) {
                                    j = i;
                                }
                            }
                        }
                        adapter.maxSize = totalSize;
                        adapter.totalSize = elapsedTime;
                    }
                }
                // The filter is re-applied only when a refresh is pending and its first value is
                // non-empty; a null values array skips it.
                if (pendingRefresh) {
                    if (filter.patterns != null) {
                        if (filter.patterns[0].length() > 0) {
                            applyFilter();
                        }
                    }
                }
                // The adapter is reattached on every refresh because recreateAdapter above may
                // have replaced the instance.
                if (absListView instanceof GridView) {
                    ((GridView) absListView).setAdapter(adapter);
                } else if (absListView instanceof ListView) {
                    ((ListView) absListView).setAdapter(adapter);
                }
                /** Apply the changes in full screen mode to the MKCommander's instance. */
                if ((folderSettings.changes & 8) != 0) {
                    // The flag is set to the opposite of the wanted state and the tbFullscreen
                    // toggle then flips it: a quaternary of 1 ("FullScreen" in .mkc) ends in full
                    // screen, 0 (the saved global state) out of it.
                    if (folderSettings.quaternary == 1) {
                        MKCommander.fullScreenMode = 0;
                    } else {
                        MKCommander.fullScreenMode = 1;
                    }
                    if (controller.mainActivity != null) {
                        controller.mainActivity.onToolbarChoice(R.id.tbFullscreen, false);
                    }
                    folderSettings.clearFlags(8);
                }
                /** Apply the range changes to the MKCommander's instance. */
                if ((folderSettings.changes & 16) != 0) {
                    // The range is stored globally, then setActivePanel is re-run on the current
                    // active panel so the new range takes effect.
                    MKCommander.landscapeDualMode = folderSettings.rangeEnd;
                    MKCommander.portraitDualMode = folderSettings.rangeStart;
                    controller.setActivePanel(controller.activePanel);
                    folderSettings.clearFlags(16);
                }
                /** Apply the changes in file preview to the file list adapter. */
                if ((folderSettings.changes & 32) != 0) {
                    ((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).previewEnabled = MKCommander.panelPreviewEnabled[browserId] = folderSettings.extra;
                    // The chained assignment above stores the preview setting both in the adapter
                    // and in MKCommander.panelPreviewEnabled at this panel's browserId.
                    folderSettings.clearFlags(32);
                }
                // Posted rather than run directly, so the progress dialog is removed after this
                // message finishes.
                handler.post(new RemoveProgressDialogRunnable(this));
                onAction("", 7);
                /** Refresh the status bar. */
                if (initialized) {
                    onStatusChanged(-1, selectedCount);
                }
                // Scrolling happens after setAdapter, since setting an adapter resets the view's
                // position.
                if (msg.obj != null) {
                    if (viewMode < 4) {
                        listView.setSelection(j);
                    } else {
                        gridView.setSelection(j);
                    }
                } else {
                    if (viewMode < 4) {
                        listView.setSelection(0);
                    } else {
                        gridView.setSelection(0);
                    }
                }
                onSelectionToggled(false);
                break;
            /** Show an error dialog. */
            case 66667:
                CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                errorDialog.setContentView(R.layout.dialog_alert);
                errorDialog.setTitle(R.string.ERROR);
                errorDialog.setHeaderIcon(R.drawable.ab_error);
                errorDialog.setMessage(appContext.getString(R.string.error_reading_directory_) + appContext.getString(R.string.see_logviewer_for_details_));
                errorDialog.show();
                // The OK button is attached after show(), following the order the dialog class is
                // given here.
                errorDialog.setPositiveButton(appContext.getString(R.string.OK), new DismissDialogClickListener4(this, errorDialog));
                break;
            /** Remove the progress dialog after a delete thread has finished. */
            case 66668:
                if (deleteTask == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_DELETE_FINISHED::deleteThread==null");
                    break;
                }
                n = msg.arg2;
                boolean reloadBoth = false;
                // Both panels need a reload when the deleted directory matches the other panel's
                // path, by exact string or by StorageUtils.isSameDirectory with the mount table.
                if (otherPanel != null && (deleteTask.currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mountPoints, deleteTask.currentPath, otherPanel.currentPath))) {
                    reloadBoth = true;
                }
                // Removes every entry whose hidden flag is set, advancing j only when nothing was
                // removed. For example, [A hidden, B hidden, C] removes A and B at index 0, then
                // steps past C.
                for (j = 0; j < adapter.getCount(); ) {
                    FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                    if (fileItem.isHidden()) {
                        adapter.removeItem(fileItem);
                    } else {
                        j++;
                    }
                }
                /** Refresh the status bar. */
                countStatus();
                onStatusChanged(-1, selectedCount);
                /** Dismiss the progress dialog. */
                try {
                    // Dismissal is wrapped so a failure there is only logged and cleanup still
                    // clears deleteTask.
                    deleteTask.dialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "mHandler-MSG_DELETE_FINISHED::Error: " + e.getMessage());
                }
                deleteTask = null;
                /** Prepare the toast message. */
                String deleteMessage = "";
                // Result codes: 0 means success, Integer.MAX_VALUE means aborted, and any other
                // value means some entries failed.
                if (msg.what == 0) {
                    deleteMessage = appContext.getString(R.string.delete_successful);
                } else if (msg.what == Integer.MAX_VALUE) {
                    deleteMessage = appContext.getString(R.string.delete_aborted);
                } else {
                    deleteMessage = appContext.getString(R.string.delete_not_successful_not_all_files_dir_s_were_deleted_see_logviewer);
                }
                /** Show a toast message. */
                Toast.makeText(appContext, deleteMessage, Toast.LENGTH_LONG).show();
                AppLogger.info("MKK", deleteMessage);
                // Only the opposite panel is reloaded; this panel was already pruned in place
                // above.
                if (reloadBoth) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            /** Remove the progress dialog after a move operation has finished. */
            case 66670:
            // Both message codes share the move-completion handling.
            case 66705:
                if (controller.copyThread == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_MOVE_FINISHED::copyThread==null");
                    break;
                }
                n = msg.arg2;
                boolean zipOperation = false;
                boolean inPlaceMove = false;
                boolean reloadBothMove = false;
                // The operation counts as in-archive only when both archive paths are non-null and
                // equal.
                if (controller.copyThread.zipPath != null && archivePath != null) {
                    if (controller.copyThread.zipPath.equals(archivePath)) {
                        zipOperation = true;
                    }
                }
                // Inside an archive the paths are compared as plain strings; on disk
                // isSameDirectory also matches different mount paths to one directory. inPlaceMove
                // means this panel shows the move target.
                if ((zipOperation && controller.copyThread.targetPath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mountPoints, controller.copyThread.targetPath, currentPath))) {
                    inPlaceMove = true;
                }
                if (otherPanel != null) {
                    if (controller.copyThread.targetPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mountPoints, controller.copyThread.targetPath, otherPanel.currentPath)) {
                        reloadBothMove = true;
                    }
                    // When this panel is the target and the other panel shows the same directory,
                    // the other panel must reload too.
                    if (inPlaceMove && (currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mountPoints, currentPath, otherPanel.currentPath))) {
                        reloadBothMove = true;
                    }
                }
                // When this panel is the source but not the target, the moved entries (those
                // flagged hidden) are removed locally without a reload. When it is also the
                // target, the full reload below replaces this.
                if ((zipOperation && controller.copyThread.sourcePath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mountPoints, controller.copyThread.sourcePath, currentPath))) {
                    if (!(inPlaceMove)) {
                        for (j = 0; j < adapter.getCount(); ) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                            if (fileItem.isHidden()) {
                                adapter.removeItem(fileItem);
                            } else {
                                j++;
                            }
                        }
                        /** Refresh the status bar. */
                        countStatus();
                        onAction("", 7);
                        adapter.notifyDataSetChanged();
                    }
                }
                /** Dismiss the progress dialog. */
                try {
                    controller.copyThread.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_MOVE_FINISHED::Error: " + e.getMessage());
                }
                // Cleared before the toast, so a duplicate completion message hits the null check
                // above and stops.
                controller.copyThread = null;

                String moveMessage = "";
                if (msg.what == 0) {
                    moveMessage = appContext.getString(R.string.move_successful);
                } else if (msg.what == Integer.MAX_VALUE) {
                    moveMessage = appContext.getString(R.string.move_aborted);
                } else {
                    moveMessage = appContext.getString(R.string.move_not_successful_not_all_files_dir_s_were_moved_see_logviewer);
                }
                AppLogger.info("MKK", moveMessage);
                Toast.makeText(appContext, moveMessage, Toast.LENGTH_LONG).show();
                if (inPlaceMove) {
                    ((Browser) self).reloadPath("");
                }
                if (reloadBothMove) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            /** Remove the progress dialog after a copy operation has finished. */
            case 66672:
            // All these codes share the copy-style completion handling; the toast text is chosen
            // by code further down.
            case 66683:
            case 66684:
            case 66688:
            case 66689:
            case 66690:
            case 66691:
            case 66692:
            case 66693:
            case 66694:
            case 66695:
            case 66709:
            case 66710:
                if (controller.copyThread == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_COPY_FINISHED::copyThread==null");
                    break;
                }
                n = msg.arg2;
                zipOperation = false;
                boolean reloadCurrent = false;
                boolean reloadBoth2 = false;
                if (controller.copyThread.zipPath != null && archivePath != null) {
                    if (controller.copyThread.zipPath.equals(archivePath)) {
                        zipOperation = true;
                    }
                }
                String destinationPath;
                // For operation 10036, targetPath is treated as a file path and its parent is
                // used. "/sdcard/out.zip" gives "/sdcard", while a slash at index 0 or no slash
                // yields null.
                if (controller.copyThread.operation == 10036) {
                    j = controller.copyThread.targetPath.lastIndexOf("/");
                    if (j > 0) {
                        destinationPath = controller.copyThread.targetPath.substring(0, j);
                    } else {
                        destinationPath = null;
                    }
                } else {
                    destinationPath = controller.copyThread.targetPath;
                }
                if ((zipOperation && destinationPath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mountPoints, destinationPath, currentPath))) {
                    reloadCurrent = true;
                }
                if (otherPanel != null) {
                    if (destinationPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mountPoints, destinationPath, otherPanel.currentPath)) {
                        reloadBoth2 = true;
                    }
                    // When this panel is the destination and the other panel shows the same
                    // directory, the other panel is reloaded as well.
                    if (reloadCurrent && (currentPath.equals(otherPanel.currentPath) || StorageUtils.isSameDirectory(MKCommander.mountPoints, currentPath, otherPanel.currentPath))) {
                        reloadBoth2 = true;
                    }
                }
                if ((zipOperation && controller.copyThread.sourcePath.equals(currentPath)) || (!zipOperation && StorageUtils.isSameDirectory(MKCommander.mountPoints, controller.copyThread.sourcePath, currentPath))) {
                    if (!(reloadCurrent)) {
                        // Hidden entries are either removed when removeSource is set or made
                        // visible again, and their selection is cleared. j-- after a removal keeps
                        // the next entry from being skipped. For example, removing index 2 of 5
                        // re-checks the entry shifted into index 2.
                        for (j = 0; j < adapter.getCount(); j++) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(j);
                            if (fileItem.isHidden() && fileItem.selected == 1) {
                                fileItem.selected = 0;
                                if (controller.copyThread.removeSource) {
                                    adapter.removeItem(fileItem);
                                    j--;
                                } else {
                                    fileItem.setHidden(false);
                                }
                            } else if (fileItem.isHidden()) {
                                if (controller.copyThread.removeSource) {
                                    adapter.removeItem(fileItem);
                                    j--;
                                } else {
                                    fileItem.setHidden(false);
                                }
                            }
                        }
                        /** Refresh the status bar. */
                        countStatus();
                        // Passes -1 so the updated selectedCount alone sets the button state.
                        onStatusChanged(-1, selectedCount);
                    }
                }
                /** Dismiss the progress dialog. */
                try {
                    controller.copyThread.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_COPY_FINISHED::Error: " + e.getMessage());
                }
                controller.copyThread = null;
                String copyMessage = "";
                // The message set follows the code group: plain copy, extract, pack, download
                // codes, or upload codes.
                if (msg.arg1 == 66672) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.copy_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.copy_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.copy_not_successful_not_all_files_dir_s_were_copied_see_logviewer);
                    }
                } else if (msg.arg1 == 66683) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.extract_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.extract_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.extract_not_successful_not_all_files_dir_s_were_extracted_see_logviewer);
                    }
                } else if (msg.arg1 == 66684) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.packing_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.packing_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.packing_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                } else if (msg.arg1 == 66688
                        || msg.arg1 == 66689
                        || msg.arg1 == 66692
                        || msg.arg1 == 66693
                        || msg.arg1 == 66709) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.downloading_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.downloading_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.downloading_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                } else if (msg.arg1 == 66694
                        || msg.arg1 == 66695
                        || msg.arg1 == 66690
                        || msg.arg1 == 66691
                        || msg.arg1 == 66710) {
                    if (msg.what == 0) {
                        copyMessage = appContext.getString(R.string.uploading_successful);
                    } else if (msg.what == Integer.MAX_VALUE) {
                        copyMessage = appContext.getString(R.string.uploading_aborted);
                    } else {
                        copyMessage = appContext.getString(R.string.uploading_not_successful_not_all_files_dir_s_were_packed_see_logviewer);
                    }
                }
                /** Show Toast with the result. */
                Toast.makeText(appContext, copyMessage, Toast.LENGTH_LONG).show();
                AppLogger.info("MKK", copyMessage);
                // This panel reloads from disk only when it is the destination; otherwise it was
                // patched in place above.
                if (reloadCurrent) {
                    ((Browser) self).reloadPath("");
                }
                if (reloadBoth2) {
                    if (otherPanel != null) {
                        otherPanel.reloadPath("");
                    }
                }
                break;
            case 66673:
            case 66712:
                Bundle b5 = new Bundle();
                b5.putString("error", (String) msg.obj);
                // Both codes open dialog 50020 with the error text from msg.obj; code 66712 also
                // tags the bundle with thread 10001.
                if (msg.arg1 == 66712) {
                    b5.putInt("thread", 10001);
                }
                createDialog(50020, b5);
                break;
            case 66674:
                Bundle fileBundle = new Bundle();
                fileBundle.putString("filename", (String) msg.obj);
                // Asks the activity for dialog 50015 with the file name from msg.obj.
                activity.showDialog(50015, fileBundle);
                break;
            /** Show app alert with message that the location has been unmounted. */
            case 66677:
                activity.showDialog(50040);
                // Runs the check twice. After a first match, currentPath is "/", so the second
                // pass normally finds nothing under external storage.
                for (int k = 0; k < 2; k++) {
                    File mountDir = new File(currentPath);
                    String canonicalPath = null;
                    try {
                        // On IOException canonicalPath stays null.
                        canonicalPath = mountDir.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only mode 0 panels are moved to the root and reloaded when their path lies
                    // under the external storage directory.
                    if (mode == 0) {
                        if (canonicalPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                            AppLogger.fatal("MKK", appContext.getString(R.string.media_umounted_) + currentPath + "-> / ");
                            currentPath = "/";
                            activity.showDialog(50001);
                            new PathLoaderThread(this, "").start();
                        }
                    }
                }
                break;
            /** Hide the thumbnail progress bar once thumbnail loading ends. */
            case 66678:
                n = msg.arg2;
                try {
                    ((ProgressBar) rootLayout.findViewById(R.id.pBarThumbsL)).setVisibility(View.GONE);
                    // A what of 1000 adds an out-of-memory toast, and any non-zero what triggers a
                    // redraw so loaded thumbnails appear.
                    if (msg.what == 1000) {
                        Toast.makeText(appContext, R.string.thumbnails_out_of_mem, Toast.LENGTH_LONG).show();
                    }
                    System.gc();
                    if (msg.what != 0) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    AppLogger.error("MKK", "mHandler-MSG_REPORT_ERROR::Error: " + e.getMessage());
                }
                break;
            /** Refresh the displayed list once the search finishes. */
            case 66680:
                // A finish message with no search thread recorded is logged and dropped.
                if (pendingOperation == null) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_SEARCH_FINISHED::searchThread==null");
                    break;
                }
                n = msg.arg2;
                /** Reset the selection and file count. */
                fileCount = folderCount = selectedCount = selectedSize = totalSize = 0;
                /** Clear and apply the new list. */
                adapter.clear();
                if (pendingOperation != null) {
                    if (pendingOperation.results != null) {
                        if (pendingOperation.results.size() > 0) {
                            // Counters now describe the results instead of the previous folder.
                            // fileCount takes the result count, and totalSize is copied from the
                            // search thread.
                            totalSize = pendingOperation.totalSize;
                            fileCount = pendingOperation.results.size();
                            /** Sort the results. */
                            Collections.sort(pendingOperation.results, new EntryComparator(self));
                            /** Replace the content of the adapter with the results. */
                            adapter.replaceItems(pendingOperation.results);
                        }
                    }
                }
                /** Dismiss the search dialog. */
                pendingOperation.dialog.dismiss();
                // sourceType 0 sets mode 6 and sourceType 12 sets mode 8; any other value leaves
                // mode unchanged.
                if (pendingOperation.sourceType == 0) {
                    mode = 6;
                } else if (pendingOperation.sourceType == 12) {
                    mode = 8;
                }
                onAction("", 7);
                adapter.notifyDataSetChanged();
                onSelectionToggled(false);
                // Both references are dropped so a late duplicate message is rejected by the null
                // check above.
                pendingOperation.results = null;
                pendingOperation = null;
                break;
            case 66681:
                // The progress text is replaced only when both a message string and a dialog
                // exist.
                if (msg.obj != null && dialog != null) {
                    dialog.setMessage((String) msg.obj);
                }
                break;
            /** Show an error dialog for an unreadable ZIP archive. */
            case 66686:
                CustomAlertDialog zipErrorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                zipErrorDialog.setContentView(R.layout.dialog_alert);
                zipErrorDialog.setTitle(appContext.getString(R.string.ERROR));
                zipErrorDialog.setHeaderIcon(R.drawable.ab_error);
                zipErrorDialog.setMessage(appContext.getString(R.string.error_reading_zip_archive));
                zipErrorDialog.show();
                // Dismissal is delegated to a listener holding this panel and the dialog.
                zipErrorDialog.setPositiveButton(appContext.getString(R.string.OK), new DismissDialogClickHandler(this, zipErrorDialog));
                break;
            case 66687:
                Bundle b6 = new Bundle();
                b6.putString("error", (String) msg.obj);
                // Shows the same error dialog 50020 as above, without a thread tag.
                createDialog(50020, b6);
                break;
            /** Open a file with the requested viewer or action. */
            case 66697:
                String s = "";
                String extension = "";
                boolean lastFileExists = false;
                int viewId = -1;
                int taskId = -1;
                FileEntry fileEntry = null;
                j = -1;
                try {
                    // The bundle keys carry the view id, the task code ("copotom"), the list
                    // position, the file path, its extension and whether the file is ready
                    // ("ret"). Any failure here leaves lastFileExists false, so nothing is opened.
                    Bundle bd = msg.getData();
                    viewId = bd.getInt("id");
                    taskId = bd.getInt("copotom");
                    j = bd.getInt("pos");
                    if (j < 0 && j >= adapter.getCount()) {
                        adapter.getFileItem(-1);
                    }
                    s = bd.getString("name");
                    extension = bd.getString("ext");
                    lastFileExists = bd.getBoolean("ret");
                    fileEntry = (FileEntry) msg.obj;
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "MSG_OPENFILE::Error: " + e.getMessage());
                    fileEntry = null;
                    lastFileExists = false;
                }
                try {
                    // The progress dialog of the preparing operation is closed and the reference
                    // cleared even when the file cannot be opened.
                    if (controller.openThread != null) {
                        controller.openThread.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "mHandler-MSG_OPENFILE::Error: " + e.getMessage());
                }
                controller.openThread = null;
                if (lastFileExists) {
                    // Seconds to wait before a temporary copy is deleted; sharing raises it to 90
                    // so the receiving app has longer to read the file.
                    int removeDelay = 30;
                    // Code 10008 opens the text viewer and 10061 the text editor, both given the
                    // full path.
                    if (taskId == 10008
                            || taskId == 10061) {
                        Intent intent64 = null;
                        if (taskId == 10008) {
                            intent64 = new Intent(appContext, TextViewActivity2.class);
                        } else {
                            intent64 = new Intent(appContext, TextEditActivity.class);
                        }
                        intent64.putExtra("filename", s);
                        activity.startActivity(intent64);
                    } else if (taskId == 10023) {
                        Intent intent3 = new Intent(appContext, AudioPlayerActivity.class);
                        // The entry is re-read from the adapter at the given position, so the
                        // player and viewer receive the live list entry.
                        fileEntry = (FileEntry) adapter.getFileItem(j);
                        /** Pass the file path to the player. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        /** Start the player. */
                        activity.startActivity(intent3);
                    } else if (taskId == 10054) {
                        Intent intent3 = new Intent(appContext, HexViewActivity.class);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("filename", s);
                        /** Start the viewer. */
                        activity.startActivity(intent3);
                    } else if (taskId == 10025) {
                        removeDelay = 30;
                        Intent intent3 = new Intent(appContext, ImageViewActivity.class);
                        fileEntry = (FileEntry) adapter.getFileItem(j);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        // For fileType 50 the viewer also gets the archive path and the entry
                        // name, and is told to delete its copy on exit.
                        if (fileEntry.fileType == 50) {
                            intent3.putExtra("MKC_ZIPFILE", archivePath);
                            intent3.putExtra("MKC_DEL_ON_EXIT", true);
                            intent3.putExtra("MKC_FILE_IN_ZIP", fileEntry.getName());
                        }
                        /** Start the viewer. */
                        activity.startActivityForResult(intent3, 10025);
                    } else if (taskId == 10021) {
                        removeDelay = 90;
                        File imageFile = new File(s);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The share always declares a JPEG image type, whatever the file's
                        // extension.
                        shareIntent.setType("image/jpg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(shareIntent);
                    } else if (taskId == 10064) {
                        /** Load the file and set it as a wallpaper. */
                        LinearLayout rootLay = (LinearLayout) activity.findViewById(R.id.rootLay);
                        try {
                            // OutOfMemoryError is caught separately because it is an Error, not an
                            // Exception.
                            Bitmap b = BitmapFactory.decodeFile(s);
                            rootLay.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
                            /** Store the wallpaper selection. */
                            ThemeDialog.saveWallpaper(appContext, Integer.MAX_VALUE, null, s);
                            // The choice is saved through ThemeDialog and applied to the main
                            // activity, with Integer.MAX_VALUE passed as the wallpaper id.
                            MKCommander.applyWallpaper(Integer.MAX_VALUE, s);
                        } catch (OutOfMemoryError e) {
                            AppLogger.fatal("MKK", "MSG_OPENFILE::idMenuSetAsWallpaper:Error: " + appContext.getString(R.string.out_of_memory_sorry));
                        } catch (Exception e) {
                            AppLogger.fatal("MKK", "MSG_OPENFILE::idMenuSetAsWallpaper:Error: " + e.getMessage());
                        }
                    } else {
                        Intent intent3 = new Intent();
                        intent3.setAction(Intent.ACTION_VIEW);
                        File file2 = new File(s);
                        String mimeType = "";
                        // Codes 10049 to 10053 force a broad MIME type; otherwise the type comes
                        // from the extension, and MimeTypeMap returns null for an unknown one.
                        if (taskId == 10049) {
                            mimeType = "text/*";
                        } else if (taskId == 10050) {
                            mimeType = "image/*";
                        } else if (taskId == 10051) {
                            mimeType = "audio/*";
                        } else if (taskId == 10052) {
                            mimeType = "video/*";
                        } else if (taskId == 10053) {
                            mimeType = "*/*";
                        } else {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                        intent3.setDataAndType(Uri.fromFile(file2), mimeType);
                        // Archive entries get delete-on-exit and archive extras; other files get
                        // their entry name under MKC_FILENAME.
                        if (fileEntry.fileType == 50) {
                            /** The file is a temporary copy to be deleted on exit. */
                            intent3.putExtra("MKC_DEL_ON_EXIT", true);
                            /** Name of the original ZIP archive. */
                            intent3.putExtra("MKC_ZIPFILE", archivePath);
                            /** Name of the file within the original ZIP archive. */
                            intent3.putExtra("MKC_FILE_IN_ZIP", fileEntry.getName());
                        } else {
                            intent3.putExtra("MKC_FILENAME", fileEntry.getName());
                        }
                        intent3.putExtra("pos", j);
                        intent3.putExtra("id", viewId);
                        /** Pass the file path to the viewer. */
                        intent3.putExtra("MKC_FILENAME", s);
                        /** Pass the position and ID of the entry. */
                        intent3.putExtra("MKC_POS", j);
                        // Repeated puts replace earlier values under the same key, so MKC_FILENAME
                        // ends up as the full path s.
                        intent3.putExtra("MKC_ID", viewId);
                        intent3.putExtra("MKC_FILENAME", s);
                        intent3.putExtra("MKC_POS", j);
                        intent3.putExtra("MKC_ID", viewId);
                        /** Start the viewer. */
                        try {
                            activity.startActivity(intent3);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to handle the type, a notifier is posted instead of
                            // failing.
                            handler.post(new NoAssociatedAppNotifier(this));
                        }
                    }
                    // Copies of types 50, 11, 12 and 21 are removed after removeDelay seconds, for
                    // example 30 giving 30000 ms.
                    if (fileEntry.fileType == 50
                            || fileEntry.fileType == 11
                            || fileEntry.fileType == 12
                            || fileEntry.fileType == 21) {
                        /** Delete the temporary copy after a while. */
                        handler.postDelayed(new TempFileDeleter(this, s), removeDelay * 1000);
                    }
                }
                break;
            /** Show the thumbnail progress bar. */
            case 66706:
                n = msg.arg2;
                if (adapter != null) {
                    if (((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).loaderThread != null) {
                        // The bar is reset to 0 of 100 and shown only when the adapter's thumbnail
                        // thread runs in mode 1.
                        if (((ThumbnailThread) adapter.loaderThread).mode == 1) {
                            ProgressBar pb = ((ProgressBar) rootLayout.findViewById(R.id.pBarThumbsL));
                            pb.setProgress(0);
                            pb.setMax(100);
                            pb.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 66707:
                byte panel = (byte) msg.arg2;
                if (controller.mainActivity != null) {
                    MKCommander mainActivity = controller.mainActivity;
                    // While a Dropbox login is still pending, the check is retried through
                    // ErrorStatusRunnable after one second.
                    if (MKCommander.dropboxWaiting) {
                        handler.postDelayed(new ErrorStatusRunnable(this, panel), 1000);
                        break;
                    }
                    if (dropboxApi != null) {
                        dropboxApi.getSession();
                        // When AndroidAuthSession.a() returns true, the session's b() is called
                        // and the token is saved on a new thread. An IllegalStateException there
                        // ends the case without the error path.
                        if (((AndroidAuthSession) dropboxApi.getSession()).authenticationSuccessful()) {
                            try {
                                ((AndroidAuthSession) dropboxApi.getSession()).finishAuthentication();
                                new Thread(new DropboxTokenSaver(this)).start();
                                break;
                            } catch (IllegalStateException e) {
                                break;
                            }
                        }
                    }
                    // Otherwise an error message with code 66667 is sent to this handler, and the
                    // root directory is opened three seconds later.
                    AppLogger.fatal("MKK", appContext.getString(R.string.cant_get_directory_content_));
                    Message m = handler.obtainMessage(-1, 66667, panel, Integer.valueOf(-1));
                    handler.sendMessage(m);
                    handler.postDelayed(new RootDirOpener(this), 3000);
                }
                break;
            case 66708:
                panel = (byte) msg.arg2;
                // With no value from the session's d(), a(appContext) is called and a status
                // message follows after three seconds; otherwise the directory loads straight
                // away.
                if (((AndroidAuthSession) dropboxApi.getSession()).getAccessTokenPair() == null) {
                    ((AndroidAuthSession) dropboxApi.getSession()).startAuthentication(appContext);
                    handler.postDelayed(new StatusMessageRunnable(this, panel), 3000);
                } else {
                    PathLoaderThread f = new PathLoaderThread(this, "");
                    f.start();
                }
                break;
            /** Show a fatal error. Used when a thread has crashed. */
            case 66711:
                try {
                    // Any pending copy/move dialog is closed and its operation dropped so the
                    // panel is not left blocked.
                    controller.copyThread.progressDialog.dismiss();
                } catch (Exception e) {
                    AppLogger.fatal("MKK", "case MainPanel.MSG_THREAD_FAILED::Error: " + e.getMessage());
                }
                controller.copyThread = null;
                /** Show Toast with the result. */
                Toast.makeText(appContext, "Serious internal error. Thread crashed. " + appContext.getString(R.string.error_contact_dev), Toast.LENGTH_LONG).show();
                break;
            /** Refresh the button states on the tutorial screen. */
            case 66713:
                TutorialStep tutorialStep = (TutorialStep) msg.obj;
                if (msg.what > 0) {
                    // Bit 1 of what updates the tutorial text and shows the highlighted views.
                    if ((msg.what & 1) > 0) {
                        tutorialStep.owner.tutorialText.setText(tutorialStep.message);
                        if (tutorialStep.highlightIds != null) {
                            for (int n2 : tutorialStep.highlightIds) {
                                tutorialStep.anchorView.findViewById(n2).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                /** Blink the highlighted view. */
                if (tutorialStep.viewId != -1) {
                    View button2 = tutorialStep.anchorView.findViewById(tutorialStep.viewId);
                    /** If the tutorial step is still active, alternate the background. */
                    if (tutorialStep.active) {
                        // state toggles between 0 and 1 on each message, swapping the two
                        // backgrounds to make the view blink.
                        if (tutorialStep.state == 0) {
                            button2.setBackgroundDrawable(tutorialStep.buttonBackground);
                            tutorialStep.state = 1;
                        } else {
                            button2.setBackgroundDrawable(tutorialStep.highlight);
                            tutorialStep.state = 0;
                        }
                        /** Schedule the next blink. */
                        tutorialStep.handler.sendMessageDelayed(tutorialStep.handler.obtainMessage(-1, 66713, 0, tutorialStep), tutorialStep.delayMs);
                        // Each active step reposts the same message after delayMs, so blinking
                        // continues until active becomes false.
                        break;
                    }
                    /** If the tutorial step is no longer active, reset the background. */
                    button2.setBackgroundDrawable(tutorialStep.highlight);
                    /** Also hide the pointer views. */
                    if (tutorialStep.pointerIds != null) {
                        for (int n2 : tutorialStep.pointerIds) {
                            tutorialStep.anchorView.findViewById(n2).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            /** Process a read thumbnail message. */
            case 89892000:
                n = msg.arg2;
                try {
                    if (adapter != null) {
                        if (((cz.almeto.MKCommander1.adapter.FileListAdapter) adapter).loaderThread != null) {
                            // Progress is peakIndex over the adapter count as a percentage. For
                            // example, 25 of 200 gives 12.5, stored as 12. A status of
                            // Integer.MAX_VALUE skips the update.
                            if (((ThumbnailThread) adapter.loaderThread).status != Integer.MAX_VALUE) {
                                ProgressBar pb = ((ProgressBar) findViewById(R.id.pBarThumbsL));
                                pb.setProgress((int) (((float) ((ThumbnailThread) adapter.loaderThread).peakIndex / (float) adapter
                                        .getCount()) * 100));
                            }
                        }
                    }
                    if (adapter != null) {
                        if (msg.obj != null) {
                            ThumbnailTarget target = (ThumbnailTarget) msg.obj;
                            // Rows are recycled, so the bitmap is applied only if the row's tag
                            // still points at the entry the thumbnail was read for.
                            RowHolder tag = (RowHolder) target.imageView.getTag();
                            /** Only set the thumbnail if the row still shows the same entry. */
                            if (tag != null) {
                                if (tag.position >= 0) {
                                    if (adapter.getFileItem(tag.position) == target.cacheEntry) {
                                        target.imageView.setImageBitmap(target.cacheEntry.thumbnail);
                                    }
                                }
                            }
                        } else {
                            // A message without a target redraws the whole list.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error("MKK", "mHandler-MSG_THUMB_READ::Error: " + e.getMessage());
                }
                break;
            case 444466696:
                n = msg.arg2;
                // Re-sorts by the panel's current sort field and direction once the busy task
                // reports completion.
                adapter.sort(new EntryComparator(this.sortField, this.sortDirection));
                /** Refresh the status bar. */
                countStatus();
                onAction("", 4);
                adapter.notifyDataSetChanged();
                // The busy task and its dialog are released together; dialog is then null for
                // later messages.
                sizeThread = null;
                dialog.dismiss();
                dialog = null;
                break;
            case 444466701:
                // Clears the busy task reference without touching the dialog.
                sizeThread = null;
                break;
            case 444466702:
                /** Update the message of the active dialog. */
                dialog.setMessage(appContext.getString(R.string.working_) + "\n" + (String) msg.obj);
                break;
            default:
                break;
        }
    }


/*
 * Builds the context menu for one list entry and opens entries that are tapped, in a file panel
 * whose behaviour depends on a numeric mode. populateMenu picks its entries from the entry's kind
 * (real folder, parent link or file) and from this panel's mode. It also weighs the opposite
 * panel's mode, the controller's panel count and any copy or cut clip the controller holds.
 * toggleSelection keeps selectedCount and selectedSize in step with the per-item flags and reports
 * the old and new count. openListItem climbs up, descends into a folder, switches the panel into
 * mode 50 for a zip file, or passes a file to openListItem(FileEntry, int, int). Folder and archive loads show dialog
 * 50001 and then start a PathLoaderThread on this panel.
 */

  /**
   * Each add passes key as the group, then an item id, then an order value, so entries sharing an
   * order value cluster together. A submenu title added with that same order leads its cluster.
   */
  final void populateMenu(Menu menu, int key, FileItem item, String path)
  {
    if (item.isFolder)
    {
      // Both branches give the first entry id 10038; only the label differs between a real folder
      // and the parent link.
      if (!item.isParentItem()) {
        menu.add(key, 10038, 0, R.string.Enter_dir);
        if (mode == 0) {
          menu.addSubMenu(0, 1, 14, R.string.add_);
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
          menu.add(key, 10024, 14, R.string.add_as_home_folder).setIcon(R.drawable.home_48);
        } else if ((mode == 11) || (mode == 12)) {
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        } else if (mode == 50) {
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        }
      } else {
        menu.add(key, 10038, 0, R.string.Leave_dir);
        menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        if (mode == 0) {
          menu.add(key, 10024, 14, R.string.add_as_home_folder).setIcon(R.drawable.home_48);
        }
      }
    } else {
      menu.add(key, 10002, 0, R.string.open);
      menu.addSubMenu(0, 2, 1, R.string.open_as_int);
      menu.add(key, 10008, 1, R.string.open_as_textview);
      menu.add(key, 10061, 1, R.string.open_as_textedit);
      menu.add(key, 10054, 1, R.string.open_as_hex);
      // The audio entry is added when the extension is found in either the audio list or the media
      // list.
      if ((MKCommander.audioExtensions.lastIndexOf(item.getExtension()) >= 0) || (MKCommander.mediaExtensions.lastIndexOf(item.getExtension()) >= 0))
      {
        menu.add(key, 10023, 1, R.string.open_as_audio).setIcon(R.drawable.audio_48);
      }
      
      // Matches "zip" or "apk" in any letter case. openListItem treats only a ".zip" name as an
      // archive on a tap.
      if ((item.getExtension().toLowerCase().equals("zip")) || (item.getExtension().toLowerCase().equals("apk")))
      {
        if ((item.fileType != 50) && (item.isPlainFile()))
        {
          menu.add(key, 10040, 1, R.string.open_as_archive).setIcon(R.drawable.archive_48);
        }
      }
      
      menu.add(key, 10025, 1, R.string.open_as_image).setIcon(R.drawable.jpeg_48);
      menu.addSubMenu(0, 2, 2, R.string.open_as_ext);
      menu.add(key, 10049, 2, R.string.open_as_text_in_ext);
      menu.add(key, 10050, 2, R.string.open_as_pic_in_ext).setIcon(R.drawable.jpeg_48);
      menu.add(key, 10051, 2, R.string.open_as_audio_in_ext).setIcon(R.drawable.audio_48);
      menu.add(key, 10052, 2, R.string.open_as_video_in_ext).setIcon(R.drawable.video_48);
      menu.add(key, 10053, 2, R.string.open_as_unknown_in_ext);
      
      if (MKCommander.wallpaperExtensions.lastIndexOf(item.getExtension()) >= 0)
      {
        menu.add(key, 10064, 14, appContext.getString(R.string.Wallpaper));
      }
      
      menu.add(key, 10008, 3, R.string.View);
      menu.add(key, 10061, 3, R.string.Edit);
      menu.add(key, 10021, 9, R.string.send_file_via_bt);
    }
    

    // With one panel, copy, cut and paste sit inline at order 5. With two or more panels they move
    // under a "C&P" submenu at order 4.
    if (controller.panelCount < 2)
    {
      if (!item.isParentItem())
      {
        menu.add(key, 10070, 5, appContext.getString(R.string.C_P_Copy)).setIcon(R.drawable.copy_48);
        if (mode != 50)
        {
          menu.add(key, 10071, 5, appContext.getString(R.string.C_P_Cut)).setIcon(R.drawable.cut_48);
        }
      }
      

      if (controller.cachedDir != null)
      {
        // Paste needs a held clip. Operation 1 is checked through codeForDropbox and operation 2
        // through codeForArchive, both with the clip's source mode and this mode; -1 from either
        // means no paste.
        if ((controller.cachedDir.mode == 1) && (codeForDropbox(controller.cachedDir.sourceType, mode) != -1))
        {
          menu.add(key, 10072, 5, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
        else if ((controller.cachedDir.mode == 2) && (codeForArchive(controller.cachedDir.sourceType, mode) != -1))
        {
          menu.add(key, 10072, 5, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
      }
    } else {
      menu.addSubMenu(0, 1, 4, "C&P");
      if (!item.isParentItem())
      {
        menu.add(key, 10070, 4, appContext.getString(R.string.C_P_Copy)).setIcon(R.drawable.copy_48);
        if (mode != 50)
        {
          menu.add(key, 10071, 4, appContext.getString(R.string.C_P_Cut)).setIcon(R.drawable.cut_48);
        }
      }
      

      if (controller.cachedDir != null)
      {
        if ((controller.cachedDir.mode == 1) && (codeForDropbox(controller.cachedDir.sourceType, mode) != -1))
        {
          menu.add(key, 10072, 4, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
        else if ((controller.cachedDir.mode == 2) && (codeForArchive(controller.cachedDir.sourceType, mode) != -1))
        {
          menu.add(key, 10072, 4, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
      }
    }
    
    // Copy to the opposite panel when that panel is in mode 0; the all-selected variant needs at
    // least one selected entry.
    if ((controller.panelCount > 1) && ((mode <= 6) || (mode == 50) || (mode == 50) || (mode == 11) || (mode == 12) || (mode == 21)) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {

      menu.add(key, 10016, 5, R.string.copyto_this_item).setIcon(R.drawable.folder_copy_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10010, 6, R.string.copyto_all_selected).setIcon(R.drawable.folder_copy_48);
      }
    }
    

    // A second copy-to case: this panel in mode 6 or lower and the opposite panel in mode 11, 12
    // or 21. It excludes the block above because the opposite mode differs.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && ((otherPanel.mode == 12) || (otherPanel.mode == 11) || (otherPanel.mode == 21)) && (!item.isParentItem()))
    {

      menu.add(key, 10016, 5, R.string.copyto_this_item).setIcon(R.drawable.folder_copy_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10010, 6, R.string.copyto_all_selected).setIcon(R.drawable.folder_copy_48);
      }
    }
    
    // Move is offered from mode 6 or lower only into a mode 0 panel.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {
      menu.add(key, 10017, 5, R.string.moveto_this_item).setIcon(R.drawable.folder_move_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10011, 6, R.string.moveto_all_selected).setIcon(R.drawable.folder_move_48);
      }
    }
    

    // Mode 12 may also move, into an opposite panel in mode 12 or 0.
    if ((controller.panelCount > 1) && (mode == 12) && (otherPanel != null) && ((otherPanel.mode == 12) || (otherPanel.mode == 0)) && (!item.isParentItem()))
    {

      menu.add(key, 10017, 5, R.string.moveto_this_item).setIcon(R.drawable.folder_move_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10011, 6, R.string.moveto_all_selected).setIcon(R.drawable.folder_move_48);
      }
    }
    
    if (((mode <= 6) || (mode == 12) || (mode == 11) || (mode == 8)) && (!item.isParentItem()))
    {
      menu.add(key, 10012, 5, R.string.rename_this_item).setIcon(R.drawable.rename_48);
    }
    
    // Delete reaches further than rename: every mode up to 10, plus 11 and 12.
    if (((mode <= 10) || (mode == 12) || (mode == 11)) && (!item.isParentItem()))
    {

      menu.add(key, 10013, 5, R.string.delete_this_item).setIcon(R.drawable.delete_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10009, 6, R.string.delete_all_selected).setIcon(R.drawable.delete_48);
      }
    }
    
    // Zip-to appears under the same conditions as move-to from a low mode into mode 0.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {
      menu.add(key, 10031, 5, appContext.getString(R.string.Zipto)).setIcon(R.drawable.archive_48);
    }
    if ((mode <= 50) || (mode == 50) || (mode == 12))
    {

      menu.addSubMenu(0, 2, 12, R.string.other_);
      if (mode == 0)
      {
        menu.add(key, 10026, 12, R.string.save_folder_settings);
      }
      if ((mode <= 50) || (mode == 12))
      {
        menu.add(key, 10056, 12, R.string.Recreate_thumbs_for_this_folder);
      }
      
      menu.add(key, 10059, 12, R.string.Show_in_opposite_panel);
      menu.add(key, 10060, 12, R.string.Copy_path_to_clipboard);
    }
    

    // Permission change is offered only in mode 0, and only when MKCommander.getStorageIndex returns
    // -1 for the given path.
    if ((mode == 0) && (!item.isParentItem()))
    {
      int index = MKCommander.getStorageIndex(path);
      if (index == -1)
      {
        menu.add(key, 10057, 11, appContext.getString(R.string.Change_file_perm));
      }
    }
    

    menu.addSubMenu(0, 2, 13, appContext.getString(R.string.Filter_));
    menu.add(key, 10062, 13, appContext.getString(R.string.Filter_enable));
    menu.add(key, 10063, 13, appContext.getString(R.string.Filter_disable));
    
    menu.add(key, 10065, 7, appContext.getString(R.string.selBar_Selall));
    menu.add(key, 10066, 7, appContext.getString(R.string.selBar_UnSelAll));
    // The submenu title reads Deselect or Select from the entry's current flag.
    menu.addSubMenu(0, 1, 7, item.selected > 0 ? appContext.getString(R.string.Deselect_) : appContext.getString(R.string.Select_));
    
    if (!item.isParentItem())
    {
      menu.add(key, R.id.btnSelectThis, 7, appContext.getString(R.string.This));
    }
    
    if (!item.isFolder)
    {
      menu.add(key, 10067, 7, appContext.getString(R.string.ext));
    }
    
    menu.add(key, 10068, 7, appContext.getString(R.string.Type));
    
    if (!item.isParentItem())
    {
      menu.add(key, 10018, 0, R.string.properties);
    }
    
    // The close entry uses Integer.MAX_VALUE as its item id, so it cannot clash with the numeric
    // action ids above.
    menu.add(key, Integer.MAX_VALUE, 14, R.string.Close).setIcon(R.drawable.menu_close);
  }
  



  /**
   * Any flag other than 1 counts as unselected and becomes 1. Sizes of zero or less never change
   * selectedSize. For example, a 2048-byte item with selectedSize 1000 gives 3048, and toggling it
   * again returns 1000.
   */
  public final void toggleSelection(FileItem item)
  {
    long curSize = item.size;
    // Kept so onStatusChanged receives both the count before the change and the count after it.
    long cachedValue = selectedCount;
    if (item.selected == 1)
    {
      item.selected = 0;
      selectedCount -= 1L;
      if (curSize > 0L)
      {
        selectedSize -= curSize;
      }
    }
    else
    {
      item.selected = 1;
      selectedCount += 1L;
      if (curSize > 0L)
      {
        selectedSize = curSize + selectedSize;
      }
    }
    onStatusChanged(cachedValue, selectedCount);
  }
  




  public final void openListItem(FileItem item, int panelPosition)
  {
    String itemName = item.getName();
    if (item.isFolder)
    {
      // The parent link is matched without regard to letter case and never builds a path.
      if (itemName.equalsIgnoreCase(".."))
      {
        navigateUp();
      }
      else
      {
        String newPath = null;
        String oldPath = currentPath;
        // An entry that carries its own directory opens under that directory; otherwise it opens
        // under currentPath.
        if (item.path != null) {
          newPath = item.path;
        } else {
          newPath = currentPath;
        }
        // Adds exactly one separator. "/sdcard" plus "Music" gives "/sdcard/Music", and "/" plus
        // "Music" gives "/Music".
        if (!newPath.endsWith("/"))
        {
          newPath = newPath + "/";
        }
        newPath = newPath + itemName;
        // Modes 6 to 10 hand the new path to onPathChanged and leave currentPath and the loader
        // untouched here.
        if ((mode >= 6) && (mode <= 10)) {
          onPathChanged(newPath, null, false);
        }
        else {
          currentPath = newPath;
          File dir;
          Bundle bundle;
          // Only in mode 0 outside restricted mode is the folder checked first. A missing folder,
          // or one whose listFiles returns null, restores oldPath and shows dialog 50024,
          // returning before any loading starts.
          if ((mode == 0) && (!MKCommander.rootMode)) {
            dir = new File(currentPath);
            if ((!dir.exists()) || (dir.listFiles() == null))
            {

              currentPath = oldPath;
              bundle = new Bundle();
              bundle.putString("error", appContext.getString(R.string.directory_does_not_exist_or_is_not_accessible, new Object[] { dir.getAbsolutePath() }));
              createDialog(50024, bundle);
              return;
            }
          }
          // The dialog is shown before the thread starts, so it is already up while the thread
          // loads the path.
          activity.showDialog(50001);
          new PathLoaderThread(this, "").start();
        }
      }
    }
    else if ((item.fileType != 50) && (item.isPlainFile()) && (itemName.toLowerCase().endsWith(".zip")))
    {

      String newPath = null;
      if (item.path != null) {
        newPath = item.path;
      } else {
        newPath = currentPath;
      }
      if (!newPath.endsWith("/"))
      {
        newPath = newPath + "/";
      }
      newPath = newPath + itemName;
      // archivePath, currentPath and mode are all set before the loader starts, so it sees the
      // archive root.
      archivePath = newPath;
      currentPath = "/";
      mode = 50;
      activity.showDialog(50001);
      new PathLoaderThread(this, "").start();
    } else {
      // The local copy is reused as a yes/no flag. For example, mode 21 yields 1 and the file
      // opens; mode 30 yields 0 and the tap does nothing.
      int mode = this.mode;
      if ((mode > 10) && (mode != 50) && (mode != 11) && (mode != 12) && (mode != 21))
      {

        mode = 0;
      } else {
        mode = 1;
      }
      if (mode != 0)
      {
        // -1 is passed as the third argument on every tap-opened file.
        openListItem((FileEntry) item, panelPosition, -1);
      }
    }
  }
  

/*
 * Drives one file panel across local folders, archives, FTP, SMB and Dropbox, using `mode`,
 * `currentPath`, `archivePath` and the connection fields as shared state. `openListItem` either
 * opens an internal image or text viewer, or starts an `OperationThread` picked by the entry's
 * `sourceType` and registers it on `controller.openThread`. `onPathChanged` first leaves the
 * current remote or archive mode, then parses the new path and looks up a matching server or
 * account. Unless `bail` is set it shows a progress dialog, then runs the load on a background
 * thread. `onAction` rebuilds the path bar and status line from the inherited counters, and
 * `onItemsSelected` refills the list from a supplied array and switches to a results mode.
 */

	/**
	 * A `nextAction` of -1 lets internal viewers be considered, and 10064 extracts into
	 * `MKCommander.tempDir`. Every other value only travels on to the started thread or handler
	 * message.
	 */
	public final void openListItem(FileEntry fileEntry, int position, int nextAction) {
		try {
			boolean isText = true;
			String fileName = fileEntry.getName();
			String targetPath;
			if (nextAction == 10064) {
				targetPath = MKCommander.tempDir.getAbsolutePath();
			} else {
				targetPath = "";
			}
			// Viewers are only tried for a plain open with internal viewers enabled; otherwise
			// control falls straight to the `sourceType` dispatch below.
			if (nextAction == -1 && MKCommander.useInternalViewers) {
				String extension = fileEntry.getExtension();
				String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				// A known MIME type decides text by its "text/" prefix, so "txt" mapping to
				// text/plain counts as text. With no MIME type, only the extensions listed below
				// count, so "sh" becomes text and an unknown "xyz" does not.
				if (mimeTypeFromExtension != null) {
					isText = mimeTypeFromExtension.length() > 0 && mimeTypeFromExtension.startsWith("text/");
				} else {
					String[] textNames = {"readme", "fstab", "hosts", "vold"};
					// Extensions treated as text when no MIME type is known
					String[] textExtensions = {"ini", "conf", "rc", "sh", "prop"};
					isText = false;
					if (extension != null && extension.length() > 0) {
						for (int index = 0; index < textExtensions.length; index++) {
							if (extension.equalsIgnoreCase(textExtensions[index])) {
								isText = true;
								break;
							}
						}
					}
				}
				// The extension is looked up with `lastIndexOf` in the
				// `MKCommander.imageExtensions` string, so this is a substring search rather than
				// a match against separate list items.
				if (extension != null && extension.length() > 0 && MKCommander.imageExtensions.lastIndexOf(extension) >= 0) {
					Intent intent = new Intent(appContext, ImageViewActivity.class);
					// The entry is fetched again from the adapter at the same position; for
					// archive entries (`sourceType` 50) the extras carry the archive path and
					// inner name, so the viewer can read from inside it.
					FileEntry entry = (FileEntry) adapter.getFileItem(position);
					intent.putExtra("MKC_FILENAME", fileName);
					intent.putExtra("MKC_POS", position);
					intent.putExtra("MKC_ID", (int) browserId);
					if (entry.fileType == 50) {
						intent.putExtra("MKC_ZIPFILE", this.archivePath);
						intent.putExtra("MKC_DEL_ON_EXIT", true);
						intent.putExtra("MKC_FILE_IN_ZIP", entry.getName());
					}
					// Started for a result with request code 10025, so the activity's result
					// handler receives it when the viewer closes.
					activity.startActivityForResult(intent, 10025);
					return;
				}
				// The text viewer is only used while `mode` is at most 6; it gets the entry's own
				// folder (a search result's) or `currentPath`, joined to the name with exactly one slash.
				if (isText && mode <= 6) {
					Intent intent = new Intent(appContext, TextViewActivity2.class);
					String dirPath = (fileEntry.path != null && fileEntry.path.length() > 0) ? fileEntry.path : currentPath;
					if (!dirPath.endsWith("/")) {
						dirPath += "/";
					}
					intent.putExtra("filename", dirPath + fileName);
					activity.startActivity(intent);
					return;
				}
			}
			// Each thread branch follows the same order: build a dialog whose bundle holds the
			// item and "abortThread" 10001, fill a `FileCache` from this panel, then create the
			// thread. The thread gets one item of `fileEntry.size` bytes and is stored on the
			// controller before `start`.
			if (fileEntry.fileType == 50) {
				Bundle bundle = new Bundle();
				bundle.putInt("item", position);
				bundle.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50037, bundle);
				FileCache fileCache = new FileCache(appContext);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.selectedIndex = position;
				fromPanel.hint = targetPath;
				fromPanel.dialog = dialog;
				OperationThread thread = new OperationThread(1000, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.openThread = thread;
				thread.start();
			} else if (fileEntry.fileType == 11) {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("item", position);
				bundle2.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50042, bundle2);
				FileCache fileCache = new FileCache(appContext);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.selectedIndex = position;
				fromPanel.hint = targetPath;
				fromPanel.dialog = dialog;
				// The remote branches also call `configure` with the partner panel; the archive
				// branch and the temp extraction branch do not.
				fileCache.createSorter(this, otherPanel);
				OperationThread thread = new OperationThread(2000, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.openThread = thread;
				thread.start();
			} else if (fileEntry.fileType == 12) {
				Bundle bundle3 = new Bundle();
				bundle3.putInt("item", position);
				bundle3.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50047, bundle3);
				FileCache fileCache = new FileCache(appContext);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.selectedIndex = position;
				fromPanel.hint = targetPath;
				fromPanel.dialog = dialog;
				fileCache.createSorter(this, otherPanel);
				OperationThread thread = new OperationThread(2004, fileCache, handler);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.openThread = thread;
				thread.start();
			} else if (fileEntry.fileType <= 10) {
				String dirPath = (fileEntry.path == null || fileEntry.path.length() <= 0) ? currentPath : fileEntry.path;
				String fullPath = dirPath.endsWith("/") ? dirPath + fileName : dirPath + "/" + fileName;
				// Path-based smb and ftp entries reuse this panel's open session through
				// `setConnection` instead of opening a new one.
				if (fullPath.startsWith("smb://")) {
					Bundle bundle4 = new Bundle();
					bundle4.putInt("item", position);
					bundle4.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50047, bundle4);
					FileCache fileCache = new FileCache(appContext);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.selectedIndex = position;
					fromPanel.hint = targetPath;
					fromPanel.dialog = dialog;
					fileCache.createSorter(this, otherPanel);
					OperationThread thread = new OperationThread(2004, fileCache, handler);
					thread.setConnection(null, null, smbSession);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.openThread = thread;
					thread.start();
				} else if (fullPath.startsWith("ftp://")) {
					Bundle bundle5 = new Bundle();
					bundle5.putInt("item", position);
					bundle5.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50042, bundle5);
					FileCache fileCache = new FileCache(appContext);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.selectedIndex = position;
					fromPanel.hint = targetPath;
					fromPanel.dialog = dialog;
					fileCache.createSorter(this, otherPanel);
					OperationThread thread = new OperationThread(2000, fileCache, handler);
					thread.setConnection(ftpClient, account, null);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.openThread = thread;
					thread.start();
				} else if (nextAction == 10064) {
					File file = new File(targetPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					Bundle bundle6 = new Bundle();
					bundle6.putInt("item", position);
					bundle6.putInt("abortThread", 10001);
					Dialog dialog = createDialog(50006, bundle6);
					FileCache fileCache = new FileCache(appContext);
					FileCache fromPanel = fileCache.fromPanel(this);
					fromPanel.selectedIndex = position;
					fromPanel.hint = targetPath;
					fromPanel.dialog = dialog;
					OperationThread thread = new OperationThread(2005, fileCache, handler);
					thread.nextAction = nextAction;
					thread.aborted = false;
					thread.itemCount = 1L;
					thread.totalBytes = fileEntry.size;
					controller.openThread = thread;
					thread.start();
				} else {
					// A plain local open starts no thread here. It posts a message with `arg1`
					// 66697, `arg2` the panel id and the entry as `obj`, and the receiving handler
					// decides what to launch.
					String extension = fileEntry.getExtension();
					Bundle bundle7 = new Bundle();
					bundle7.putString("name", fullPath);
					bundle7.putString("ext", extension);
					bundle7.putInt("pos", position);
					bundle7.putInt("id", browserId);
					bundle7.putInt("copotom", nextAction);
					bundle7.putBoolean("ret", true);
					Message obtainMessage = handler.obtainMessage(-1, 66697, browserId, fileEntry);
					obtainMessage.setData(bundle7);
					handler.sendMessage(obtainMessage);
				}
			} else if (fileEntry.fileType == 21) {
				Bundle bundle8 = new Bundle();
				bundle8.putInt("item", position);
				bundle8.putInt("abortThread", 10001);
				Dialog dialog = createDialog(50065, bundle8);
				FileCache fileCache = new FileCache(appContext);
				FileCache fromPanel = fileCache.fromPanel(this);
				fromPanel.selectedIndex = position;
				fromPanel.hint = targetPath;
				fromPanel.dialog = dialog;
				fileCache.createSorter(this, otherPanel);
				OperationThread thread = new OperationThread(5021, fileCache, handler);
				thread.setDropboxApi(dropboxApi);
				thread.nextAction = nextAction;
				thread.aborted = false;
				thread.itemCount = 1L;
				thread.totalBytes = fileEntry.size;
				controller.openThread = thread;
				thread.start();
			}
		} catch (Exception e) {
			AppLogger.fatal("MKC", "onListItemClick::openFile: " + e.getMessage());
		}
	}

	/**
	 * Shows the loading dialog first, then loads `s` on a `PathLoaderThread` bound to this panel.
	 */
	public final void reloadPath(String s) {
		activity.showDialog(50001);
		new PathLoaderThread(this, s).start();
	}

	/**
	 * Bit 1 of `mask` redraws the path bar and bit 4 the status line; `message`, when non-empty,
	 * replaces the computed status text.
	 */
	@Override
	public final void onAction(String message, int mask) {
		String freespace;
		if (mode == 0) {
			freespace = "N/A";
			try {
				StatFs stat = new StatFs(currentPath);
				// The block size is cast to `long` before multiplying, so large volumes do not
				// overflow int arithmetic. Free space is only computed in mode 0, and stays "N/A"
				// if `StatFs` throws.
				long availableBlocks = (long) stat.getBlockSize() * stat.getAvailableBlocks();
				// Picks the largest unit that the value exceeds. For example, 5,368,709,120 bytes
				// is over 1 GiB, so it is shown as 5 formatted by `sizeFormat` followed by "G".
				if (availableBlocks > 1073741824L) { // 1024 * 1024 * 1024
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1073741824.0f) + "G";
				} else if (availableBlocks > 1048576L) { // 1024 * 1024
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1048576.0f) + "M";
				} else if (availableBlocks > 1024L) {
					freespace = MKCommander.sizeFormat.format((float) availableBlocks / 1024.0f) + "K";
				} else {
					freespace = MKCommander.sizeFormat.format(availableBlocks) + "b";
				}
			} catch (Exception e) {
				;
			}
		} else {
			freespace = null;
		}
		String path;
		if (pathLabel != null && (mask & 1) > 0) {
			if (mode == 11) {
				path = "ftp://" + (account != null ? account.extra : null) + "@" + archivePath + ":";
			} else if (mode == 12) {
				path = "smb://" + (smbSession != null ? smbSession.getUsername() : null) + "@" + archivePath + ":";
			} else if (mode == 21) {
				path = "dropbox://" + account.extra + ":";
			} else if (mode == 50) {
				path = archivePath + ":";
			} else {
				path = "";
			}

			path = mode >= 6 && mode <= 10 ? (history != null && history.size() > 0 ? (String) history.get(0) : "/") : path + currentPath;

			String html;
			// With path buttons enabled, the bar is rebuilt as buttons inside `linearLayout`;
			// otherwise the single label shows the path plus free space in HTML small text.
			if (MKCommander.useButtonPath) {
				if (linearLayout != null && linearLayout != null) {
					try {
						// The available width is turned into a character count by dividing the
						// scroll view's measured width by the pixel width of "M".
						int width = pathScroll.getMeasuredWidth() / (int) pathLabel.getPaint().measureText("M", 0, 1);
						linearLayout.removeAllViews();
						int buttonStyle = MKCommander.pathButtonStyle;
						if (mode >= 6 && mode <= 10) {
							addPathButton(appContext.getString(R.string.showStatus_Results), path, null, buttonStyle, 1.0F, null);
						} else {
							String root;
							int dist;
							// Remote and archive panels get a root button first, then
							// `parseDirPathButtons` adds one button per folder of `currentPath`
							// beneath that root.
							if (archivePath != null && archivePath.length() > 0 || mode == 21) {
								dist = archivePath.length() + currentPath.length() + 0;
								float ratio = width == 0 ? -1.0F : (float) dist / width;
								if (mode == 12) {
									root = "smb://" + smbSession.getUsername() + "@" + archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 21) {
									root = "dropbox://" + account.extra;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 11) {
									root = "ftp://" + account.extra + "@" + archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								} else if (mode == 50) {
									root = archivePath;
									parseDirPathButtons(archivePath, null, buttonStyle, ratio);
								} else {
									root = archivePath;
									addPathButton(root, root + ":/", null, buttonStyle, ratio, null);
								}
							} else {
								root = null;
								dist = currentPath.length() + 0;
							}

							float ratio = width == 0 ? -1.0F : (float) dist / width;
							parseDirPathButtons(currentPath, root, buttonStyle, ratio);
						}
						// Scrolling is posted to run after the new buttons are laid out, so the
						// end of the path stays in view.
						linearLayout.post(new ScrollToEndRunnable(this));
					} catch (Exception ve) {
						AppLogger.fatal("MKK", "makeDirPathButtons::Error: " + ve.getMessage());
					}
				}
			} else {
				html = path + " <small>[" + freespace + "]</small>";
				pathLabel.setText(Html.fromHtml(html));
			}
		}

		if ((mask & 4) > 0 && statusLabel != null) {
			if (message.length() > 0) {
				statusLabel.setText(message);
			} else {
				path = "";

				try {
					path = StorageUtils.formatSize(MKCommander.sizeFormat, totalSize, (byte) 0);
				} catch (Exception e) {
					;
				}

				String selectedText = "";

				try {
					selectedText = StorageUtils.formatSize(MKCommander.sizeFormat, selectedSize, (byte) 0);
				} catch (Exception e) {
					;
				}

				// A "~" around the counts marks that a non-empty filter pattern is active while a
				// refresh is pending.
				boolean filtered = pendingRefresh && filter.patterns != null && filter.patterns[0].length() > 0;
				String buttonLabel;
				String status;
				// A wide layout spreads counts, selection and free space over three buttons;
				// otherwise everything goes on one status line.
				if (isWideLayout()) {
					buttonLabel = (filtered ? "~" : "") + fileCount + "+" + Long.toString(folderCount) + ":" + Long.toString(fileCount + folderCount) + " \t" + path + (filtered ? "~" : "");
					statusCountButton.setText(buttonLabel);
					status = Long.toString(selectedCount) + ":" + selectedText;
					statusSelectionButton.setText(status);
					if (freespace != null) {
						statusFreeButton.setText(freespace);
					} else {
						statusFreeButton.setText("N/A");
					}
				} else {
					buttonLabel = filtered ? "~[" : "[";
					status = filtered ? "]~ [" : "]  [";
					// For example, 3 files and 2 folders give "[3+2: 5]  [" followed by the total
					// size, the selection label, the selected count and the selected size.
					String statusText = buttonLabel + Long.toString(fileCount) + "+" + Long.toString(folderCount) + ": " + Long.toString(fileCount + folderCount) + status + path + appContext.getString(R.string._sel_) + Long.toString(selectedCount) + ": " + selectedText;
					if (MKCommander.useButtonPath && freespace != null) {
						statusText = statusText + "    free: " + freespace;
					}

					statusLabel.setText(statusText);
				}
			}
		}

	}

	/**
	 * Connects the panel to a tapped FTP or SMB list entry itself (its port, user, password and
	 * path), the way onPathChanged connects the entry that it looks up by host and user.
	 */
	final void connectServer(FolderInfo fi, boolean ftp) {
		if (mode == 11) {
			quitFtpMode();
		} else if (mode == 12) {
			quitSmbMode();
		} else if (mode == 21) {
			quitDropboxMode();
		} else if (mode == 50) {
			popSourcePath();
		}
		String path = fi.separator != null && fi.separator.startsWith("/") ? fi.separator : "/";
		activity.showDialog(50001);
		new Thread(ftp ? new FtpConnectRunnable(this, fi, path, null, false, browserId) : new SmbConnectRunnable(this, browserId, fi, path, null, false)).start();
	}

	/**
	 * The old mode is left first. FTP is always quit, SMB and Dropbox only when the new path uses
	 * a different scheme, and an archive pops its source path; then the new path is parsed by
	 * scheme.
	 */
	@Override
	public final void onPathChanged(String path, String action, boolean bail) {
		byte id = browserId;
		if (mode == 11) {
			quitFtpMode();
		} else if (mode == 12 && !path.startsWith("smb://")) {
			quitSmbMode();
		} else if (mode == 21 && !path.startsWith("dropbox://")) {
			quitDropboxMode();
		} else if (mode == 50) {
			popSourcePath();
		}

		FolderInfo folderInfo;
		int start;
		if (path.lastIndexOf("ftp://") >= 0) {
			String user = null;
			start = path.indexOf("@");
			if (start > 0) {
				user = path.substring(6, start);
				start++;
			} else {
				start = 6;
			}
			int separator = path.lastIndexOf(":/");
			String server;
			String remotePath;
			if (separator <= 6) {
				int slash = path.indexOf("/", start);
				if (slash != -1) {
					server = path.substring(start, slash);
					remotePath = path.substring(slash);
				} else {
					server = path.substring(start);
					remotePath = "/";
				}
			} else {
				server = path.substring(start, separator);
				remotePath = path.substring(separator + 1);
			}
			folderInfo = null;
			boolean foundServer = false;

			// Takes the first configured server with the same host. A given user must also match
			// `user`, while an empty user accepts the first host match.
			for (int i = 0; MKCommander.ftpServers != null && i < MKCommander.ftpServers.size(); ++i) {
				folderInfo = (FolderInfo) MKCommander.ftpServers.get(i);
				if (server.equals(folderInfo.author)) {
					if (user == null || user.length() <= 0) {
						foundServer = true;
						break;
					}

					if (user.equals(folderInfo.extra)) {
						foundServer = true;
						break;
					}
				}
			}
			// An unknown server can still be reached as "anonymous" through a FolderInfo built on
			// the spot.
			if (!foundServer && "anonymous".equals(user)) {
				folderInfo = new FolderInfo("", server, "anonymous", "anonymous", "", remotePath);
				foundServer = true;
			}
			// `bail` suppresses the progress dialog; the connect runs on a new thread that carries
			// the panel id read at entry.
			if (foundServer) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new FtpConnectRunnable(this, folderInfo, remotePath, action, bail, id))).start();
			} else {
				handler.post(new FtpServerNotFoundNotifier(this));
			}
		} else if (path.lastIndexOf("smb://") >= 0) {
			String username = null;
			start = path.indexOf("@");
			if (start > 0) {
				username = path.substring(6, start);
				start++;
			} else {
				start = 6;
			}

			// An open SMB session's user name overrides the one parsed from the path when matching
			// servers.
			if (smbSession != null) {
				username = smbSession.getUsername();
			}
			int separator = path.lastIndexOf(":/");

			String server;
			String remotePath;
			if (separator <= 6) {
				int slash = path.indexOf("/", start);
				if (slash != -1) {
					server = path.substring(start, slash);
					remotePath = path.substring(slash);
				} else {
					server = path.substring(start);
					remotePath = "/";
				}
			} else {
				server = path.substring(start, separator);
				remotePath = path.substring(separator + 1);
			}
			folderInfo = null;
			boolean foundServer = false;

			for (int i = 0; MKCommander.smbServers != null && i < MKCommander.smbServers.size(); ++i) {
				folderInfo = (FolderInfo) MKCommander.smbServers.get(i);
				if (server.equals(folderInfo.author)) {
					if (username == null || username.length() <= 0) {
						foundServer = true;
						break;
					}

					if (username.equals(folderInfo.extra)) {
						foundServer = true;
						break;
					}
				}
			}

			// An unconfigured server is accepted for the "guest" user, with an empty password
			// field.
			if (!foundServer && "guest".equals(username)) {
				folderInfo = new FolderInfo("", server, "guest", "", "", remotePath);
				foundServer = true;
			}

			if (foundServer) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new SmbConnectRunnable(this, id, folderInfo, remotePath, action, bail))).start();
			} else {
				handler.post(new SmbServerNotFoundNotifier(this));
			}
		} else if (path.lastIndexOf("dropbox://") >= 0) {
			String dpath = null;
			folderInfo = null;
			String fpath = null;
			boolean isSet = false;
			start = path.indexOf(":/", 10);
			if (start > 10) {
				dpath = path.substring(10, start);
				start++;
				fpath = path.substring(start);
			}

			if (MKCommander.dropboxAccounts != null) {
				for (int o = 0; MKCommander.dropboxAccounts != null && o < MKCommander.dropboxAccounts.size(); ++o) {
					folderInfo = (FolderInfo) MKCommander.dropboxAccounts.get(o);
					if (dpath != null && dpath.length() > 0 && dpath.equals(folderInfo.extra)) {
						isSet = true;
						break;
					}
				}
			}

			if (isSet) {
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new ProtocolConnectRunnable(this, id, folderInfo, fpath, action, bail))).start();
			} else {
				handler.post(new SmbServerNotFoundHandler(this));
			}
		} else if (path.lastIndexOf(".zip:") < 0 && path.lastIndexOf(".apk:") < 0) {
			boolean exists = true;
			if (!MKCommander.rootMode) {
				File dirTest = new File(path);
				exists = dirTest.exists() && dirTest.listFiles() != null;
			}

			if (exists) {
				mode = 0;
				currentPath = path;
				archivePath = "";
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new PanelSwitchTask(this, action, bail, id))).start();
			} else {
				handler.post(new DirectoryNotFoundHandler(this, path));
			}
		} else {
			// An archive path is split at its last colon. For example, "/sdcard/a.zip:/dir" gives
			// archive "/sdcard/a.zip" and inner path "/dir". Only the archive file's existence is
			// checked.
			start = path.lastIndexOf(":");
			String ap;
			String pp;
			if (start < 0) {
				ap = path.substring(0);
				pp = "/";
			} else {
				ap = path.substring(0, start);
				pp = path.substring(start + 1);
			}

			File tst = new File(ap);
			if (tst.exists()) {
				mode = (byte) 50;
				archivePath = ap;
				currentPath = pp;
				if (!bail) {
					activity.showDialog(50001);
				}

				(new Thread(new PanelArchiveTask(this, action, bail, id))).start();
			} else {
				handler.post(new ArchiveNotFoundHandler(this, path));
			}
		}

	}

	/**
	 * Uses the Android visibility values 8 (`GONE`) and 0 (`VISIBLE`). Copy/paste button layout 1
	 * is chosen only when the bar is hidden and `fullScreenMode` is not positive, and layout 2
	 * otherwise.
	 */
	public final void setBarVisible(boolean vis) {
		int visibility = !vis ? 8 : 0;
		selectionBarScroll.setVisibility(visibility);
		if (initialized) {
			if (visibility != 0 && fullScreenMode <= 0) {
				updateCopyPasteButtons(1);
			} else {
				updateCopyPasteButtons(2);
			}
		}
	}

	/**
	 * Replaces the list with the given items and maps the source mode to a results mode: local 0
	 * becomes 6, SMB 12 becomes 8 and FTP 11 becomes 9. Any other mode is logged and returns,
	 * leaving the list cleared.
	 */
	@Override
	public final void onItemsSelected(FileItem[] all) {
		if (all != null) {
			fileCount = 0L;
			folderCount = 0L;
			selectedCount = 0L;
			selectedSize = 0L;
			totalSize = 0L;
			adapter.clear();
			try {
				if (mode == 0) {
					mode = (byte) 6;
				} else if (mode == 12) {
					mode = (byte) 8;
				} else if (mode == 11) {
					mode = (byte) 9;
				} else {
					AppLogger.fatal("MKK", "populateFeed::Internal error - unknown source");
					return;
				}
			} catch (Exception e) {
				String errorMessage = e.getMessage();
				if (errorMessage == null) {
					errorMessage = "populateFeed::Unsecified error";
				}

				AppLogger.fatal("MKK", "populateFeed::Error: " + errorMessage);
			}

			// Stops at the first null slot, so a partly filled array works. Only positive sizes
			// are added to `totalSize`.
			for (int i = 0; i < all.length && all[i] != null; i++) {
				FileEntry item = new FileEntry(all[i]);
				if (item.isFolder) {
					folderCount++;
				} else {
					fileCount++;
				}
				if (item.size > 0L) {
					totalSize = totalSize + item.size;
				}
				adapter.addItem(item);
			}

			sortField = 2;
			// Results are sorted by field 2 with direction byte 255, which is -1 as a signed byte.
			// Mask 7 then redraws both the path bar and the status line before the view updates.
			sortDirection = ((byte) 255);
			adapter.sort(new EntryComparator(sortField, sortDirection));
			onAction("", 7);
			adapter.notifyDataSetChanged();
			onSelectionToggled(false);
		}
	}


/*
 * Turns one menu or toolbar command into an action on a single file-list panel of a dual-panel
 * file manager. menuChoice takes the command id from a MenuItem, whose group id doubles as the
 * list row, or from a raw id, and switches over it. Most branches first check the panel's mode,
 * selectedCount and otherPanel, then hand a Bundle to createDialog, open an entry through
 * openListItem, launch an activity, or change adapter and toolbar state. Fields such as mode,
 * currentPath, archivePath and controller.clipboard are shared with the other panel and with
 * MKCommander's static settings. Every path returns false.
 */


/**
 * item supplies the command as its item id and the target row as its group id. rawCommand is used
 * only when item is null. When v1 is true, the grid/list toggle opens dialog 50014 instead. v2 is
 * passed on to the rename and mkdir listeners and to the image viewer as MKC_ID.
 */
public final boolean menuChoice(MenuItem item, int rawCommand, boolean v1, int v2)
{
	// -1 in p2 means no row was given, so the selection-based commands fall back to selectedCount.
	int command = -1;
	int p2 = -1;

	// If reading the MenuItem throws, this catch only logs, command stays -1, and the switch below
	// ends in the default branch.
	try{
		if(item!=null){
		  command = item.getItemId();
		  p2 = item.getGroupId();
		}else if(rawCommand!=-1){
		  command = rawCommand;
		}else{
		  AppLogger.fatal("MKK", "MenuChoice::Internal error - params null");
		  return false;
		}
	}catch(Exception e){
	  AppLogger.fatal("MKK", String.format("Onepanel::MenuChoise(%d)::Error: %s",command,e.getMessage()));
	}

	// every command ends in the finally block, which always answers false
	try{
	// Cases that read item.getGroupId() need a MenuItem. If they are reached with only a
	// rawCommand they throw, and the catch at the end logs the exception.
	switch(command)
	{
	    case 10002:
	        // Passes -1 as the action. 10008, 10021, 10023, 10054 and 10061 pass their own id
	        // instead.
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), -1);
	        break;

		case 10003:
		case R.id.tbRefresh:
            // An empty string asks reloadPath to reload the folder now shown.
            reloadPath("");
            break;

		case 10005:
		case R.id.btnListGrid:
		{
				// znovunaplneni adaptoru !!
				if(v1){
					// Returns before the adapter is touched, so the dialog decides what happens
					// next.
					this.createDialog(50014, (Bundle) null);
			    return false;
				}

				// Switches between the two adapter kinds. For example, viewMode 2 (3 or less)
				// rebuilds with kind 6, and viewMode 6 rebuilds with kind 2.
				if(this.viewMode<=3)
            this.adapter = recreateAdapter((byte)6, this.adapter);
				else
          this.adapter = recreateAdapter((byte)2, this.adapter);
		}
        break;

	    case 10008:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10008);
	        break;

		case 10009:
		case 10013:
		case R.id.tbDelete:
    {
            // Delete is allowed for modes 0 to 10 and for FTP and SMB. In Dropbox and archive mode
            // the command returns false without a message.
            if(!(mode<=10 || mode==12 || mode==11))
              return false;

            Bundle b = new Bundle();

            // Only 10013 targets one row through "item". 10009 and tbDelete act on the selection.
            if(command==10013)
              b.putInt("item", p2);

            // With no selection and no row there is nothing to delete, so the user is told and no
            // dialog opens.
            if(selectedCount<=0 && p2==-1){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

			createDialog(50008, b);
      }break;
		case 10010:
		case 10016:
    case R.id.tbCopy:
    {
            if(otherPanel==null){
              Toast.makeText(MKCommander.appContext, appContext.getString(R.string.This_function_works_only_in_dualpanel_mode), Toast.LENGTH_LONG).show();
              return false;
            }

            // codeForDropbox turns the source and target modes into a dialog id. -1 marks an
            // unsupported pair, and the command then returns false silently.
            int overideMode = codeForDropbox(mode, otherPanel.mode);
            if( overideMode ==-1)
              return false;

            String t = otherPanel.currentPath;

            Bundle b = new Bundle();
            // "kam" carries the destination folder, which is the folder shown in the other panel.
            b.putString("kam", t);
            if(command==10016)
              b.putInt("item", p2);

            if(this.selectedCount<=0 && p2==-1){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            createDialog(overideMode, b);
      }break;

		case 10011:
		case 10017:
		case R.id.tbMove:
    {
            if(otherPanel==null){
              Toast.makeText(MKCommander.appContext, appContext.getString(R.string.This_function_works_only_in_dualpanel_mode), Toast.LENGTH_LONG).show();
              return false;
            }

            // Move uses the codeForArchive mapping rather than the copy mapping. Its bundle
            // differs from the copy bundle by the DeleteAfter flag.
            int overideMode = codeForArchive(mode, otherPanel.mode);
            if( overideMode ==-1)
              return false;

            String t = otherPanel.currentPath;
            Bundle b = new Bundle();
            b.putString("kam", t);
            b.putBoolean("DeleteAfter", true);
            if(command==10017)
              b.putInt("item", p2);

            if(this.selectedCount<=0 && p2==-1){
              Toast.makeText(this.appContext, this.appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            this.createDialog(overideMode, b);
      }break;

		case 10012:
      {
      		  // Rename is offered for local storage and its search results, SMB and FTP.
      		  if(mode!=0 && mode!=6 && mode!=12 && mode!=11)
      		    return false;

          try{
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            String old = fe.getName();

              CustomAlertDialog alert = new CustomAlertDialog(this.appContext, MKCommander.dialogTheme, "MKK");
      				alert.setContentView(R.layout.dialog_alert);
      				if(fe.isFolder)
      				  alert.setTitle(R.string.rename_directory);
      				else
      				  alert.setTitle(R.string.rename_this_item);
      				alert.setMessage(R.string.enter_new_name);

      				LinearLayout linearLayout = (LinearLayout) alert.findViewById(R.id.dialog_alert_addViewlayout);
              linearLayout.setVisibility(View.VISIBLE);
              EditText editText = new EditText(this.appContext);
              // The edit box starts out holding the current name, so a small edit keeps the rest
              // of the name.
              editText.setText(old);

              linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      				// Nothing is renamed here. RenameClickListener receives the edit box, the
      				// entry, v2 and the dialog, and does the work when OK is pressed.
      				alert.setPositiveButton(this.appContext.getString(R.string.OK),new RenameClickListener(this, editText,fe,v2,alert));
              alert.setNegativeButton(this.appContext.getString(R.string.cancel),new CancelClickListener(this, alert));
              alert.show();

        }catch(Exception e){
        	 // getMessage can return null, so a generic message is logged in that case.
        	 String msg = e.getMessage();
        	 if(msg!=null)
               AppLogger.fatal("MKK", "idMenuRename::Error: " + msg);
        	 else
        	   AppLogger.fatal("MKK", "idMenuRename::Unspecified error on rename");
        }
      }break;

		case 10015:
		case R.id.tbSort:
		   this.createDialog(50000, (Bundle) null);
		  break;

		case 10018:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());

            // The parent entry ".." is matched without regard to case and gets no properties
            // dialog.
            if(fe.getName().equalsIgnoreCase(".."))
              return false;
            openProperties(this.appContext, item.getGroupId(), null);
	    }break;

		case 10021:
	    {
	    	// Modes up to 6 share real files through an Intent. Other modes go to openListItem
	    	// with action 10021 further down.
	    	if(mode<=6){

	    	    ArrayList<Uri> files = new ArrayList<Uri>();
	    		Intent i = new Intent();
	    		i.setType("*/*");

	    		// With a selection, every selected entry goes out through ACTION_SEND_MULTIPLE.
	    		// Otherwise only the long-pressed row is sent through ACTION_SEND.
	    		if (this.selectedCount > 0){

	    		  i.setAction(Intent.ACTION_SEND_MULTIPLE);

	    		  for(int p =0; p < adapter.getCount();p++){
	    		    	FileEntry fe = (FileEntry) adapter.getFileItem(p);

	    		    	if(fe.selected>0){
	    		    	    String fnn;
	    		    	    // An entry with a non-empty path of its own uses it. Otherwise
	    		    	    // currentPath is used. For example, path "/sdcard/Music" and
	    		    	    // name "a.mp3" give "/sdcard/Music/a.mp3".
	    		    	    if(fe.path!=null && fe.path.length()>0)
	    		    	      fnn = fe.path;
	    		    	    else
	    		    	      fnn = currentPath;
	    		    	    if(!fnn.endsWith("/"))
	    		    	      fnn+="/";

	    		    	  	String fn = fnn + fe.getName();

	    		    	  files.add(Uri.fromFile(new File(fn)));
	    		    	}
	    		   	}

	    			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	    		}else{
	    	      i.setAction(Intent.ACTION_SEND);

	                FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
	                String fnn;
                   if(fe.path!=null && fe.path.length()>0)
                     fnn = fe.path;
                   else
                     fnn = currentPath;
                   if(!fnn.endsWith("/"))
                     fnn+="/";

		              String fn = fnn + fe.getName();

		              File f = new File(fn);

		              i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	    		}

	    		// Returns right away so that the openListItem call below is not also run.
	    		this.activity.startActivity(i);
	    		return false;
	    	}

	    	openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10021);
	    }break;

	    case 10023:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10023);
	        break;

	    case 10024:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            String path;
            if(fe.path!=null && fe.path.length()>0)
              path = fe.path;
            else
              path = this.currentPath;

            // Becomes the folder tbRoot returns to. For example, path "/sdcard" and entry "Docs"
            // give "/sdcard/Docs".
            MKCommander.homePath = (path.endsWith("/") ? path : path + "/") + fe.getName();

		    // Saved so the setting outlasts this session. commit() writes synchronously.
		    SharedPreferences.Editor editor = appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
		    editor.putString("rootFolderKey", MKCommander.homePath);
		    editor.commit();
	    }break;

	    case 10025:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            Intent intent = new Intent(this.appContext, ImageViewActivity.class);
            intent.putExtra("MKC_POS", item.getGroupId());
            intent.putExtra("MKC_ID", v2);
            // For an entry inside an archive, the viewer gets the zip path, the name inside the
            // zip and a delete-on-exit flag instead of a plain file path.
            if(fe.fileType==50){
              intent.putExtra("MKC_ZIPFILE", archivePath);
              intent.putExtra("MKC_DEL_ON_EXIT", true);
              intent.putExtra("MKC_FILE_IN_ZIP", fe.getName());
            }
            this.activity.startActivityForResult(intent,10025);
	    }break;

      case 10026:
      {
              Intent intent = new Intent(this.appContext, FolderSettingsActivity.class);
              String pathFileName;
              RowState st;
                st = new RowState();
                pathFileName = this.currentPath;
                // Per-folder settings live in a ".mkc" file in the current folder. Only when that
                // file exists are they loaded and passed on as "change".
                File file = new File(pathFileName, ".mkc");
                if(file.exists()){
                  this.loadFolderSettings(false,st,null);
                  intent.putExtra("change", st.changes);
                }

                this.activity.startActivityForResult(intent,10026);
      }break;

		case R.id.tbZip:
    case 10031:
    {
			    String t;

	            // In dual-panel mode the zip is written to the other panel's folder, which must be
	            // local (mode 0) while this panel is in mode 6 or below. In single-panel mode it
	            // goes into the current folder.
	            if(otherPanel!=null)
	            {
	              if(mode<=6 && otherPanel.mode==0)
	                t = otherPanel.currentPath;
	              else{
	                AppLogger.fatal("MKK", "Zipping supported only on local storage");
	                return false;
                }
	            }else{
	              if(mode<=6)
	                t = currentPath;
	              else{
	                AppLogger.fatal("MKK", "Zipping supported only on local storage");
                  return false;
	              }
	            }

	            String basico;

		        // Name choice. A single row "photo.jpg" with no selection becomes "photo.jpg." +
		        // "zip" = "photo.jpg.zip", and "notes." becomes "notes.zip". With a selection the
		        // folder's last segment is used, so "/sdcard/Docs" gives "Docs.zip", while "/"
		        // (lastIndexOf is 0, which fails nf>0) gives "archiv.zip".
		        if(p2==-1 && selectedCount<=0)
            {
              Toast.makeText(this.appContext, this.appContext.getText(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
	          	return false;
            }else if(p2!=-1 && selectedCount<=0){
              FileEntry fe = (FileEntry) this.adapter.getFileItem(p2);
              String bube = fe.getName();

              if(!bube.endsWith("."))
                bube = bube + ".";
              basico = bube + "zip";

            }else{
	            int nf=currentPath.lastIndexOf("/");
                if(nf>0 && currentPath.length()>nf)
	              basico =  currentPath.substring(nf+1)+".zip";
	            else
	              basico = "archiv.zip";
	        }
              // The archive name is joined to the target folder, adding a slash only when one is
              // missing.
              t = t.endsWith("/") ? t: t + "/";
              t += basico;

	        Bundle b = new Bundle();
            b.putString("kam", t);
            // "item" is added only for the single-row case, so the dialog otherwise works on the
            // selection.
            if(p2!=-1 && selectedCount<=0)
              b.putInt("item", p2);

            if(selectedCount<=0 && p2==-1)
            {
              Toast.makeText(this.appContext, this.appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }
			// Dialog 50029 receives the full archive path under "kam".
			this.createDialog(50029, b);
    }break;

	    case 10038:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId());
	        break;

		case 10040:
	    {
	        FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
	        // Only the extensions zip and apk, in any case, are opened as archives. Other files
	        // leave the panel unchanged.
	        String enumPath = fe.getExtension().toLowerCase();
	        if(enumPath.equals("zip") || enumPath.equals("apk"))
	        {
	          String arch;
	          if(fe.path!=null)
	            arch = fe.path;
	          else
	            arch = currentPath;
	          arch = arch.endsWith("/") ? arch: arch + "/";
	          arch += fe.getName();

	          // archivePath and mode are set before the thread starts, so the background refresh
	          // sees the panel already in archive mode at the archive root "/".
	          archivePath = arch;

	          mode = 50;
	          currentPath = "/";

	          // Progress dialog 50001 is shown before the background reload starts.
	          activity.showDialog(50001);

            new Thread(new RefreshRunnable(this)).start();
	        }
	    }break;

	    case 10049:
	    case 10050:
	    case 10051:
	    case 10052:
	    case 10053:
	    case 10064:
	        // These commands pass their own menu item id as the action for openListItem.
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), item.getItemId());
	        break;

	    case 10054:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10054);
	        break;

		case 10056:
	    {
	        // Setting status to Integer.MAX_VALUE is how a running ThumbnailThread is told to stop
	        // before its thumbnails are thrown away.
	        if(this.adapter.loaderThread!=null)
	          ((ThumbnailThread) this.adapter.loaderThread).status = Integer.MAX_VALUE;

	        for(int p = 0; p < adapter.getCount(); p++){
	          FileEntry fe = (FileEntry) adapter.getFileItem(p);
	          // Every entry loses its cached thumbnail, and its size is reset to -1 before
	          // onSelectionToggled(true) is called.
	          fe.thumbnail = null;
	          fe.iconIndex = -1;
	          fe.iconId = -1;
	        }
            onSelectionToggled(true);
      }break;

	    case 10057:
	    {
	        int pos = item.getGroupId();
	        Bundle b = new Bundle();
	        // Dialog 50059 gets the long-pressed row's position.
	        b.putInt("item", pos);
	        createDialog(50059, b);
	    }break;

		case 10059:
		{
			  // Opens this panel's location in the other panel. The path prefix depends on the
			  // mode. For example, mode 50 with archivePath "/sdcard/a.zip" and currentPath "/img"
			  // gives "/sdcard/a.zip:/img".
			  if(otherPanel==null)
			    return false;

			  FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

			  String sendThisPath="";

			  if(this.mode==12 && this.archivePath.length()>0){
				sendThisPath = "smb://" + this.smbSession.getUsername() + "@" + this.archivePath + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==21){
				sendThisPath = "dropbox://" + this.account.extra + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==11 && this.archivePath.length()>0){
				sendThisPath = "ftp://" + this.account.extra + "@" + this.archivePath + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==50 && this.archivePath.length()>0){
		      sendThisPath = this.archivePath + ":";
  		    sendThisPath += this.currentPath;
			  }else if(this.mode==0){
				if(entry.path!=null)
				  sendThisPath = entry.path;
				else
				  sendThisPath += this.currentPath;
	          }else if(this.mode>=6 && this.mode<=10 && entry.path!=null){
				  sendThisPath = entry.path;
	          }

	          // A directory other than ".." is added to the path, so the other panel opens that
	          // folder itself. For example, "x" turns "/sdcard/a.zip:/img" into
	          // "/sdcard/a.zip:/img/x".
	          if(entry.isFolder && !entry.getName().equals(".."))
              {
                sendThisPath = sendThisPath.endsWith("/") ? sendThisPath:sendThisPath + "/";
                sendThisPath += entry.getName();
              }

              // Progress dialog 50001 is shown before the other panel starts loading.
              this.activity.showDialog(50001);
              this.otherPanel.onPathChanged(sendThisPath,null,false);
		}break;
		case 10060:
		{
				String path = null;
                FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

		          if(mode<6)
		        	path = this.currentPath;
				  else if(mode >= 6 && mode <= 10)
					path = entry.path;
		          else if(mode==12){
  				    path = "smb://" + this.archivePath;
  				    path = (path.endsWith("/") ? path : path + "/") + this.currentPath;
		          }else if(mode==21){
  				    path = "dropbox://" + this.account.extra;
  				    path = (path.endsWith("/") ? path : path + "/") + this.currentPath;
		          }else if(mode==11){
  				    path = "ftp://" + this.archivePath;
  				    path = (path.endsWith("/") ? path : path + "/") + this.currentPath;
		          }else if(mode==50){
  				    path = this.archivePath + ":" + this.currentPath;
		          }

		        if(path!=null && entry.isFolder && !entry.getName().equals(".."))
                 {
	                if(!path.endsWith("/"))
	                  path = path + "/";
	                path += entry.getName();
                 }

                 if(path!=null){
				 // Below API 11 only the older text ClipboardManager exists. Newer systems take a
				 // ClipData with an empty label.
				 if(Build.VERSION.SDK_INT < 11){
                   ((ClipboardManager) this.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(path);
                   return false;
                 }
                   ((android.content.ClipboardManager) this.appContext.getSystemService(Context.CLIPBOARD_SERVICE))
                       .setPrimaryClip(ClipData.newPlainText("", path));
                 }
		}break;

	    case 10061:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10061);
	        break;

		case R.id.btnSelectAll:
		case 10065:
                  // The selection bar is made visible before everything is selected.
                  this.fullScreenMode = 1;
                  setBarVisible(true);
				    // handleSelectionBarClick gets 1 for select all and 2 for select none. 5 and 6
				    // carry the row as their second argument.
				    handleSelectionBarClick(1,-1,-1);
			break;
		case R.id.btnSelectNone:
		case 10066:
                  handleSelectionBarClick(2,-1,-1);
			break;

      case 10067:
              handleSelectionBarClick(5, item.getGroupId(), -1);
              break;

      case 10068:
              handleSelectionBarClick(6, item.getGroupId(), -1);
              break;

      case 10070:
      case 10071:
      {
            // 10070 and 10071 fill the clipboard. Paste later reads operation 1 with the copy
            // mapping and 2 with the move mapping.
            int pos = -1;
            if(item!=null)
              pos = item.getGroupId();

            if(pos==-1 && selectedCount<=0){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            // Each cut or copy replaces the previous clipboard. itemIndex holds the single row
            // when nothing is selected, and -1 means the whole selection.
            controller.cachedDir = new FileCache(appContext);
            controller.cachedDir.fromPanel((Browser) self).selectedIndex = selectedCount<=0 ? pos : -1;
            controller.cachedDir.createSorter(this, (Browser) self);
            if(command==10070)
              controller.cachedDir.mode = 1;
            else
              controller.cachedDir.mode = 2;

            // Both panels show the clipboard count: 1 for a single row, otherwise selectedCount.
            clipboardButton.setVisibility(View.VISIBLE);
            clipboardButton.setText(String.valueOf(selectedCount<=0 ? 1L : selectedCount));
            if(initialized)
              updateCopyPasteButtons(1);

            if(otherPanel!=null){
              otherPanel.clipboardButton.setVisibility(View.VISIBLE);
              otherPanel.clipboardButton.setText(String.valueOf(selectedCount<=0 ? 1L : selectedCount));
              if(otherPanel.initialized)
                otherPanel.updateCopyPasteButtons(1);
            }
      }break;

      case 10072:
      {
            // Paste does nothing until a cut or copy has filled the clipboard.
            if(controller.cachedDir==null)
              return false;

            FileCache clip = controller.cachedDir;
            String target = this.currentPath;
            // Pasting onto a directory row, other than the up entry, targets that folder. For
            // example, "/sdcard" and row "Pics" give "/sdcard/Pics".
            if(item!=null){
              FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
              if(fe.isFolder && !fe.isParentItem())
                target = (target.endsWith("/") ? target : target + "/") + fe.getName();
            }

            int overideMode;
            // The dialog id comes from the clipboard's source mode combined with this panel's mode
            // as the target.
            if(clip.mode==1)
              overideMode = codeForDropbox(clip.sourceType, mode);
            else
              overideMode = codeForArchive(clip.sourceType, mode);

            if(overideMode!=-1){
              clip.hint = target;
              clip.createSorter(this, (Browser) self);
              Bundle b = new Bundle();
              b.putString("kam", target);
              // The bundle is marked as a clipboard paste, and the row index goes with it only
              // when the clipboard holds a single item.
              b.putBoolean("useClip", true);
              if(clip.selectedIndex!=-1)
                b.putInt("item", clip.selectedIndex);
              createDialog(overideMode, b);
              return false;
            }
            // Shown only when the mapping returned -1.
            Toast.makeText(self.appContext, "paste operation not supported here", Toast.LENGTH_LONG).show();
      }break;

		case 100021:
		{
				String path = "";
				FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

				// The bookmark prefix follows the entry's sourceType. Other types, such as local
				// entries, get no prefix.
				if(entry.fileType==11 && this.archivePath.length()>0){
				  path = "ftp://" + this.account.extra + "@" + this.archivePath + ":";
				}else if(entry.fileType==12 && this.archivePath.length()>0){
				  path = "smb://" + this.smbSession.getUsername() + "@" + this.archivePath + ":";
                }else if(entry.fileType==21){
				  path = "dropbox://" + this.account.extra + ":";
	            }else if(entry.fileType==50 && this.archivePath.length()>0){
	              path = this.archivePath + ":";
				}

				// The up entry saves the current folder itself. Any other row adds its own name,
				// so local "/sdcard" with "Music" saves "/sdcard/Music".
				if(entry.isParentItem()){
				  path += this.currentPath;
				}else {
				  path += this.currentPath;
			      path = path.endsWith("/") ? path:path + "/";
			      path += entry.getName();
				}

				// The path is added to the shared MKCommander.bookmarks list.
				MKCommander.bookmarks.add(path);
		}break;

		case R.id.tbUp:
          this.navigateUp();
      break;

		case R.id.tbCalcSize:
                    if(this.sizeThread==null)
                      startTask();
                    else
                      Toast.makeText(appContext, appContext.getString(R.string.Counting_already_in_progress_), Toast.LENGTH_LONG).show();
        break;

		case R.id.tbMkDir:
    {
          		// New folders can be made locally, over SMB, over FTP and on Dropbox.
          		if(mode!=0 && mode!=12 && mode!=11 && mode!=21)
          		  return false;

            CustomAlertDialog alert = new CustomAlertDialog(this.appContext, MKCommander.dialogTheme, "MKK");

            alert.setContentView(R.layout.create_dir_file);
            alert.setTitle(R.string.create_directory_or_file);
            alert.setHeaderIcon(R.drawable.folder_add);

                EditText dale = (EditText) alert.findViewById(R.id.cfd_name);
                RadioGroup rgd = (RadioGroup) alert.findViewById(R.id.cfd_radiog);

                // Dropbox and FTP disable the "file" choice, so only folders can be created there.
                if(mode==21 || mode==11){
                  RadioButton rbtnf = (RadioButton)alert.findViewById(R.id.cfd_file);
                  rbtnf.setEnabled(false);
                }
                // MkDirClickListener reads the name and the radio choice when OK is pressed.
                alert.setPositiveButton(this.appContext.getString(R.string.OK),new MkDirClickListener(this, dale, rgd, alert, v2));
                alert.setNegativeButton(this.appContext.getString(R.string.cancel),new DismissClickListener(this, alert));
                alert.show();
    }break;

		case R.id.tbFind:
					// Search is available only on local storage and SMB.
					if(this.mode!=0 && this.mode!=12)
    		     	   return false;

		        	createDialog(50018, (Bundle) null);
			break;

		case R.id.tbRoot:
              // Any remote or archive mode is left first, so MKCommander.homePath is opened as a local path.
              if(this.mode==11)
                this.quitFtpMode();
              else if(this.mode==12)
                this.quitSmbMode();
              else if(this.mode==21)
                this.quitDropboxMode();
              else if(this.mode==50)
                this.popSourcePath();

  		      this.onPathChanged(MKCommander.homePath, null, false);
			break;

		case R.id.tbThumb:
        {
          	  // Thumbnails are a global setting. The second panel's entry in panelPreviewEnabled is
          	  // updated only in dual-panel mode.
          	  if(MKCommander.showThumbnails==0){
                  MKCommander.showThumbnails=1;
                  MKCommander.panelPreviewEnabled[0] = MKCommander.showThumbnails;
                  if(otherPanel!=null)
                    MKCommander.panelPreviewEnabled[1] = MKCommander.showThumbnails;
                  onSelectionToggled(false);
                }else{
                  MKCommander.showThumbnails=0;
                  MKCommander.panelPreviewEnabled[0] = MKCommander.showThumbnails;
                  if(otherPanel!=null)
                    MKCommander.panelPreviewEnabled[1] = MKCommander.showThumbnails;

                  // When thumbnails are turned off, a running loader is told to stop and then
                  // detached from the adapter.
                  if(adapter.loaderThread!=null){
                    ThumbnailThread thread = (ThumbnailThread) adapter.loaderThread;
                    thread.status = Integer.MAX_VALUE;
                    adapter.loaderThread = null;
                  }
                }
                  FileListAdapter f = (FileListAdapter) this.adapter;
                  // The adapter copies the new setting and redraws, and the toolbar button mirrors
                  // it.
                  f.previewEnabled = MKCommander.showThumbnails;
                  this.adapter.notifyDataSetChanged();
                  if(this.controller.mainActivity!=null){
                    MKCommander ma = controller.mainActivity;
                    ma.setToolbarButtonState(R.id.tbThumb, MKCommander.showThumbnails);
                  }
        }
      break;

		case R.id.tbPermaCalcSize:
  		    	  // Switching on starts a count unless one is already running. Switching off only
  		    	  // clears the flag.
  		    	  if(permaCalcSize==0){
  		    	    permaCalcSize = 1;
  		    	    if(this.sizeThread==null)
  		    	      startTask();
  		    	    else
  		    	      Toast.makeText(appContext, appContext.getString(R.string.Counting_already_in_progress_), Toast.LENGTH_LONG).show();
  		    	  }else{
  		    	    permaCalcSize = 0;
  		    	  }
                  if(this.controller.mainActivity!=null){
                    MKCommander ma = controller.mainActivity;
                    ma.setToolbarButtonState(R.id.tbPermaCalcSize, permaCalcSize);
                  }
			break;

		case R.id.tbSortDir:
                // The direction flips between 1 and -1, and the list is sorted again with the same
                // field.
                if (this.sortDirection==1)
                  sortDirection=-1;
                else
                  sortDirection=1;
                this.adapter.sort(new EntryComparator(sortField, sortDirection));
                this.adapter.notifyDataSetChanged();
      break;

      case R.id.btnSelectThis:
              this.fullScreenMode = 1;
              setBarVisible(true);

              // A row is toggled only when a MenuItem supplies it. Otherwise just the bar is
              // shown.
              if(item!=null){
                int pos = item.getGroupId();
                toggleSelection((FileEntry) adapter.getFileItem(pos));
              }
        break;

		case R.id.btnSelectMultiple:
				// Shows the selection bar or hides it, depending on fullScreenMode.
				if(this.fullScreenMode!=1)
				{
                  this.fullScreenMode=1;
                  setBarVisible(true);
				}
				else
				{
                  this.fullScreenMode=0;
				  setBarVisible(false);
				}
			break;

		case R.id.btnSelectWithDialog:
	        	createDialog(50017, (Bundle) null);
			break;

        case R.id.btnSort_Name:
        case R.id.btnSort_Ext:
        case R.id.btnSort_Size:
        case R.id.btnSort_Date:
        {
                int sortField = -1;

                // Field codes: name 0, extension 1, size 2, date 3, read from rawCommand.
                switch(rawCommand){
                    case R.id.btnSort_Name:
                        sortField = 0;
                    break;
                    case R.id.btnSort_Ext:
                        sortField = 1;
                    break;
                    case R.id.btnSort_Size:
                        sortField = 2;
                    break;
                    case R.id.btnSort_Date:
                        sortField = 3;
                    break;
                    default:
                    break;
                }

                // A new field keeps the current direction. Pressing the active field again
                // reverses it, so size at direction 1 becomes setSort(2, -1).
                if (sortField!=this.sortField)
                {
                  this.sortField=(byte) sortField;
                  this.adapter.sort(new EntryComparator(this.sortField, sortDirection));
                  this.adapter.notifyDataSetChanged();
                }else{
                  this.setSort((byte) sortField,(byte) (sortDirection*-1));
                }
        }
        break;

        case R.id.btnSort_Name_Asc:
                    // Fixed presets: name ascending, size descending, date descending.
                    this.setSort((byte) 0,(byte) 1);
                    break;

        case R.id.btnSort_Size_Desc:
                    this.setSort((byte) 2,(byte) -1);
                    break;

        case R.id.btnSort_Date_Desc:
                    this.setSort((byte) 3,(byte) -1);
                    break;

		case R.id.btnShowHidden:
          // Hidden-file display is a global flag. Reloading applies it to this panel.
          if(MKCommander.showHiddenFiles==0)
          MKCommander.showHiddenFiles=1;
          else
            MKCommander.showHiddenFiles=0;
			    reloadPath("");
			break;

		case R.id.stAnLbtn:
        {
                      FileListAdapter f = (FileListAdapter) this.adapter;

                      // Ends the size analysis. Permanent counting, the filter and the progress
                      // display are switched off, and the toolbar and this button are hidden.
                      this.permaCalcSize=0;
                      this.filterMode=0;
                      f.progressEnabled = 0;
                      if(this.otherPanel!=null)
                        this.otherPanel.filterMode=0;
                          if(this.controller.mainActivity!=null){
                            MKCommander ma = controller.mainActivity;
                            ma.setToolbarButtonState(R.id.tbPermaCalcSize, permaCalcSize);
                          }
					  ((LinearLayout)this.findViewById(R.id.toolbarL)).setVisibility(View.GONE);

                      ((Button)this.findViewById(R.id.stAnLbtn)).setVisibility(View.GONE);
        }
			break;

		default:
			AppLogger.fatal("MKK", "OnePanel::MenuChoise::default - " + command);
			break;
	}
	}catch(Exception e){
	  // Logs the failing command and then its stack trace. The inner try keeps a failure while
	  // formatting the trace from escaping.
	  AppLogger.fatal("MKK", String.format("Onepanel::MenuChoise(%d)::Error: %s",command,e.getMessage()));
	  try{
	    AppLogger.fatal("MKK", "OnePanel::MenuChoise::Trace:\n" + Arrays.toString(e.getStackTrace()));
	  }catch(Exception e2){
	    AppLogger.fatal("MKK", "OnePanel::MenuChoise::Can't get stack trace");
	  }
	}finally{
	  return false;
	}
}


/*
 * Presents one file-browser pane that lists local folders or remote sources (FTP, SMB and Dropbox
 * sessions) and adjusts its toolbars to the screen. The byte field mode records which source is
 * active: connect methods open a session, store the account and paths, and set mode to 11, 12 or
 * 21. navigateUp and the quit methods reset mode to 0 and drop the session when the user climbs
 * past the root. onSelectionToggled hands the open sessions and current listing to a background
 * loader that posts back through the shared handler. Layout methods read global sizes from
 * MKCommander and resize this pane's toolbars, status bar and list views.
 */
  
   /**
    * Succeeds only when the device is online; otherwise it posts a notice on the UI handler and
    * leaves every field untouched.
    */
   public final boolean connectDropbox(FolderInfo account1, String path) {
		boolean flag;
	   com.dropbox.client2.session.Session.AccessType accessType;
	   com.dropbox.client2.session.AppKeyPair appKeyPair;
	   com.dropbox.client2.session.AccessTokenPair accessTokenPair;
	   com.dropbox.client2.android.AndroidAuthSession androidAuthSession;
	   accessType = com.dropbox.client2.session.Session.AccessType.DROPBOX;
	   if (MKCommander.isOnline(appContext)) {
		    appKeyPair = new com.dropbox.client2.session.AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		    // The account's name and parentPath fields are used as the stored access token key and
		    // secret; an account without them gets a session with no token, which signs in (66708).
		    accessTokenPair = android.text.TextUtils.isEmpty(account1.name) ? null : new com.dropbox.client2.session.AccessTokenPair(account1.name, account1.parentPath);
		    androidAuthSession = new com.dropbox.client2.android.AndroidAuthSession(appKeyPair, accessType, accessTokenPair);
		    dropboxApi = new DropboxAPI(androidAuthSession);
		 		currentPath = path;
		 		// Dropbox listings use no archive prefix; the empty string marks that.
		 		archivePath = "";
		 		mode = 21;
		 		this.account = account1;
		 		flag = true;
	   }
	   else {
		   flag = false;
		   handler.post(new InternetUnavailableNotifier(this));
	   }
	   return flag;
   }

   public final FileListAdapter getFileListAdapter() {
       return (FileListAdapter) adapter;
   }

   /**
    * Selects this pane as active before acting, so the bookmark screen, dialogs or mounts list
    * apply to this pane rather than the other one.
    */
   final void onPanelMenuAction(int action) {
       controller.setActivePanel(browserId);
       switch (action) {
           case 1: {
               Intent intent = new Intent(appContext, BookmarkActivity.class);
               // Request code 10001 identifies the bookmark result when it comes back to the
               // activity.
               activity.startActivityForResult(intent, 10001);
               break;
           }
           case 2:
               createDialog(50019, (Bundle) null);
               break;
           case 3: {
               Bundle bundle = new Bundle();
               bundle.putByte("win", browserId);
               createDialog(50060, bundle);
               break;
           }
           case 4:
               MKCommander.getInstance().onToolbarChoice(R.id.tbShowMounts, false);
               break;
           default:
               break;
       }
   }

   @Override
   public final void onSelectionToggled(boolean force) {
       if (MKCommander.detailsMode[browserId] == 1) {
           // Details load for local modes up to 10, for 50 and for Dropbox; FTP and SMB load only
           // when the account's hidden flag (load details) is set.
           boolean supported = mode <= 10 || mode == 50
                   || (mode == 12 && account != null && account.hidden)
                   || mode == 21
                   || (mode == 11 && account != null && account.hidden);
           if (supported) {
               ThumbnailThread loader = new ThumbnailThread(appContext, browserId, archivePath, currentPath, viewMode, mode, adapter.items, (FileListAdapter) adapter, handler);
               // remote sources need their open sessions
               if (mode > 20 && mode < 30 || mode == 11 || mode == 12) {
                   // The loader gets the live sessions rather than new ones, so it shares the same
                   // FTP connection, SMB credentials and Dropbox API as the listing.
                   loader.setConnections(ftpClient, account, smbSession, dropboxApi);
               }
               if (force) {
                   // Set before start() so the thread sees it from its first step.
                   loader.disableCache = true;
               }
               loader.start();
           }
       }
   }

   public final boolean connectFtp(FolderInfo account, String path) {
       boolean success = false;

       if (MKCommander.isOnline(appContext)) {
           // no user name given: log in anonymously
           if((account.extra == null) || (account.extra != null && account.extra.length() <= 0)){
        	   account.subtitle = "anonymous";
        	   account.extra = "anonymous";
           }

       	ftpClient = new FTPClient();

           // The account fields are passed in this order to open the connection; the port comes
           // from account.index as an int. Nothing is stored unless this returns true.
           if (MKCommander.openFtpConnection(ftpClient, account.extra, account.subtitle, account.author, account.index, account.readable))
           {
               success = true;
               this.account = account;
               currentPath = path;
               archivePath = account.author;
   	        mode = 11;
           }
           else {
               // On failure the new FTPClient still stays in ftpClient, but mode and account are
               // left as before.
               AppLogger.fatal("MKK", "spustFTP::Error on connect");
           }
       }
       else {
           this.handler.post(new InternetUnavailableNotifier2(this));
       }
       return success;
   }

    /**
     * Returns true on large screens, or when the shortest side is wide enough for the number of
     * panels: for example 540x960 with two panels gives min 540, below 600, so false; with one
     * panel 540 ≥ 480 gives true.
     */
    public final boolean isWideLayout() {
	int i_58_ = Math.min(MKCommander.screenWidth, MKCommander.screenHeight);
	return (MKCommander.screenSizeClass >= 4
		|| (controller.panelCount == 1 && i_58_ >= 480) || (controller.panelCount == 2 && i_58_ >= 600));
    }

		public final boolean connectSmb(FolderInfo account, String path) {
			boolean flag = false;
			String nw = null;
			if (MKCommander.isOnline(appContext)) {
				try {
					// Missing or empty user name falls back to "guest"; subtitle is used as the
					// password and the domain is null.
					if ((account.extra != null) && (account.extra.length() > 0)) {
						nw = account.extra;
					} else {
						nw = "guest";
					}
					smbSession = new NtlmPasswordAuthentication(
																					null,
																					nw,
																					account.subtitle);
					// These jcifs settings are global to the process, so they affect every SMB
					// pane, not only this one.
					Config.setProperty("jcifs.encoding", "Cp1252");
					Config.setProperty("jcifs.smb.lmCompatibility", "3");
					Config.setProperty("jcifs.netbios.hostname", "AndroidPhone");
					Config.registerSmbURLHandler();
				}
				catch (Exception exception) {
					// Any failure while building credentials or configuring jcifs leaves mode and
					// account unchanged and returns false.
					AppLogger.fatal("MKK",new StringBuilder("spustSMB::Error: ").append(nw).append("@").append(account.path).append(" failed to authenticate").toString());
					return flag;
				}
				this.account = account;
				currentPath = path;
				archivePath = account.author;
		       		mode = 12;
				flag = true;
			}  else {
				handler.post(new InternetUnavailableNotifier3(this));
			} 
			return flag;
		}

	/**
	 * Clears the controller's cached directory, then hides the first action button (8 is GONE) and
	 * refreshes the copy/paste bar on this pane and, if set, the other pane.
	 */
	public final void resetState()
{
	controller.cachedDir = null;
	clipboardButton.setVisibility(View.GONE);
	updateCopyPasteButtons(1);
	if (otherPanel != null) {
	    otherPanel.clipboardButton.setVisibility(View.GONE);
	    otherPanel.updateCopyPasteButtons(1);
	}
	    
	}

	/**
	 * Lights up this pane's list and grid when it is the controller's active pane and dims them
	 * otherwise; MainPanel.setActivePanel calls it on both panes.
	 */
	final void updateHighlight()
	{
		float alpha = controller.activePanel == browserId ? 1.0F : 0.6F;
		this.listView.setAlpha(alpha);
		this.gridView.setAlpha(alpha);
	}
	 
	public final void applyToolbarSizes()
	{
		Context context = appContext;
		Resources resources = context.getResources();
		// Unit 1 is dip: the resource factor times the global font size is turned into pixels,
		// e.g. factor 2.0 and font 16 give 32 dp, which is 64 px at density 2.
		int scaledHeight = (int) TypedValue.applyDimension(1,
				Float.parseFloat(resources.getString(R.dimen.mainwindow_dirPatToolbarHeightKoef))
						* MKCommander.fontSize, resources.getDisplayMetrics());
		// The status label never gets shorter than the toolbar dimension, even at small font
		// sizes.
		int minHeight = (int) Math.max(resources.getDimensionPixelSize(R.dimen.mainwindow_toolbar_h), scaledHeight);
		
		this.listView.setCacheColorHint(MKCommander.listCacheColor);
		this.gridView.setCacheColorHint(MKCommander.listCacheColor);
		if (this.pathLabel != null)
		{
			this.pathLabel.setTextSize(1,MKCommander.fontSize);
		}
		if (this.statusLabel != null)
		{
			this.statusLabel.setTextSize( 1,MKCommander.fontSize);
			this.statusLabel.setMinHeight( minHeight);
		}
		 RelativeLayout LabelMainScreenUp = (RelativeLayout)rootLayout.findViewById(R.id.dirPathToolBar1);
		
		if (MKCommander.fixedPathBarHeight)
		{
			// -1 is MATCH_PARENT: with a fixed path bar the height is forced to pathBarHeight;
			// otherwise it wraps its content with pathBarHeight as a minimum.
			LabelMainScreenUp.setLayoutParams( (new LinearLayout.LayoutParams(-1,MKCommander.pathBarHeight)));
		}
		else
		{
			LabelMainScreenUp.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
			LabelMainScreenUp.setMinimumHeight(MKCommander.pathBarHeight);
		}

		// Only wide layouts have visible text on action buttons 2 to 4 and a separate status bar
		// row sized here; narrow ones grow the status label instead.
		if ((this.isWideLayout()))
		{
			this.statusCountButton.setTextSize(1,MKCommander.fontSize);
			this.statusSelectionButton.setTextSize(1,MKCommander.fontSize);
			this.statusFreeButton.setTextSize( 1,MKCommander.fontSize);
			LinearLayout statusbarl = (LinearLayout)rootLayout.findViewById(R.id.statusbarL);
			ViewGroup.LayoutParams statusbarL_params = statusbarl.getLayoutParams();
			statusbarL_params.height = MKCommander.statusBarHeight;
			statusbarl.setLayoutParams(statusbarL_params);
		}
		else
		{
			this.statusLabel.setMinHeight( MKCommander.statusBarHeight);
		}
	   	
		// The copy/paste and selection bars always take their global heights, whatever the layout
		// width.
		LinearLayout l = (LinearLayout)rootLayout.findViewById(R.id.toolbarCopyPaste);
		ViewGroup.LayoutParams p = l.getLayoutParams();
		p.height = MKCommander.copyPasteBarHeight;
		l.setLayoutParams(p);
		
		l = (LinearLayout)rootLayout.findViewById(R.id.selectionBarL);
		p = l.getLayoutParams();
		p.height = MKCommander.selectionBarHeight;
		l.setLayoutParams(p);
			}

		/**
		 * Moves the single copy/paste toolbar between a horizontal and a vertical scroll holder,
		 * and only on screens whose shortest side is below 600.
		 */
		public final void updateLayoutOrientation()
		{
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.cp_toolbar_holder_horizontal);
			ScrollView scrollView = (ScrollView) findViewById(R.id.cp_toolbar_holder_vertical);
			boolean landscape = MKCommander.screenHeight <= MKCommander.screenWidth;
			
			int shortestSide = Math.min(MKCommander.screenWidth, MKCommander.screenHeight);

			// on small screens the copy/paste toolbar goes vertical in landscape
			if(shortestSide<600)
			{
				// Landscape with width at least 480 goes vertical; the child-count check makes
				// repeated calls do nothing once the toolbar has already moved.
				if (landscape && (MKCommander.screenWidth >= 480)) {
					try {
						if (horizontalScrollView.getChildCount() > 0) {
							ViewGroup viewGroup = (ViewGroup) horizontalScrollView.getChildAt(0);
							// The toolbar must be removed from its current parent before addView,
							// because a view cannot have two parents.
							horizontalScrollView.removeAllViews();
							scrollView.removeAllViews();
							scrollView.addView(viewGroup);
							((LinearLayout) viewGroup).setOrientation(1);
							horizontalScrollView.setVisibility(View.GONE);
							scrollView.setVisibility(View.VISIBLE);
						}
					}
					catch (Exception exception) {
						AppLogger.fatal("MKK", new StringBuilder("changeLayout::Error: ")
								.append(exception.getMessage()).toString());
					}
				}
				else {
					try {
						// An empty horizontal holder means the toolbar is in the vertical one, so
						// it moves back and gets horizontal orientation (0).
						if (horizontalScrollView.getChildCount() == 0) {
							ViewGroup viewGroup_ = (ViewGroup) scrollView.getChildAt(0);
							horizontalScrollView.removeAllViews();
							scrollView.removeAllViews();
							horizontalScrollView.addView(viewGroup_);
							((LinearLayout)viewGroup_).setOrientation(0);
							scrollView.setVisibility(View.GONE);
							horizontalScrollView.setVisibility(View.VISIBLE);
						}
					}catch (Exception exception) {
						AppLogger.fatal("MKK", new StringBuilder("changeLayout::Error: ")
								.append(exception.getMessage()).toString());
					}
				}
			}
		}
    
    @Override
    protected final void onResume()
    {
        ((LinearLayout)findViewById(R.id.toolbarL)).setVisibility(View.VISIBLE);
        ((LinearLayout)rootLayout.findViewById(R.id.toolbarL_filterLay)).setVisibility(View.VISIBLE);
        // Shows the filter row, focuses the filter field with the keyboard, and wires its editor
        // action, clear, long-press and advanced-filter handlers.
        pendingRefresh = true;
        ToggleButton filterToggleButton = (ToggleButton)rootLayout.findViewById(R.id.toolbarL_filterSimple);
        EditText filterEditText = (EditText)rootLayout.findViewById(R.id.toolbarL_filterEdit);
        filterEditText.requestFocus();
        StorageUtils.showKeyboard(appContext, filterEditText);
        filterEditText.setOnEditorActionListener(new SearchEditorActionListener(this, filterEditText, filterToggleButton));
        ImageButton filterClearButton = (ImageButton)rootLayout.findViewById(R.id.toolbarL_filterClear);
	
        filterClearButton.setOnClickListener(new ClearSearchClickListener(this, filterEditText));
        filterClearButton.setOnLongClickListener(new ShowMenuLongClickListener(this));
        ((ImageButton)rootLayout.findViewById(R.id.toolbarL_filterAdvFilter)).setOnClickListener(new FilterClickListener(this));
    }
    
    @Override
    protected final void onPause()
    {
        // Hides and empties the filter field, then reloads the listing; the main toolbar stays
        // visible only when filterMode is 1.
        LinearLayout filterLayout = (LinearLayout)rootLayout.findViewById(R.id.toolbarL_filterLay);
    	EditText editText = (EditText)rootLayout.findViewById(R.id.toolbarL_filterEdit);
        filterLayout.setVisibility(View.GONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText("");
        MKCommander.inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (filterMode!=1) ((LinearLayout)findViewById(R.id.toolbarL)).setVisibility(View.GONE);
        reload();
    }
    
    /** Navigates up in the directory tree */
    public final void navigateUp()
    {
    	int parentPathEnd;
    	// Example: "/sdcard/Music" gives parentPath "Music" and currentPath "/sdcard"; "/sdcard"
    	// gives "sdcard" and "/"; "/" itself is the root case below.
    	if ((mode < 6) || (mode > 10))
    	{
    		String parentPath = "";

    		parentPathEnd = currentPath.lastIndexOf("/");
    		if ((parentPathEnd >= 0) &&(currentPath.length() > 1) && (currentPath.length() > parentPathEnd)) {
    			if (currentPath.length() > parentPathEnd) {
    				parentPath = currentPath.substring(parentPathEnd + 1);
    			}
    			currentPath = currentPath.substring(0, parentPathEnd);
    			if (currentPath.length() <= 0) {
    				currentPath = "/";
    			}
    		} else if ((parentPathEnd == 0) && (currentPath.length() <= 1)) {
    			currentPath = "/";	
    			if (mode == 11) {
    				quitFtpMode();
    			} else if (mode == 12) {
    				quitSmbMode();
    			} else if (mode == 21) {
    				quitDropboxMode();
    			} else if(mode == 50)
    			{
    				parentPath = this.popSourcePath();
    			}
    		} else {
    			currentPath = "/";
    		}
    		// A progress dialog is shown before the loader thread starts; the name just left is
    		// passed along with it.
    		activity.showDialog(50001);
    		new PathLoaderThread(this, parentPath).start();
    	}
    	else
    	{
    		// Modes 6 to 10 do not climb the path; they reload the first history entry, or "/"
    		// when there is none.
    		this.onPathChanged(((this.history != null) && (this.history.size() > 0) ? (String) this.history.get(0) : "/"), null, false);
    	}                
    }

    /**
     * Sets mode 0 and turns archivePath into the new current folder: "/sdcard/a.zip" gives
     * currentPath "/sdcard" and returns "a.zip", then archivePath is emptied.
     */
    final String popSourcePath(){
    	String parentPath ="";
    	this.mode = 0;
    	int parentPathEnd = this.archivePath.lastIndexOf("/");
    	if (this.archivePath.length() > parentPathEnd) {
    		parentPath = this.archivePath.substring(parentPathEnd + 1);
		}
    	this.currentPath = this.archivePath.substring(0, parentPathEnd);
    	if (this.currentPath.length() <= 0) {
    		this.currentPath  = "/";
    	}
    	this.archivePath = "";
    	return parentPath;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // A true result from the touch listeners takes the gesture away from the child views; with
        // no listener the children always get the events. The swipe listener switches the panels.
        boolean consume = paneTouchListener != null ? paneTouchListener.onPaneTouch(browserId, event) : false;
        return viewMenu != null ? viewMenu.onPaneTouchEvent(browserId, event) || consume : consume;
    }
    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 puts the root layout beneath any child views inflated with this pane.
        addView(rootLayout, 0);
    }
    
    final void quitFtpMode()
    {
	// Mode and archivePath are reset first, so the pane leaves FTP mode even if closing the client
	// throws.
	mode = 0;
	archivePath = "";
	try {
	    ftpClient.disconnect();
	    // These are cleared only when the close call returns normally; after an exception the old
	    // client and account remain set.
	    ftpClient = null;
	    account = null;
	} catch (Exception exception) {
	    String mess = exception.getMessage();
	    if (mess != null) {
		AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCEFTP_mode::Error: ").append(mess).toString());
	    } else {
		AppLogger.fatal("MKK", "quit_LISTVIEWSOURCEFTP_mode::Unspecified error");
	    }
	}
    }
    
    final void quitSmbMode()
    {
	    mode = 0;
	    archivePath = "";
	    try {
		// Only the credentials are dropped; the account field is left as it was.
		smbSession = null;
	    } catch (Exception exception) {
		String mess = exception.getMessage();
		if (mess != null) {
		    AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCESMB_mode::Error: ").append(mess).toString());
		} else {
		    AppLogger.fatal("MKK", "quit_LISTVIEWSOURCESMB_mode::Unspecified error");
		}
		}
    }
    
    final void quitDropboxMode()
    {
	    mode = 0;
	    archivePath = "";
	    // The account is cleared before the try block, so it is gone even if the rest of the
	    // method fails.
	    account = null;
	    try {
		dropboxApi = null;

	    } catch (Exception exception) {
		String mess = exception.getMessage();
		if (mess != null) {
		    AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCEDROPBOX_mode::Error: ").append(mess).toString());
		} else {
		    AppLogger.fatal("MKK", "quit_LISTVIEWSOURCEDROPBOX_mode::Unspecified error");
		}
		}
    }
}
