/*
 * Toggles expanded on the FileItem held in the clicked view's tag and redraws the fragment.
 * GroupedListFragment.addItemView lists a group's children only while that flag is true.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class GroupExpandClickListener implements View.OnClickListener
{
	final GroupedListFragment fragment;

	GroupExpandClickListener(GroupedListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		FileItem prop = (FileItem) v.getTag();
		if (!prop.expanded)
		{
			prop.expanded = true;
		}
		else
		{
			prop.expanded = false;
		}
		fragment.populateView();
	}
}
