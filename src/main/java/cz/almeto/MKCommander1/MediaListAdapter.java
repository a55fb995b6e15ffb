/*
 * Fills each row of a storage list with the item's icon, its name, its free and total space, and a
 * button. The button opens the item's properties through RowButtonClickListener2. Free space is
 * measured with StatFs on the item's path every time a row is bound.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;

import java.util.ArrayList;

final class MediaListAdapter extends ArrayAdapter {
	final Browser owner;
	public ArrayList items;
	Context context;
	StatFs statFs;
	String rowFormat;
	View.OnClickListener rowClickListener;
	public MediaListAdapter(Browser owner, Context context, ArrayList items) {
		super(context, R.layout.medialist_row, items);
		this.owner = owner;
		statFs = null;
		rowFormat = "%s [%s / %s]";
		// One listener serves every row and finds its item through the button's tag, which is set
		// in getView.
		rowClickListener = new RowButtonClickListener2(this);
		this.context = context;
		this.items = items;
	}

		@Override
		public final View getView(int position, View view, ViewGroup parentViewGroup) {
			String rowText = null;
			View rowView;
			// A recycled row is reused as it is, and only its contents are rebound.
			if (view == null) {
				LayoutInflater layoutinflater;
				View inflated;
				layoutinflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflated = layoutinflater.inflate(R.layout.medialist_row, null);
				rowView = inflated;
			} else {
				rowView = view;
			}
			ListItem item = (ListItem) items.get(position);
			if (item != null) {
				ImageView imageview = (ImageView) rowView
						.findViewById(R.id.mediarow_iw);
				TextView textview = (TextView) rowView
						.findViewById(R.id.mediarow_text);
				ImageButton imagebutton = (ImageButton) rowView
						.findViewById(R.id.mediarow_but1);
				if ((textview != null) && (imageview != null)
						&& (imagebutton != null)) {
					imageview.setImageBitmap(item.icon);
					// If StatFs fails on the path, -1 stays as the free-space value.
					long availableBytes = -1l;
					try {
						statFs = new StatFs(item.path);
						long blockSize = statFs.getBlockSize();
						long availableBlocks = statFs.getAvailableBlocks();
						// Free bytes are the block size times the available blocks; for example,
						// 4096 × 1000 = 4,096,000.
						availableBytes = blockSize * availableBlocks;
					} catch (Exception exception) {
					}
					try {
						String name = item.name;
						String freeText = StorageUtils.formatSize(
								MKCommander.sizeFormat, availableBytes, (byte) 0);
						String totalText = StorageUtils.formatSize(
								MKCommander.sizeFormat, item.totalBytes, (byte) 0);
						// rowFormat yields "name [free / total]". If formatting throws, a recycled
						// row keeps its old text.
						rowText = String.format(rowFormat, name, freeText, totalText);
						textview.setText(rowText);
					} catch (Exception exception1) {
					}
					imagebutton.setTag(item);
					imagebutton.setOnClickListener(rowClickListener);
				}
			}
			return rowView;
		}
	}
