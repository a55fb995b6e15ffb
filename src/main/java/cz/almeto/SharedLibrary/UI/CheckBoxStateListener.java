/*
 * Copies a checkbox's checked state onto the FileItem held in the view's tag, as selected 1 or 0.
 * The tag must hold a FileItem. CheckedItemsClickListener later collects the items whose selected
 * is above zero.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class CheckBoxStateListener implements View.OnClickListener
{
	final BasePropertiesFragment owner;

	CheckBoxStateListener(BasePropertiesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		FileItem item = (FileItem) v.getTag();
		boolean newState = ((CheckBox) v).isChecked();
		if (newState)
		{
			item.selected = 1;
		}
		else
		{
			item.selected = 0;
		}
	}
}
