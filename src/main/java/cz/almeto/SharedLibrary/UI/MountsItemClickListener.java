/*
 * Opens the mount dialog for a tapped list row by storing the row index under "item" in a new
 * dialogArgs bundle and calling createMountDialog(true). Negative indexes and items whose mode is
 * -1 are ignored.
 */
package cz.almeto.SharedLibrary.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.ListItem;

final class MountsItemClickListener implements AdapterView.OnItemClickListener
{
	final MountsActivity activity;

	MountsItemClickListener(MountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> av, View v, int index, long id)
	{
		if ((index < 0) || (((ListItem) activity.adapter.getItem(index)).mode == -1))
		{
			return;
		}
		activity.dialogArgs = new Bundle();
		activity.dialogArgs.putInt("item", index);
		activity.createMountDialog(true);
	}
}
