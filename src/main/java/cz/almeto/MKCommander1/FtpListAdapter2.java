/*
 * Binds each FolderInfo in the FTP server list to a row showing server, username and port. It
 * gives each row's edit button a click listener and its delete button a long-click listener, both
 * carrying the row position back to the fragment's handleAction.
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

final class FtpListAdapter2 extends ArrayAdapter
{
	final FtpListFragment owner;
	/**
	 * The same list that is passed to the superclass, so rows read the data ArrayAdapter counts;
	 * it is the fragment's servers list itself.
	 */
	private ArrayList servers=null;
	public FtpListAdapter2(FtpListFragment owner, Context context, ArrayList objects) {
		super(context, R.layout.smblist_row, objects);
		this.owner=owner;
		servers=(ArrayList)objects;
	}
	
    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
    {
        View v=convertView;
        // Reuses a recycled row when one is given and inflates a new row only otherwise.
        if (v==null)
        {
            LayoutInflater vi=(LayoutInflater)owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.ftplist_row, null);
        }
        FolderInfo o=(FolderInfo)servers.get(position);

        if (o!=null)
        {
            TextView tt1=(TextView)v.findViewById(R.id.ftplist_col1);
            TextView tt2=(TextView)v.findViewById(R.id.ftplist_col2);
            TextView tt3=(TextView)v.findViewById(R.id.ftplist_col3);
            ImageButton btnEdit=(ImageButton)v.findViewById(R.id.smblist_btnEdit);
            ImageButton btnDel=(ImageButton)v.findViewById(R.id.smblist_btnDel);
            if ((tt1!=null)&&(tt2!=null)&&(tt3!=null))
            {
                tt1.setText(o.author);
                tt2.setText(o.extra);
                // The port is converted to text first because setText(int) would treat the number
                // as a string resource id; port 21 shows as "21".
                tt3.setText(Integer.toString(o.index));
            }
            
			// New listeners are attached on every bind, so a recycled row never keeps the position
			// of the entry it showed before.
			btnEdit.setOnClickListener(new FtpEditClickListener(this, position));
            btnDel.setOnLongClickListener(new FtpDeleteLongClickListener(this, position));
        }
        return (v);
    }

}
