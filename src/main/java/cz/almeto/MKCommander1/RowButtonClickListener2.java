/*
 * Handles a storage row's button: it closes the owner's dialog, then opens properties for the path
 * of the ListItem stored in the button's tag.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.ListItem;

final class RowButtonClickListener2 implements View.OnClickListener {
	final MediaListAdapter adapter;
	RowButtonClickListener2(MediaListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
			ListItem listitem = (ListItem) view.getTag();
			adapter.owner.dialog.dismiss();
			adapter.owner.openProperties(adapter.context, -1, listitem.path);
		}
}
