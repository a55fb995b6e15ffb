/*
 * List adapter for FTP entries that shows each FolderInfo's author, extra and index fields in
 * three text columns of a row. It reuses a recycled row view when one is offered.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpListAdapter3 extends ArrayAdapter
{
    final FtpList owner;
    private ArrayList items;

    public FtpListAdapter3(FtpList ftplist, Context context, ArrayList arraylist)
    {
        super(context, R.layout.ftplist_row, arraylist);
        owner = ftplist;
        items = arraylist;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View rowView = view;
        if(rowView == null)
        {
            // A new row is inflated only when the list offers no recycled view; the inflater comes
            // from the owning FtpList.
            rowView = ((LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ftplist_row, null);
        }
        FolderInfo entry = (FolderInfo)items.get(i);
        // A null entry leaves the row as inflated or recycled, so a recycled row would keep the
        // texts of the entry it showed before.
        if(entry != null)
        {
            TextView col1 = (TextView)rowView.findViewById(R.id.ftplist_col1);
            TextView col2 = (TextView)rowView.findViewById(R.id.ftplist_col2);
            TextView col3 = (TextView)rowView.findViewById(R.id.ftplist_col3);
            // All three columns must exist in the row layout for any text to be set.
            if(col1 != null && col2 != null && col3 != null)
            {
                col1.setText(entry.author);
                col2.setText(entry.extra);
                // index is an int, so it is converted to a string first; passing an int to setText
                // would be read as a string resource id.
                col3.setText(Integer.toString(entry.index));
            }
        }
        return rowView;
    }
}
