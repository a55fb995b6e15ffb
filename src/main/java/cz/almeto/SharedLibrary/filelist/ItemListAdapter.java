/*
 * Shows a list of ListItem entries, each with a name followed by its total and free sizes, a path
 * line and one of two icons chosen by type; row views are cached in an ItemHolder stored as each
 * row's tag.
 */
package cz.almeto.SharedLibrary.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.almeto.SharedLibrary.DrawableIds;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.ListItem;

import java.util.ArrayList;

public final class ItemListAdapter extends ArrayAdapter {
	ArrayList items;
	Context context;

	public ItemListAdapter(Context ctx, ArrayList listItems) {
		super(ctx,LayoutIds.layoutC);
		items = listItems;
		context = ctx;
	}

	@Override
	public final int getCount() {
		// The list passed to the constructor must be non-null, because it is used directly with no
		// null check.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;

		// New rows are inflated once and their child views cached in an ItemHolder kept in the
		// view's tag; recycled rows take the holder from that tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(LayoutIds.layoutC, null);
			holder = new ItemHolder(this);
			holder.icon = (ImageView) convertView.findViewById(MiscResourceIds.resourceW);
			holder.nameView = (TextView) convertView.findViewById(MiscResourceIds.resourceX);
			holder.detailsView = (TextView) convertView.findViewById(MiscResourceIds.resourceY);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		ListItem token = (ListItem) getItem(position);

		// A formatting failure is silently ignored, so the name line keeps whatever text it had,
		// which on a recycled row is the previous item's.
		try {
			holder.nameView.setText(String.format(
					"%s\t[%s / %s]",
					token.iconName,
					StorageUtils.formatSize(null, token.totalBytes, (byte) 0),
					StorageUtils.formatSize(null, token.freeBytes, (byte) 0)));
		} catch (Exception e) {
		}

		holder.detailsView.setText(token.path);

		// Type 1 gets one icon and every other value gets the second.
		if (token.type == 1) {
			holder.icon.setImageResource(DrawableIds.drawableCs);
		} else {
			holder.icon.setImageResource(DrawableIds.drawableEY);
		}

		return convertView;
	}
}
