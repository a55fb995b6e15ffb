/*
 * Opens the same detail dialog as TagClickListener for the tagged FileItem. Returning false marks
 * the long press as unconsumed, so a click listener on the same view can still fire on release.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class TagLongClickListener implements View.OnLongClickListener
{
	final BasePropertiesFragment owner;

	TagLongClickListener(BasePropertiesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		FileItem item = (FileItem) v.getTag();
		owner.createDetailDialog(true, item, owner.totalSize);
		return false;
	}
}
