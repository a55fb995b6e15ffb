/*
 * Shows a directory listing in a ListView and keeps the list state built from it: item and folder
 * counts, total and selected sizes, the current sort, and items hidden by a filter. initViews must
 * run first to inflate the layout and install the listeners, and adapter must be set through
 * setAdapterMode before items are added, sorted, counted or filtered. selectFiles applies a
 * FilterCriteria to select, deselect, invert or hide items, and moves hidden items into
 * disabledItems. countStatus then recomputes the counters. The empty methods are hooks, called by
 * the listener classes and by selectFiles, that subclasses can override.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.filelist.FileListAdapter;

import java.util.ArrayList;

public class FileBrowserView extends LinearLayout {

    public Context appContext = null;
    public Activity activity = null;
    public ListView listView;
    public AbsListView absListView;
    public FileListAdapter adapter = null;
    /**
     * These counters are rebuilt from scratch by countStatus. Sizes add up only positive
     * FileItem.size values.
     */
    public long folderCount = 0;
    public long fileCount = 0, selectedCount = 0, selectedSize = 0, totalSize = 0;

    // Disabled items are filtered
    public ArrayList disabledItems = new ArrayList();
    public byte browserId = 0;
    public LinearLayout rootLayout = null;
    public Handler handler;
    /**
     * The default sort is field 0, direction 1. setSort changes both, and every later re-sort
     * passes them to an EntryComparator.
     */
    public byte sortField = 0;
    public byte sortDirection = 1;
    protected BrowserBaseView baseView;
    /**
     * Within this view, only reload touches this flag, and it clears it.
     */
    public boolean pendingRefresh = false;
    public FileBrowserView self;
    /**
     * A filter bound to this view. applyFilter applies it in mode 4, which hides the items that do
     * not match.
     */
    public FilterCriteria filter = new FilterCriteria(this);
    String tag;
    /**
     * Each listener keeps a reference to this view. initViews installs them on the list and on the
     * scroll buttons.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    protected OnClickListener buttonClickListener = new NavButtonListener(this);
    protected AbsListView.OnScrollListener scrollListener = new ScrollFadeListener(this);
    protected ImageView topButton;
    protected ImageView bottomButton;

    public FileBrowserView(String tag, byte browserId, Context appContext, Activity activity,
                           BrowserBaseView baseView, Handler handler) {
        super(appContext);
        this.tag = tag;
        this.browserId = browserId;
        this.appContext = appContext;
        this.activity = activity;
        this.self = this;
        this.baseView = baseView;
        this.handler = handler;

    }

    /**
     * Returns every filtered-out item to the adapter and empties disabledItems. The items are
     * appended at the end, so callers re-sort afterwards. If adding fails, the list is still
     * cleared and the error is logged.
     */
    private void joinDisabledItems() {
        try {
            adapter.addAll(disabledItems);
            disabledItems.clear();
        } catch (Exception x) {
            AppLogger.fatal(tag, "joinDisabledFileFilter::Error: " + x.getMessage());
            try {
                disabledItems.clear();
            } catch (Exception xx) {
                AppLogger.fatal(tag, "joinDisabledFileFilter::filteredList");
            }

        }
    }

    /**
     * Builds a new adapter through createAdapter, attaches it to listView, hands it the old
     * adapter's items, and then calls init. If any step throws, the error is logged and whatever
     * was built so far is returned, which may be null. listView must already exist, so initViews
     * has to run first.
     */
    public FileListAdapter recreateAdapter(byte modeSingleColumn, FileListAdapter oldAdapter) {
        FileListAdapter tempAdapter = null;

        try {
            tempAdapter = createAdapter();
            this.listView.setAdapter(tempAdapter);
            if (oldAdapter != null) {
                tempAdapter.setItems(oldAdapter.items);
                tempAdapter.notifyDataSetChanged();
            }
            tempAdapter.init();

        } catch (Exception x) {
            AppLogger.fatal(tag, "recreateLayout::Error: " + x.getMessage());
        }
        return tempAdapter;
    }

    /**
     * Must run before any method that touches listView, absListView or the scroll buttons. All of
     * them are looked up here in the inflated layout.
     */
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns the given root, so rootLayout is this
        // view itself, now holding the inflated children.
        this.rootLayout = (LinearLayout) layoutInflater.inflate(LayoutIds.fileBrowser, this, true);
        topButton = (ImageView) rootLayout.findViewById(MiscResourceIds.scrollTopButton);
        bottomButton = (ImageView) rootLayout.findViewById(MiscResourceIds.scrollBottomButton);
        topButton.setOnClickListener(buttonClickListener);
        bottomButton.setOnClickListener(buttonClickListener);
        this.listView = (ListView) rootLayout.findViewById(MiscResourceIds.fileListView);
        // Same object as listView. The scroll tasks go through this reference.
        this.absListView = this.listView;
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Needs initViews first, because the button container is found inside rootLayout.
     */
    protected void showNavButtons() {
        LinearLayout navButtons = (LinearLayout) this.rootLayout.findViewById(MiscResourceIds.navButtonsLayout);
        navButtons.setVisibility(View.VISIBLE);
    }

    public void onItemLongClicked(FileItem fItem) {
    }

    public void onItemClicked(FileItem fItem) {
    }

    public void onSelectionToggled(boolean selectState) {
    }

    public void onItemsSelected(FileItem[] arr) {
    }

    public void handleMessage(Message msg) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    public FileListAdapter createAdapter() {
        return new FileListAdapter(this.browserId, this.appContext, LayoutIds.fileListItem, null);
    }

    public final void addItems(ArrayList folderItems) {
        adapter.replaceItems(folderItems);

    }

    /**
     * Stores the new order and re-sorts right away. refreshList and filtering reuse the stored
     * order later.
     */
    public final void setSort(byte field, byte direction) {
        this.sortField = field;
        this.sortDirection = direction;
        adapter.sort(new EntryComparator(this.sortField, this.sortDirection));
        adapter.notifyDataSetChanged();

    }

    /**
     * On the first call adapter is null, so the new adapter starts empty.
     */
    public final void setAdapterMode(int mode) {
        this.adapter = recreateAdapter((byte) mode, adapter);

    }

    public void onStatusChanged(long oldValue, long newValue) {
    }

    public void onPathChanged(String oldPath, String newPath, boolean pathEnd) {

    }

    public void onAction(String path, int action) {
    }

    /**
     * Hidden items are first put back, so the filter is tested against the full list and not only
     * what is still visible. Mode 4 then hides whatever does not match.
     */
    public final void applyFilter() {

        try {
            if (this.disabledItems.size() > 0)
                joinDisabledItems();
            selectFiles(4, filter);
        } catch (Exception x) {
            AppLogger.fatal(tag, "setFileFilter::Error: " + x.getMessage());
        }
    }


    /**
     * Puts back every hidden item, sorts, recounts, redraws, and then reports action 4 with an
     * empty path through onAction.
     */
    public final void refreshList() {
        joinDisabledItems();
        adapter.sort(new EntryComparator(this.sortField, this.sortDirection));
        countStatus();
        adapter.notifyDataSetChanged();
        onAction("", 4);
    }

    /**
     * Clears pendingRefresh before the full refreshList.
     */
    public final void reload() {
        this.pendingRefresh = false;
        refreshList();
    }

    /**
     * Walks every adapter item and rebuilds the counters. It also stores totalSize as
     * adapter.maxSize. Any exception is logged with its stack trace, and the counters keep
     * whatever they reached before it.
     */
    public final void countStatus() {
        try {

            fileCount = folderCount = selectedCount = selectedSize = totalSize = 0;
            FileItem sItem = null;
            int t = adapter.getCount();
            for (int n = 0; n < t; n++) {
                sItem = adapter.getFileItem(n);
                if (sItem.isFolder) {
                    // The ".." entry is left out of every counter, not only the folder count.
                    if (sItem.isParentItem())
                        continue;
                    folderCount++;
                } else
                    fileCount++;

                // Folders carry size Long.MIN_VALUE, so this check keeps them out of both sums.
                // For example, a folder plus files of 10 and 20 gives totalSize 30.
                if (sItem.size > 0)
                    totalSize += sItem.size;
                // Only the value 1 counts as selected.
                if (sItem.selected == 1) {
                    selectedCount++;
                    if (sItem.size > 0)
                        selectedSize += sItem.size;

                }
            }

            if (adapter != null)
                adapter.maxSize = totalSize;

        } catch (Exception x) {
            AppLogger.fatal(tag, "countStatus()::Id:" + browserId + ", Error: " + x.getMessage() + "\n" + android.util.Log.getStackTraceString(x));
        }
    }

    // desiredMode: 1 select, 2 deselect, 3 invert selection, 4 hide items that do not match
    public final void selectFiles(int desiredMode, FilterCriteria criteria) {
        // Any exception, including a null criteria.patterns array, is caught by the outer catch
        // and logged. In that case selectedCount is not recounted and onStatusChanged is not
        // called.
        try {
            // The count from before the change, passed to onStatusChanged together with the
            // recomputed count.
            long oldSelectedCount = this.selectedCount;
            boolean nameMatch = false;
            int nSize = adapter.getCount();
            FileItem fItem = null;
            for (int n = 0; n < nSize; n++) {
                fItem = adapter.getFileItem(n);
                nameMatch = false;
                // The ".." entry is never selected or hidden. Folders are skipped unless
                // includeFolders is set, and files unless includeFiles is set. Skipped items also
                // stay visible in mode 4.
                if (fItem.isParentItem())
                    continue;
                if (fItem.isFolder && !criteria.includeFolders)
                    continue;
                if (!fItem.isFolder && !criteria.includeFiles)
                    continue;
                for (int k = 0; k < criteria.patterns.length; k++) {

                    try {
                        // The pattern is a regular expression that must match the whole lowercased
                        // name. For example, ".*\\.mp3" matches "Song.MP3".
                        if (!fItem.getName().toLowerCase().matches(criteria.patterns[k]))
                            continue;
                        // Only the first pattern that matches the name decides the result, and
                        // then the size and date bounds must also hold. If no pattern matches,
                        // nameMatch stays false.
                        nameMatch = fItem.size >= criteria.minSize && fItem.size <= criteria.maxSize
                                && fItem.modified >= criteria.minDate && fItem.modified <= criteria.maxDate;
                        break;

                    } catch (Exception x) {
                        // A malformed pattern throws here. It is logged and the next pattern is
                        // tried.
                        AppLogger.fatal(tag, "MatchCriteria() " + x.getMessage());
                    }
                }
                // Modes 1 to 3 change only matching items. Mode 3 flips 1 to 0 and any other value
                // to 1.
                if (nameMatch) {
                    if (desiredMode == 1) {
                        fItem.selected = 1;
                    } else if (desiredMode == 2) {
                        fItem.selected = 0;
                    } else if (desiredMode == 3) {
                        if (fItem.selected == 1)
                            fItem.selected = 0;
                        else
                            fItem.selected = 1;

                    }
                } else if (!nameMatch && desiredMode == 4) {
                    // In mode 4, a non-matching item moves from the adapter into disabledItems,
                    // where joinDisabledItems can later restore it.
                    disabledItems.add(fItem);
                    adapter.removeItem(fItem);
                    // Removing the item shifts the later items down by one. Stepping n back and
                    // shrinking nSize means the next item is not skipped.
                    n--;
                    nSize--;
                }


            }
            countStatus();
            // Only hiding changes which items are present, so only mode 4 re-sorts.
            if (desiredMode == 4)
                adapter.sort(new EntryComparator(this.sortField, this.sortDirection));
            onStatusChanged(oldSelectedCount, selectedCount);

        } catch (Exception x) {
            AppLogger.fatal(tag, "SelectFiles()::Id:" + browserId + ",Action:" + desiredMode + ", Error: " + x.getMessage() + "\n" + android.util.Log.getStackTraceString(x));
        }
    }

}
