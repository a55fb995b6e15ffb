/*
 * Adapter for the SMB server list. Each row shows an entry's title, server, user and path fields
 * and has edit and delete buttons bound to that row's position. The buttons call back into the
 * owning SmbListFragment: edit acts on a plain click and delete only on a long press.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class SmbListAdapter extends ArrayAdapter
{
    final SmbListFragment owner;
    private ArrayList items;

    public SmbListAdapter(SmbListFragment fragment, Context context, ArrayList arraylist)
    {
        super(context, R.layout.smblist_row, arraylist);
        owner = fragment;
        items = arraylist;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View rowView = view;
        if(rowView == null)
        {
            // A new row is inflated only when there is no recycled view to reuse.
            rowView = ((LayoutInflater)owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.smblist_row, null);
        }
        FolderInfo entry = (FolderInfo)items.get(i);
        // A null entry leaves a recycled row's old texts and button listeners in place.
        if(entry != null)
        {
            // The FolderInfo is stored as the row's tag so code holding the view can reach its
            // entry.
            rowView.setTag(entry);
            TextView label = (TextView)rowView.findViewById(R.id.smblist_label);
            TextView label2 = (TextView)rowView.findViewById(R.id.smblist_serv);
            TextView label3 = (TextView)rowView.findViewById(R.id.smblist_user);
            TextView label4 = (TextView)rowView.findViewById(R.id.smblist_path);
            ImageButton btnEdit = (ImageButton)rowView.findViewById(R.id.smblist_btnEdit);
            ImageButton btnDel = (ImageButton)rowView.findViewById(R.id.smblist_btnDel);
            // Texts are set only when all four labels exist in the layout.
            if(label != null && label2 != null && label3 != null && label4 != null)
            {
                label.setText(entry.title);
                label2.setText(entry.author);
                label3.setText(entry.extra);
                // label4 shows separator, which is where SaveEntryClickListener stores the path
                // text.
                label4.setText(entry.separator);
            }
            // New listeners are attached on every call, so a recycled row's buttons act on its
            // current position rather than the one it showed before.
            btnEdit.setOnClickListener(new SmbEditClickListener(this, i));
            btnDel.setOnLongClickListener(new SmbDeleteLongClickListener(this, i));
        }
        return rowView;
    }
}
