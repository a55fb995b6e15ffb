/*
 * Copies view ids from R into public static fields when the class is initialized. The fields are
 * not final, so code may assign other ids, and lookups then use whatever value each field holds.
 */
package cz.almeto.SharedLibrary;

/**
 * Resource ids of the views of the properties screens (summary tab, item tables, detail dialog).
 * Each field is named for its role; the values come from R.
 */
public final class ViewIds
{
	/**
	 * Buttons of the properties screens.
	 */
	public static int expandButton = R.id.expandButton;
	public static int closeButton = R.id.closeButton;
	public static int helpButton = R.id.helpButton;
	/**
	 * Table of items and its chart.
	 */
	public static int itemTable = R.id.itemTable;
	public static int itemChart = R.id.itemChart;
	/**
	 * Views of the detail dialog: name, size, path, chart, used and remaining percentages, and its
	 * table.
	 */
	public static int detailName = R.id.detailName;
	public static int detailSize = R.id.detailSize;
	public static int detailPath = R.id.detailPath;
	public static int detailChart = R.id.detailChart;
	public static int detailPercent = R.id.detailPercent;
	public static int detailRestPercent = R.id.detailRestPercent;
	public static int detailTable = R.id.detailTable;
	/**
	 * Usage table and chart, and the summary table.
	 */
	public static int usageTable = R.id.usageTable;
	public static int usageChart = R.id.usageChart;
	public static int summaryTable = R.id.summaryTable;
	/**
	 * In the summary fields, a ...Value field names the text view that shows a value, and a ...Row
	 * field names the table row that holds it.
	 */
	public static int titleValue = R.id.titleValue;
	public static int pathValue = R.id.pathValue;
	public static int typeValue = R.id.typeValue;
	public static int locationValue = R.id.locationValue;
	public static int totalSizeValue = R.id.totalSizeValue;
	public static int totalSizeRow = R.id.totalSizeRow;
	public static int allocatedValue = R.id.allocatedValue;
	public static int allocatedRow = R.id.allocatedRow;
	public static int sizeValue = R.id.sizeValue;
	public static int sizeRow = R.id.sizeRow;
	public static int countValue = R.id.countValue;
	public static int summaryValue = R.id.summaryValue;
	public static int usageValue = R.id.usageValue;
	public static int usageRow = R.id.usageRow;
	public static int lastModifiedValue = R.id.lastModifiedValue;
	public static int lastModifiedRow = R.id.lastModifiedRow;
	public static int groupValue = R.id.groupValue;
	public static int groupRow = R.id.groupRow;
	public static int createdRow = R.id.createdRow;
	public static int modifiedRow = R.id.modifiedRow;
	public static int accessedRow = R.id.accessedRow;
	public static int permissionsRow = R.id.permissionsRow;
	public static int attributesRow = R.id.attributesRow;
	/**
	 * Label and value views inside one table row, followed by the chart container and the
	 * thumbnail.
	 */
	public static int rowLabel = R.id.rowLabel;
	public static int rowValue = R.id.rowValue;
	public static int chartContainer = R.id.chartContainer;
	public static int thumbnail = R.id.thumbnail;
}
