/*
 * Passes every non-null entry of the owner's data array, in array order, to the activity's
 * onItemsLoaded, whatever their selected state. data itself must be non-null; null slots are
 * skipped.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

import java.util.ArrayList;

final class CollectItemsClickListener implements View.OnClickListener
{
	final BasePropertiesFragment owner;

	CollectItemsClickListener(BasePropertiesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		ArrayList<FileItem> result = new ArrayList();
		for (int i = 0; i < owner.data.length; i++)
		{
			FileItem item = owner.data[i];
			if (item != null)
			{
				result.add(item);
			}
		}
		owner.activity.onItemsLoaded(owner.context, result);
	}
}
