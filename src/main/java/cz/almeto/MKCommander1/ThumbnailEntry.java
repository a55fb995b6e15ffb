/*
 * Result of a thumbnail lookup: the decoded bitmap plus stored width and height, which are -1
 * until set.
 */
package cz.almeto.MKCommander1;

import android.graphics.Bitmap;

final class ThumbnailEntry {

	final ThumbnailCache owner;
	Bitmap bitmap = null;
	short width = -1;
	short height = -1;

	ThumbnailEntry(ThumbnailCache cache)
	{
		super ();
		owner = cache;
	}
}
