package cz.almeto.SharedLibrary.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.achartengine.GraphicalView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.ResIds;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.ViewIds;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.scan.SizeCalcThread;

/**
 * Base tab of the properties window.
 * Lists items together with a pie chart of their sizes.
 */

public class BasePropertiesFragment extends Fragment
{
	/** Context of the hosting activity */
	protected Context context;
	/** Total value (reference value) */
	public long totalSize;
	/** Array with the files to display info for */
	public FileItem[] data = null;

	/*
	 * View related
	 */

	/** View for this object */
	protected View rootView = null;
	/** Array with the view colors */
	protected int[] colors;
	ImageButton close;
	/** Button to switch between the first ten and all items */
	ImageButton expand;
	ImageButton help;


	/*
	 * Data related
	 */

	/** Whether the item views get the more-details listener */
	boolean showAll = false;
	/** Maximum amount to show */
	int maxVisible = 10;
	/** Type of item views */
	protected int viewType = 1;
	/** User interface of parent activity */
	public PropertiesActivityBase activity;
	/** Self reference */
	public BasePropertiesFragment self;
	/** Chart view */
	GraphicalView chart;
	/** Listener for click events on each item */
	protected View.OnClickListener onItemClick = null;
	/** Listener for long click events on each item */
	protected View.OnLongClickListener onItemLongClick = null;
	/** Listener passed to the item views when showAll is set */
	protected View.OnClickListener onMoreClick = null;
	/** Indicates if this fragment is fully populated */
	protected boolean populated = false;
	/** Size limit passed to the scan thread */
	protected int maxSize = 1000000;


	/** Optionally show tutorial */
	protected void showTutorial() {}

	protected final void resetPopulated()
	{
		this.populated = false;
	}

	/**
	 * Initiates the common buttons
	 */
	protected void initButtons()
	{	// Initiate the Expand button
		expand = (ImageButton) rootView.findViewById(ViewIds.expandButton);
		expand.setVisibility(View.VISIBLE);
		expand.setOnClickListener(new ExpandToggleListener(this));

		// Initiate the Close button
		close = (ImageButton) rootView.findViewById(ViewIds.closeButton);

		// Initiate the Help button
		help = (ImageButton) rootView.findViewById(ViewIds.helpButton);
		help.setVisibility(View.VISIBLE);
		help.setOnClickListener(new ExpandToggleListener2(this));
		close.setOnClickListener(new CollectItemsClickListener(this));
	}

	/**
	 * Creates the listeners for the item views
	 */
	protected void createListeners()
	{
		this.onItemClick = new TagClickListener(this);
		this.onItemLongClick = new TagLongClickListener(this);
		this.onMoreClick = new CheckBoxStateListener(this);
	}

	protected void addItemView(ViewGroup tableLayout, int dataIndex)
	{
		View itemView;
		itemView=this.activity.createItemView(viewType, data[dataIndex], colors[dataIndex], dataIndex, totalSize, onItemClick, onItemLongClick,
				 showAll ? onMoreClick : null);
		if (dataIndex>=maxVisible)
		{
			itemView.setVisibility(View.GONE);
		}
		tableLayout.addView(itemView);
	}

	/** Make the target invisible */
	protected static void hide(View target)
	{
		target.setVisibility(View.GONE);
	}

