/*
 * Binds ListItem entries of a MountsActivity to rows inflated from one layout id. Each row fills
 * two text views, mount_name and mount_details, and sizes are formatted with the activity's
 * sizeFormat.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.R;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Rows of the mount list: a category header (mode -1: its title and the number of mounts in it)
 * or a mount point (path, then device, file system, rw/ro and free / total space)
 */
public final class MountAdapter extends ArrayAdapter<ListItem>
{
	final MountsActivity activity;
	final int layoutId;

	public MountAdapter(MountsActivity activity, Context context, int layoutId)
	{
		super(context, layoutId);
		this.activity = activity;
		this.layoutId = layoutId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is. Only a null convertView inflates a new row, with
		// attachToRoot false so that the list itself adds it.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		ListItem item = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.mount_name);
		TextView details = (TextView) convertView.findViewById(R.id.mount_details);
		if (item.mode == -1)
		{
			name.setText(item.path);
			// For a header, the details show only the count, so a category holding 3 mounts shows
			// "3".
			details.setText(String.valueOf(item.count));
		}
		else
		{
			name.setText(item.path);
			String sizes = "";
			// Sizes are added only when the total is above zero. A formatting error leaves them
			// empty, so the row still shows device, file system and state.
			if (item.totalBytes > 0)
			{
				try
				{
					sizes = String.format(" %s / %s", StorageUtils.formatSize(activity.sizeFormat, item.freeBytes, (byte) 1),
							StorageUtils.formatSize(activity.sizeFormat, item.totalBytes, (byte) 1));
				}
				catch (Exception e)
				{
				}
			}
			// For example, device /dev/block/sda1, type ext4, rwState 1 and sizes " F / T" give
			// "/dev/block/sda1 ext4 [rw] F / T". Any rwState other than 1 shows ro.
			details.setText(String.format("%s %s [%s]%s", item.device, item.fsType, item.rwState == 1 ? "rw" : "ro", sizes));
		}
		return convertView;
	}
}
