/*
 * Gathers every non-null child whose selected is above zero, group by group and then child by
 * child, from the fragment's data. The list goes to the activity's onItemsLoaded. Groups with null
 * or empty children add nothing, and an empty list is still passed on.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

import java.util.ArrayList;

final class CheckedItemsClickListener implements View.OnClickListener
{
	final GroupedListFragment fragment;

	CheckedItemsClickListener(GroupedListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		ArrayList<FileItem> result = new ArrayList();
		// Each group entry in data is read without a null check, so data and its entries must be
		// non-null.
		for (int i = 0; i < fragment.data.length; i++)
		{
			FileItem folder = fragment.data[i];
			if ((folder.children != null) && (folder.children.size() > 0))
			{
				int children = folder.children.size();
				for (int f = 0; f < children; f++)
				{
					FileItem item = (FileItem) folder.children.get(f);
					if ((item != null) && (item.selected > 0))
					{
						result.add(item);
					}
				}
			}
		}
		fragment.activity.onItemsLoaded(fragment.context, result);
	}
}
