/*
 * Caches the icon, name and details views of one ItemListAdapter row for reuse.
 */
package cz.almeto.SharedLibrary.filelist;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	final ItemListAdapter adapter;
	ImageView icon;
	TextView nameView;
	TextView detailsView;

	ItemHolder (ItemListAdapter ownerAdapter) {
		adapter = ownerAdapter;
	}
}
