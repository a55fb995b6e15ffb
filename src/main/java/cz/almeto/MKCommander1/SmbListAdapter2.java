/*
 * ArrayAdapter that draws each FolderInfo of the SMBList as a smblist_row, showing the label,
 * server, user and path; the password kept in subtitle is not displayed.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import java.util.ArrayList;

final class SmbListAdapter2 extends ArrayAdapter {
  final SMBList list;
  /**
   * This is the same list object passed to the superclass, so entries the listeners add to it
   * appear here after notifyDataSetChanged.
   */
  private ArrayList entries;

  public SmbListAdapter2(SMBList smbList, Context context, ArrayList listItems) {
    super(context, R.layout.smblist_row, listItems);
    this.list = smbList;
    this.entries = listItems;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    // A recycled row is reused as it is; only a null convertView inflates a new row, and it is
    // inflated with a null parent, so no layout params are taken from the list.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater)list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.smblist_row, null);
    }

    FolderInfo o = (FolderInfo) entries.get(position);
    // A null entry, or a row missing any of the four TextViews, leaves the row's text as it was;
    // for a recycled row, that is the previous entry's text.
    if (o != null) {
      TextView label = (TextView) v.findViewById(R.id.smblist_label);
      TextView serv = (TextView) v.findViewById(R.id.smblist_serv);
      TextView user = (TextView) v.findViewById(R.id.smblist_user);
      TextView path = (TextView) v.findViewById(R.id.smblist_path);
      if (label != null && serv != null && user != null && path != null) {
        label.setText(o.title);
        serv.setText(o.author);
        user.setText(o.extra);
        path.setText(o.separator);
      }
    }

    return v;
  }
}
