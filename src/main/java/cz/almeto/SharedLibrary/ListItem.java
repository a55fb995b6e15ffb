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

	/**
	 * Device of a mount point (first column of /proc/mounts)
	 */
	public String device = null;

	/**
	 * File system type of a mount point
	 */
	public String fsType = null;

	/**
	 * Mount options of a mount point
	 */
	public String options = null;

	/**
	 * Access of a mount point: 1 writable, 0 readable, -10 none
	 */
	public byte access = -10;

	/**
	 * Mount state: 1 mounted read-write, 0 read-only
	 */
	public int rwState = 0;

	/**
	 * Canonical path of a mount point
	 */
	public String canonicalPath = null;

	/**
	 * Short path (a link to the mount point, e.g. /sdcard)
	 */
	public String shortPath = "";

	/**
	 * Kind of a storage: 1 primary, 2 secondary, 3 USB (OTG)
	 */
	public byte storageType = -1;

	/**
	 * The storage was found at its proper location (external files dirs)
	 */
	public boolean properLocation = false;

	/**
	 * Other paths of the same storage
	 */
	public ArrayList<String> aliases = null;

	/**
	 * Number of items (of a category header)
	 */
	public int count = 0;
}