	/** Make the target visible */
	protected static void show(View target)
	{
		target.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens a dialog with details for a selected entry
	 * @param file File or folder to show
	 */

	public final Dialog createDetailDialog(boolean show, FileItem file, long totalSize)
	{	// Show a dialog; for images a thread is started to scan the file

		final Object importantLock = new Object();
		final CustomAlertDialog dialog = new CustomAlertDialog(context, activity.dialogThemeResId, PropertiesActivityBase.logTag2);

		// Set content view
		dialog.setContentView(LayoutIds.detailDialog);
		dialog.setTitle(getString(CommonIds.detailTitle));
		TextView fileTextView = (TextView) dialog.findViewById(ViewIds.detailName);
		TextView fileSizeTextView = (TextView) dialog.findViewById(ViewIds.detailSize);
		TextView pathTextView = (TextView) dialog.findViewById(ViewIds.detailPath);
		int[] chartColors = new int[]{context.getResources().getColor(ResIds.chartItem), context.getResources().getColor(ResIds.chartRest), Color.BLUE};
		long itemSize = file.size;

		fileTextView.setText(file.getName());
		try
		{
			fileSizeTextView.setText(StorageUtils.formatSize(new DecimalFormat("#,##0.#"), file.size, (byte) 1));
		}
		catch (Exception e)
		{
		}
		pathTextView.setText(file.path);

		ImageLoadHandler imageFinder = new ImageLoadHandler(this, dialog, importantLock);
		SizeCalcThread nextThread = null;
		if ((file.flags&FileItem.typeImage)!=0)
		{
			nextThread = new SizeCalcThread(context, null, file, maxSize, imageFinder);
			dialog.tag = nextThread;
			nextThread.start();
		}

		// Set pie chart
		if (file.size>0)
		{
			org.achartengine.renderer.DefaultRenderer renderer=new org.achartengine.renderer.DefaultRenderer();
			org.achartengine.model.CategorySeries series = new org.achartengine.model.CategorySeries("");

			series.add("", file.size);
			series.add("", totalSize-file.size);

			org.achartengine.renderer.SimpleSeriesRenderer userRenderer = new org.achartengine.renderer.SimpleSeriesRenderer();
			userRenderer.setColor(chartColors[0]);
			renderer.addSeriesRenderer(userRenderer);

			userRenderer = new org.achartengine.renderer.SimpleSeriesRenderer();
			userRenderer.setColor(chartColors[1]);
			renderer.addSeriesRenderer(userRenderer);

			// Assign some styling values to the renderer
			PropertiesActivityBase.applyChartStyle(renderer);

			LinearLayout chart = (LinearLayout) dialog.findViewById(ViewIds.detailChart);
			chart.addView(org.achartengine.ChartFactory.getPieChartView(context, series, renderer), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

			int percent = (int)((float)itemSize/totalSize*100);

			TextView tag = (TextView)dialog.findViewById(ViewIds.detailPercent);
			tag.setBackgroundColor(chartColors[0]);
			tag.setText(String.format(" %d %% ", percent));
			tag = (TextView)dialog.findViewById(ViewIds.detailRestPercent);
			tag.setBackgroundColor(chartColors[1]);
			tag.setText(String.format(" %d %% ", (int)((float)(totalSize-file.size)/totalSize*100)));
		}

		// Set the buttons
		String buttonText = file.isFolder ? getString(CommonIds.openFolder) : getString(CommonIds.openFile);
        dialog.setPositiveButton(buttonText, new OpenFileClickListener(this, file, dialog));
        dialog.set4thButton(getString(CommonIds.close), new DialogDismissClickListener(this, dialog));
		dialog.setOnCancelListener(new DialogCancelListener(this, dialog));
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        dialog.setOnDismissListener(new DialogDismissListener(this, importantLock, dialog));

        if (show) dialog.show();
        return dialog;
	}

	/**
	 * Prepares data for display
	 * @param data Array with the data to show
	 * @param totalSize Base line value
	 */

	public final void setData(FileItem[] data, long totalSize)
	{
		if (PropertiesActivityBase.debugLevel > 0)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, this.getClass().getSimpleName()+"::setData");
		}
		this.data = data;
		this.totalSize = totalSize;

		if (!this.populated) populateView();
	}

	/**
	 * Prepares the colors for displaying each section in the pie graph
	 */

	public void computeColors()
	{
		int i, scale, size=this.data.length;
		for (i=0; i<this.data.length; i++)
		{
			if (this.data[i]==null)
			{
				size = i;
				break;
			}
		}
		this.colors = new int[size];
		scale = this.colors.length > 0 ? 256/this.colors.length : 0;

		for (i=0; i<this.colors.length; i++)
		{	// Rotate hue value
			float[] color = new float[]{i*scale, 1, 1};
			this.colors[i]=Color.HSVToColor(color);
		}
	}

	/**
	 * Creates the pie chart and populates the data
	 */

	public final void populateView()
	{
		if (PropertiesActivityBase.debugLevel > 0)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, this.getClass().getSimpleName()+"::populateView");
		}
		if (rootView != null && data != null && totalSize > 0)
		{
			TableLayout tableLayout;
			LinearLayout chartLayout;

			long freeSize;
			View itemView;
			int i;

			PropertiesActivityBase.setMessageVisible(rootView, true);
			// Find UI components
			tableLayout = (TableLayout) rootView.findViewById(ViewIds.itemTable);
			chartLayout = (LinearLayout) rootView.findViewById(ViewIds.itemChart);

			// Remove old chart
			tableLayout.removeAllViews();
			chartLayout.removeAllViews();

			org.achartengine.model.CategorySeries series=new org.achartengine.model.CategorySeries("TopTen Files");
			org.achartengine.renderer.DefaultRenderer renderer=new org.achartengine.renderer.DefaultRenderer();

			computeColors();	// Set colors for the slices

			// Header row without an item
			itemView=this.activity.createItemView(viewType, null, -1, -1, totalSize, null, null, showAll ? onMoreClick : null);
			tableLayout.addView(itemView);

			for (i=0; i<this.data.length; i++)
			{
				if (this.data[i]!=null)
				{
					freeSize = this.data[i].size;
					this.addItemView(tableLayout, i);

					series.add(this.data[i].getBaseName(), this.data[i].size);
					org.achartengine.renderer.SimpleSeriesRenderer userRenderer = new org.achartengine.renderer.SimpleSeriesRenderer();
					userRenderer.setColor(this.colors[i]);
					renderer.addSeriesRenderer(userRenderer);
				}
			}
			// Assign some styling values to the renderer
			PropertiesActivityBase.applyChartStyle(renderer);
			this.chart = org.achartengine.ChartFactory.getPieChartView(context, series, renderer);
			chartLayout.addView(this.chart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.populated = true;
		}
		else
		{
			PropertiesActivityBase.setMessageVisible(rootView, false);
		}
	}

	/* Saves the reference to the activity where this tab is opened
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
		this.activity = (PropertiesActivityBase)this.getActivity();
		this.self=this;
	}
}
