/*
 * Holds a file list item together with an image view. Both fields are package-visible and can be
 * changed after construction.
 */
package cz.almeto.MKCommander1;

import android.widget.ImageView;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ThumbnailTarget {
	FileItem cacheEntry = null;
	ImageView imageView = null;

	public ThumbnailTarget(FileItem entry, ImageView view)
	{
		super ();
		cacheEntry = entry;
		imageView = view;
	}
}
