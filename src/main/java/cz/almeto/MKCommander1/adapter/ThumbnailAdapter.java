/*
 * Binds image rows in the file list: for an image item it queues a thumbnail load on the adapter's
 * loader thread when none exists yet, then shows either the cached thumbnail or a fallback media
 * icon; rows for other item types are left untouched.
 */
package cz.almeto.MKCommander1.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.MKCommander1.ThumbnailThread;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filelist.FileListAdapter;
import cz.almeto.SharedLibrary.filelist.RowHolder;

public final class ThumbnailAdapter extends FileListAdapter
{
	public ThumbnailAdapter(byte flags, Context ctx)
	{
		super(flags, ctx, R.layout.souboradapterbase_row, null);
	}

	@Override
	public final void onBindRow(FileItem item, RowHolder row)
	{
		if ((item.flags & FileItem.typeImage) != 0)
		{
			synchronized (this)
			{
				// The check and the queueing share the adapter's lock so two binds can't race on
				// the same item; all four conditions must hold before an item is queued.
				if (item.getThumbnail() == null && item.iconId == -1 && loaderThread != null && ((ThumbnailThread)loaderThread).mode == 2)
					((ThumbnailThread)loaderThread).addItem(item, row.iconView);
			}
			
			if (item.getThumbnail() != null)
			{
				// In layout mode 1 the icon is stretched to the row's full height before the
				// bitmap is set.
				if (MKCommander.thumbnailLayoutMode == 1)
				{
					ViewGroup.LayoutParams lp = row.iconView.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					row.iconView.setLayoutParams(lp);
				}
				row.iconView.setImageBitmap(item.getThumbnail());
			}
			else
			{
				// With no thumbnail, an iconId of -32768 selects the overlay variant of the media
				// icon.
				if (item.iconId == -32768)
					row.iconView.setImageBitmap(mediaOverlayIcon);
				else
					row.iconView.setImageBitmap(mediaIcon);
			}
		}
	}
}
