/*
 * Drives one file-manager panel. It inflates the panel layout, hooks the shared listener fields
 * onto the path bar, selection bar, status bar, copy/paste toolbar, list and grid, and swaps
 * between the list and the grid by building a new adapter for each view mode. It turns wildcard or
 * regex text and size limits into a FilterCriteria, which the selection-bar actions pass to
 * selectFiles. initViews copies the listener fields into the views and reads controller.cachedDir
 * through updateCopyPasteButtons, so controller and the listeners must be set before it runs. A
 * listener assigned later never reaches views that are already wired.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.adapter.FileListAdapter;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;
import java.util.ArrayList;

public final class Browser extends FileBrowserView {

	/**
	 * Grid view shown for view modes 4 to 7; the inherited listView serves modes 0 to 3, and
	 * recreateAdapter keeps exactly one of them visible.
	 */
	private GridView gridView;

	private static final String LIB_LOG_TAG = "MKK";

	/**
	 * Its cachedDir decides whether the paste buttons are enabled; it must not be null when
	 * initViews runs.
	 */
	MainPanel controller;

	/**
	 * Both are created fresh on every initViews call.
	 */
	public RowState folderSettings, defaultSettings;

	public LinearLayout copyPasteLayout, linearLayout;

	public TextView pathLabel, statusLabel;

	public HorizontalScrollView pathScroll, pathScroll2;

	/**
	 * Holds the toolbar's image buttons under its own field names: topButton is the up button,
	 * bottomButton cancel, leftButton select, rightButton copy, backButton cut, upButton delete,
	 * homeButton paste and downButton zip.
	 */
	public ToolbarButtons copyPasteBar;

	public Button pathButton1;

	/**
	 * actionButton1 is the clipboard button in the path bar, hidden at start. actionButton2 to
	 * actionButton4 are assigned only in the wide layout and stay null otherwise.
	 */
	private Button actionButton1, actionButton2, actionButton3, actionButton4;

	/**
	 * Set true only as the last step of initViews.
	 */
	public boolean initialized;

	public String currentPath;

	Browser otherPanel;

	public GestureDetector gestureDetector;

	/**
	 * Copied from MKCommander.fullScreenMode in initViews; value 1 selects the plain cancel icon,
	 * any other value the pink one.
	 */
	public byte fullScreenMode;

	/**
	 * Code armed by the selection bar: 5, 6, 8, or (index << 16) | 9, where the low 16 bits hold
	 * the code and the upper bits hold the first tapped index.
	 */
	public long pendingAction;

	/**
	 * Value 50 disables cut and delete, values above 6 disable zip, and the value also takes part
	 * in the paste checks done by codeForDropbox and codeForArchive.
	 */
	public byte mode;

	public final byte panelKind;

	public CustomAlertDialog dialog;

	/**
	 * Last mode passed to recreateAdapter, 0 to 7.
	 */
	public byte viewMode;

	public ArrayList history;

	/**
	 * gridLongClickListener goes on the select toolbar button and clickListener on every
	 * copy/paste toolbar button.
	 */
	View.OnLongClickListener gridLongClickListener;

	View.OnClickListener clickListener;

	/**
	 * Both item listeners are shared by the list and the grid, so switching view mode keeps the
	 * same item behaviour.
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener;

	AdapterView.OnItemClickListener itemClickListener2;

	/**
	 * Click and long-click handlers for the path label.
	 */
	View.OnClickListener buttonClickListener2;

	View.OnLongClickListener longClickListener;

	/**
	 * Passed to every adapter built by recreateAdapter.
	 */
	View.OnClickListener refreshClickListener;

	View.OnTouchListener touchListener;

	/**
	 * Shared by the five selection-bar buttons, which tell the panel apart by the browserId tag.
	 */
	View.OnClickListener backClickListener;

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

			// Modes 0 to 3 use the list and 4 to 7 the grid. For example, mode 6 sets the column
			// width to gridDetBigSize * gridDetBigScale, truncated to int.
			if (newViewMode < 4)
			{
				this.gridView.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
				this.activeView = this.listView;
			}
			else
			{
				this.listView.setVisibility(View.GONE);
				this.gridView.setVisibility(View.VISIBLE);
				this.activeView = this.gridView;
				if (newViewMode == 4)
					this.gridView.setColumnWidth(MKCommander.gridSmallSize);
				else if (newViewMode == 5)
					this.gridView.setColumnWidth(MKCommander.gridBigSize);
				else if (newViewMode == 6)
					this.gridView.setColumnWidth((int) (MKCommander.gridDetBigSize * MKCommander.gridDetBigScale));
				else if (newViewMode == 7)
					this.gridView.setColumnWidth((int) (MKCommander.gridDetSmallSize * MKCommander.gridDetSmallScale));
			}

			// Each mode picks a row layout and a size; modes 6 and 7 share grid_row_det and differ
			// only in size. A mode above 7 leaves adpt null, so the view gets a null adapter, the
			// first dereference below throws, the exception is logged and null is returned.
			if (newViewMode == 0)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.row,
						newViewMode,
						MKCommander.rowSmallSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 1)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.row_med,
						newViewMode,
						MKCommander.rowMedSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 2)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.row_med_multiline,
						newViewMode,
						MKCommander.rowMedMultilineSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 3)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.row_big,
						newViewMode,
						MKCommander.rowBigSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 4)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.grid_row,
						newViewMode,
						MKCommander.gridSmallSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 5)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.grid_row_big,
						newViewMode,
						MKCommander.gridBigSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 6)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.grid_row_det,
						newViewMode,
						MKCommander.gridDetBigSize,
						this.activeView,
						oclListener);

			else if (newViewMode == 7)
				adpt = new FileListAdapter(
						this.browserId,
						this.appContext,
						R.layout.grid_row_det,
						newViewMode,
						MKCommander.gridDetSmallSize,
						this.activeView,
						oclListener);

			// Attach to whichever view was just made visible.
			if (this.activeView instanceof ListView)
				((ListView) this.activeView).setAdapter(adpt);
			else
				((GridView) this.activeView).setAdapter(adpt);

			// On a mode switch the new adapter takes over the loader thread and the preview,
			// progress and display flags, so the switch keeps the panel's state. With no previous
			// adapter, preview comes from the per-panel setting indexed by browserId.
			if (currentAdapter != null)
			{
				adpt.setLoaderThread(newAdapter.loaderThread);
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
					if (newAdapter.thumbnailThread != null)
					{
						adpt.thumbnailThread = newAdapter.thumbnailThread;
						((ThumbnailThread) adpt.thumbnailThread).setCallback(adpt);
						((ThumbnailThread) adpt.thumbnailThread).removeCallback(newAdapter);
						((ThumbnailThread) adpt.thumbnailThread).addCallback(adpt);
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
		this.pathButton1 = (Button) this.rootLayout.findViewById(R.id.dirPathBtn1);
		this.actionButton1 = (Button) this.rootLayout.findViewById(R.id.dirPathClipboardBtn);
		this.pathScroll = (HorizontalScrollView) this.rootLayout.findViewById(R.id.dirPathHScr1);

		this.pathScroll = (HorizontalScrollView) this.rootLayout.findViewById(R.id.dirPathHScr1);
		this.linearLayout = (LinearLayout) this.rootLayout.findViewById(R.id.dirPathHScrLay1);

		// The selection bar starts hidden; each of its buttons carries browserId as its tag.
		this.pathScroll2 = (HorizontalScrollView) this.rootLayout.findViewById(R.id.selectionBarScrL);
		this.pathScroll2.setVisibility(View.GONE);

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
		this.pathLabel.setOnClickListener(this.buttonClickListener2);
		this.pathLabel.setOnLongClickListener(this.longClickListener);

		// Builds the swipe detector for this panel and routes touches on the path label to a
		// GestureTouchListener.
		SwipeGestureListener sgl = new SwipeGestureListener(this, this.browserId);
		this.gestureDetector = new GestureDetector(sgl);
		this.pathLabel.setOnTouchListener(new GestureTouchListener(this));

		OpenDialogClickListener oclListener = new OpenDialogClickListener(this);
		PanelLongClickListener lclListener = new PanelLongClickListener(this);

		this.pathButton1.setTag(this.browserId);
		this.pathButton1.setOnClickListener(oclListener);
		this.pathButton1.setOnLongClickListener(lclListener);

		PasteClickListener pclListener = new PasteClickListener(this);

		this.actionButton1.setTag(this.browserId);
		this.actionButton1.setOnClickListener(pclListener);
		this.actionButton1.setVisibility(View.GONE);

		PanelToggleListener ptlListener = new PanelToggleListener(this);
		CalcSizeLongClickListener cclListener = new CalcSizeLongClickListener(this);
		SearchClickListener sclListener = new SearchClickListener(this);
		StatusBarLongClickListener sblclListener = new StatusBarLongClickListener(this);
		StorageRootListener srlListener = new StorageRootListener(this);
		NoOpLongClickListener nllListener = new NoOpLongClickListener(this);

		RelativeLayout statusbarLplain = (RelativeLayout) this.rootLayout.findViewById(R.id.statusbarLplain);
		LinearLayout statusbarL = (LinearLayout) this.rootLayout.findViewById(R.id.statusbarL);

		// The wide layout uses the statusbarL buttons and keeps them in actionButton2 to
		// actionButton4. The narrow layout uses the plain buttons and keeps no references. Both
		// sets get the same listeners.
		if (this.isWideLayout())
		{
			statusbarLplain.setVisibility(View.GONE);
			statusbarL.setVisibility(View.VISIBLE);

			actionButton2 = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_obs);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(ptlListener);
			sbButton.setOnLongClickListener(cclListener);

			actionButton3 = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_sel);
			sbButton.setTag(this.browserId);
			sbButton.setOnClickListener(sclListener);
			sbButton.setOnLongClickListener(sblclListener);

			actionButton4 = sbButton = (Button) this.rootLayout.findViewById(R.id.statusbarL_free);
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
	 * updates only actionButton1.
	 */
	final void updateCopyPasteButtons(int toolbarMode)
	{
		boolean action1Enabled = false;

		// Paste is possible only for a cached entry of type 1 with a valid codeForDropbox result,
		// or of type 2 with a valid codeForArchive result; any other type never enables it.
		if (this.controller.cachedDir != null && ((this.controller.cachedDir.type == 1 && codeForDropbox(this.controller.cachedDir.sourceMode, this.mode) != -1)
				|| (this.controller.cachedDir.type == 2 && codeForArchive(this.controller.cachedDir.sourceMode, this.mode) != -1)))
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

		// actionButton1 is updated only while visible; initViews hides it, so it keeps its earlier
		// enabled state until shown.
		if (this.actionButton1.getVisibility() == View.VISIBLE)
			if (action1Enabled)
			{
				this.actionButton1.setEnabled(true);
			}
			else
			{
				this.actionButton1.setEnabled(false);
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
				if (!itemSelected2.isDirectory)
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
					if (!entry.isParentLink()) // not BACK
						entry.selected = sel;
				}

				// Recount before notifying, so onStatusChanged gets both the old and the new
				// count.
				this.countStatus2();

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

}
