/*
 * Opens the owner's detail dialog for the FileItem held in the clicked view's tag, passing the
 * owner's totalSize along with it.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class TagClickListener implements View.OnClickListener
{
	final BasePropertiesFragment owner;

	TagClickListener(BasePropertiesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		FileItem item = (FileItem) v.getTag();
		owner.createDetailDialog(true, item, owner.totalSize);
	}
}
