package cz.almeto.SharedLibrary;

import android.graphics.Bitmap;
import android.os.StatFs;

import java.util.ArrayList;

/**
 * Class which represents one item (entry) in some views which shows file/folder list
 */
public final class ListItem
{
	/**
	 * Name of a file or a folder
	 */
	public String name = "";

	/**
	 * Subtitle of a file or a folder
	 */
	public String subtitle = "";

	/**
	 * Path of a file/folder
	 */
	public String path = "";

	/**
	 * Collection of child elements
	 */
	public ArrayList children = null;

	/**
	 * Summary of the file/folder
	 */
	public String summary = "";

	/**
	 * Position of this item in the list view
	 */
	public int position = -1;

	/**
	 * Level (e.g. depth) of this item
	 */
	public int level = -1;

	/**
	 * Bytes remaining
	 */
	public long freeBytes = -1;

	/**
	 * Total size in bytes
	 */
	public long totalBytes = -1;

	/**
	 * Disk stats
	 */
	StatFs statFs = null;

	/**
	 * Access mode
	 */
	public byte mode = 6;

	/**
	 * Type of the item
	 */
	public byte type = -1;

	/**
	 * Name of an icon which represents an app
	 */
	public String iconName = null;

	/**
	 * Label of an app
	 */
	public String label = null;

	/**
	 * Description of an app
	 */
	public String description = null;

	/**
	 * Marker for selected items
	 */
	public boolean selected = false;

	/**
	 * Bitmap representing an icon of the file
	 */
	public Bitmap icon = null;

	/**
	 * Resource id of an icon associated with the file or a folder
	 */
	public int iconResId = -1;
}
