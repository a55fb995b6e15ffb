/*
 * Summary tab of the properties window. Public text fields and a thumbnail are filled from
 * outside, possibly before the view exists, and updateFields copies each non-null value into its
 * view, showing optional rows only then. resetFields clears the values and hides those rows.
 * onStart reapplies the stored values and usage items, and populateUsage draws a pie chart of the
 * usage entries coloured from a three-entry palette. FilePropertiesHandler writes size and count
 * text and reads statFs through the activity's info fragment.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.ViewIds;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

public final class SummaryFragment extends BasePropertiesFragment
{
	// Descriptive fields for the basic metadata
	public String titleText;
	public String pathText;
	public String typeText;
	public String locationText;
	public String sizeText;
	public String countText = null;
	public String summaryText = null;
	public String usageText;
	public String lastModifiedText;
	public String totalSizeText;
	public String allocatedText;
	String groupText;
	public String createdText;
	public String modifiedText;
	public String accessedText;
	public String permissionsText;
	public String attributesText;
	public Bitmap thumbnail;
	int thumbWidth, thumbHeight;

	TextView titleView, pathView, typeView, locationView, sizeView, countView, summaryView, usageView, lastModifiedView, totalSizeView, allocatedView, groupView, createdView, modifiedView, accessedView, permissionsView, attributesView;
	TableRow sizeRow, totalSizeRow, groupRow, usageRow, lastModifiedRow, allocatedRow, createdRow, modifiedRow, accessedRow, permissionsRow, attributesRow;
	ImageView thumbnailView;
	public LinearLayout chartContainer;

	/**
	 * When this is non-null on the activity's info fragment, FilePropertiesHandler builds storage
	 * items from it once a scan finishes.
	 */
	public StatFs statFs;
	/**
	 * Kept so that onStart can redraw the usage chart after the view is recreated.
	 */
	private FileItem[] usages;

	/**
	 * Set once onCreateView has looked up every view.
	 */
	boolean ready = false;

	public SummaryFragment()
	{
		// Runs before any view exists, so the row fields are still null and only the values are
		// cleared.
		resetFields();
	}

	/**
	 * Reset all GUI fields to default values, which is hiding the values
	 */
	public final void resetFields()
	{
		// A null value leaves its view untouched in updateFields, while the empty path and type
		// strings are written and blank those views.
		titleText = null;
		pathText = "";
		typeText = "";
		locationText = null;
		attributesText = null;
		permissionsText = null;
		sizeText = null;
		totalSizeText = null;
		allocatedText = null;
		countText = null;
		summaryText = null;
		usageText = null;

		createdText = null;
        modifiedText = null;
		lastModifiedText = null;
		accessedText = null;
		groupText = null;
		thumbWidth = thumbHeight = 0;
		thumbnail = null;

		// Rows exist only after onCreateView; the guards let this run from the constructor.
		if (totalSizeRow!=null) totalSizeRow.setVisibility(View.GONE);
		if (allocatedRow!=null) allocatedRow.setVisibility(View.GONE);
		if (sizeRow!=null) sizeRow.setVisibility(View.GONE);
		if (usageRow!=null) usageRow.setVisibility(View.GONE);
		if (lastModifiedRow!=null) lastModifiedRow.setVisibility(View.GONE);
		if (groupRow!=null) groupRow.setVisibility(View.GONE);
		if (createdRow!=null) createdRow.setVisibility(View.GONE);
		if (modifiedRow!=null) modifiedRow.setVisibility(View.GONE);
		if (accessedRow!=null) accessedRow.setVisibility(View.GONE);
		if (permissionsRow!=null) permissionsRow.setVisibility(View.GONE);
		if (attributesRow!=null) attributesRow.setVisibility(View.GONE);
		if (thumbnailView!=null) thumbnailView.setVisibility(View.GONE);
	}

	/**
	 * @return True once the view of this part has been created
	 */

	public final boolean isReady()
	{
		return ready;
	}

	/**
	 * Updates the fields in this tab page with the current values
	 * Makes sure that only set values are made visible
	 */

	public final void updateFields()
	{
		// Before onCreateView the view fields are null, so the first non-null value throws; the
		// exception is logged and later fields in that pass are not applied.
		try
		{
			// Title, path, type and location only get text; they have no row field, so resetFields
			// cannot hide them.
			if (titleText!=null) titleView.setText(titleText);
			if (pathText!=null) pathView.setText(pathText);
			if (typeText!=null) typeView.setText(typeText);
			if (locationText!=null) locationView.setText(locationText);
			if (totalSizeText!=null)
			{
				totalSizeView.setText(totalSizeText);
				totalSizeRow.setVisibility(View.VISIBLE);
			}
			if (allocatedText!=null)
			{
				allocatedView.setText(allocatedText);
				allocatedRow.setVisibility(View.VISIBLE);
			}
			if (sizeText!=null)
			{
				sizeView.setText(sizeText);
				sizeRow.setVisibility(View.VISIBLE);
			}
			if (countText!=null) countView.setText(countText);
			if (summaryText!=null) summaryView.setText(summaryText);
			if (usageText!=null)
			{
				usageView.setText(usageText);
				usageRow.setVisibility(View.VISIBLE);
			}
			if (lastModifiedText!=null)
			{
				lastModifiedView.setText(lastModifiedText);
				lastModifiedRow.setVisibility(View.VISIBLE);
			}
			if (groupText!=null)
			{
				groupView.setText(groupText);
				groupRow.setVisibility(View.VISIBLE);
			}
			// The thumbnail view appears only once a bitmap has been set, and resetFields hides it
			// again.
			if (thumbnail!=null)
			{
				thumbnailView.setImageBitmap(thumbnail);
				thumbnailView.setVisibility(View.VISIBLE);
			}
			if (modifiedText!=null)
			{
				modifiedView.setText(modifiedText);
				modifiedRow.setVisibility(View.VISIBLE);
			}
			if (accessedText!=null)
			{
				accessedView.setText(accessedText);
				accessedRow.setVisibility(View.VISIBLE);
			}
			if (createdText!=null)
			{
				createdView.setText(createdText);
				createdRow.setVisibility(View.VISIBLE);
			}
			if (permissionsText!=null)
			{
				permissionsView.setText(permissionsText);
				permissionsRow.setVisibility(View.VISIBLE);
			}
			if (attributesText!=null)
			{
				attributesView.setText(attributesText);
				attributesRow.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, getClass().getSimpleName()+"::update::Error: "+e.getMessage());
		}
	}

	/**
	 * Builds a pie chart of the usage items inside the fragment's view
	 */
	public final void populateUsage(FileItem[] tens)
	{
		if (PropertiesActivityBase.debugLevel > 0)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, this.getClass().getSimpleName()+"::populateUsage");
		}
		// Stored before the view check, so a call made before onCreateView is still rendered later
		// by onStart.
		this.usages = tens;

		// A null array leaves the previous chart in place; an array of nulls still gives an empty
		// chart and shows the container.
		if (rootView != null && usages != null)
		{
			TableLayout tableLayout = (TableLayout) rootView.findViewById(ViewIds.usageTable);
			LinearLayout chartLayout = (LinearLayout) rootView.findViewById(ViewIds.usageChart);
			tableLayout.removeAllViews();	// Remove the title line
			chartLayout.removeAllViews();	// Remove old pie chart
			// Usage entry i takes colour i of this three-entry palette for both its row and its
			// slice, which keeps the table and the chart in step.
			int[] chartColors = {Color.GREEN, Color.YELLOW, Color.BLUE};
			org.achartengine.renderer.DefaultRenderer renderer = new org.achartengine.renderer.DefaultRenderer();
			org.achartengine.model.CategorySeries series = new org.achartengine.model.CategorySeries("");

			for (int i = 0; i < usages.length; i++)
			{
				if (usages[i] != null)
				{
					// Uses view type 4 with totalSize -1 and no listeners, so usage rows only
					// display values.
					View itemView = activity.createItemView(4, usages[i], chartColors[i], i, -1, null, null, null);
					tableLayout.addView(itemView);
					series.add(usages[i].getBaseName(), usages[i].size);

					org.achartengine.renderer.SimpleSeriesRenderer userRenderer = new org.achartengine.renderer.SimpleSeriesRenderer();
					userRenderer.setColor(chartColors[i]);
					renderer.addSeriesRenderer(userRenderer);
				}
			}
			// Assign some styling values to the renderer
			PropertiesActivityBase.applyChartStyle(renderer);
			// Scale 1.2 is set after the shared chart style, and only for this tab's usage pie.
			renderer.setScale(1.2f);
			chartLayout.addView(org.achartengine.ChartFactory.getPieChartView(context, series, renderer), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			chartContainer.setVisibility(View.VISIBLE);
			// Marks this fragment as populated, the flag that BasePropertiesFragment.setData
			// checks before calling populateView.
			populated = true;
		}
	}

	/**
	 * Applies the theme styling to the child views of the fragment
	 */

	final void applyFontScale()
	{
		// Any failure, such as rootView still being null, is swallowed silently.
		try
		{
			StorageUtils.applyBackgrounds((ViewGroup)rootView.findViewById(ViewIds.summaryTable), activity.themeResId);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Overrides the empty base hook to open the tutorial dialog over this tab's root view.
	 */
	@Override
	protected final void showTutorial()
	{
		new TutorialDialog(context, activity, rootView).show();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.summaryTab, container, false);
		// Reference the items on the display using their Id
		titleView = (TextView) rootView.findViewById(ViewIds.titleValue);
		pathView = (TextView) rootView.findViewById(ViewIds.pathValue);
		typeView = (TextView) rootView.findViewById(ViewIds.typeValue);
		locationView = (TextView) rootView.findViewById(ViewIds.locationValue);
		totalSizeView = (TextView) rootView.findViewById(ViewIds.totalSizeValue);
		totalSizeRow = (TableRow) rootView.findViewById(ViewIds.totalSizeRow);
		allocatedView = (TextView) rootView.findViewById(ViewIds.allocatedValue);
		allocatedRow = (TableRow) rootView.findViewById(ViewIds.allocatedRow);
		sizeView = (TextView) rootView.findViewById(ViewIds.sizeValue);
		sizeRow = (TableRow) rootView.findViewById(ViewIds.sizeRow);
		countView = (TextView) rootView.findViewById(ViewIds.countValue);
		summaryView = (TextView) rootView.findViewById(ViewIds.summaryValue);
		usageView = (TextView) rootView.findViewById(ViewIds.usageValue);
		usageRow = (TableRow) rootView.findViewById(ViewIds.usageRow);
		lastModifiedView = (TextView) rootView.findViewById(ViewIds.lastModifiedValue);
		lastModifiedRow = (TableRow) rootView.findViewById(ViewIds.lastModifiedRow);
		groupView = (TextView) rootView.findViewById(ViewIds.groupValue);
		groupRow = (TableRow) rootView.findViewById(ViewIds.groupRow);
		// The created, modified and accessed rows share one row layout with rowLabel and rowValue
		// children, so the label is set here and the value view is looked up inside the row.
		createdRow = (TableRow) rootView.findViewById(ViewIds.createdRow);
		((TextView)createdRow.findViewById(ViewIds.rowLabel)).setText(CommonIds.created);
		createdView = (TextView) createdRow.findViewById(ViewIds.rowValue);
		modifiedRow = (TableRow) rootView.findViewById(ViewIds.modifiedRow);
		((TextView)modifiedRow.findViewById(ViewIds.rowLabel)).setText(CommonIds.modified);
		modifiedView = (TextView) modifiedRow.findViewById(ViewIds.rowValue);
		accessedRow = (TableRow) rootView.findViewById(ViewIds.accessedRow);
		((TextView)accessedRow.findViewById(ViewIds.rowLabel)).setText(CommonIds.accessed);
		accessedView = (TextView) accessedRow.findViewById(ViewIds.rowValue);
		permissionsRow = (TableRow) rootView.findViewById(ViewIds.permissionsRow);
		((TextView)permissionsRow.findViewById(ViewIds.rowLabel)).setText(context.getString(CommonIds.permissions));
		permissionsView = (TextView) permissionsRow.findViewById(ViewIds.rowValue);
		attributesRow = (TableRow) rootView.findViewById(ViewIds.attributesRow);
		((TextView)attributesRow.findViewById(ViewIds.rowLabel)).setText(context.getString(CommonIds.attributes));
		attributesView = (TextView) attributesRow.findViewById(ViewIds.rowValue);
		chartContainer = (LinearLayout) rootView.findViewById(ViewIds.chartContainer);
		thumbnailView = (ImageView) rootView.findViewById(ViewIds.thumbnail);

		// From here on, updateFields can write to every view.
		ready = true;
		// The tutorial opens unless the SP_TUT_BASIC flag in the cz.almeto.defpref preferences is
		// true; this method only reads that flag.
		boolean showTutorial = !context.getSharedPreferences("cz.almeto.defpref", Context.MODE_PRIVATE).getBoolean("SP_TUT_BASIC", false);
		if (showTutorial)
		{
			showTutorial();
		}
		return rootView;
	}

	@Override
	public final void onStart()
	{	// Set any transferred values for singular fields to the correct field. Arrays are assigned directly and rendered
		// Values are only set if they are available. If not they will be hidden when showing the view
		super.onStart();
		if (PropertiesActivityBase.debugLevel > 0)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, this.getClass().getSimpleName()+"::onStart");
		}
		// Values set while the view was absent are applied first. The stored usages are then drawn
		// (a null array draws nothing), and the theme backgrounds are applied over the filled
		// table.
		updateFields();
		populateUsage(usages);
		applyFontScale();
	}
}
