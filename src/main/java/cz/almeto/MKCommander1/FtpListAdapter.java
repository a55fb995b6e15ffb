/*
 * Binds a list of FolderInfo entries into rows of the ftplist_row layout, showing each entry's
 * extra text in the first column only. Rows are reused through convertView. Each bound row's
 * delete button gets a long-click listener that carries this adapter and the row's position.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import java.util.ArrayList;

final class FtpListAdapter extends ArrayAdapter {
	private ArrayList items = null;
	final DropboxFragment owner;
	public FtpListAdapter(DropboxFragment ownerArg,Context context, ArrayList objects) {
		super(context, R.layout.ftplist_row, objects);
		owner = ownerArg;
		items = objects;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.ftplist_row, null);
		}
		// Each item must be a FolderInfo or the cast throws; a null item skips binding and returns
		// the view as inflated or recycled.
		FolderInfo sgi = (FolderInfo) items.get(position);
		if (sgi != null) {
			TextView textCol1 = (TextView) v.findViewById(R.id.ftplist_col1);
			TextView textCol2 = (TextView) v.findViewById(R.id.ftplist_col2);
			TextView textCol3 = (TextView) v.findViewById(R.id.ftplist_col3);
			ImageButton editButon = (ImageButton) v
					.findViewById(R.id.smblist_btnEdit);
			// Hidden on every bind, so a recycled row shows only the first column and the delete
			// button.
			textCol2.setVisibility(View.GONE);
			textCol3.setVisibility(View.GONE);
			editButon.setVisibility(View.GONE);
			ImageButton delButon = (ImageButton) v
					.findViewById(R.id.smblist_btnDel);
			if (textCol1 != null) {
				textCol1.setText(sgi.extra);
			}
			// Set on every bind so a recycled row never keeps the position of the row it last
			// showed.
			delButon.setOnLongClickListener(new IndexLongClickListener(this,position));
		}
		return v;
	}
}
