/*
 * Returns the tapped FTP entry's position to the caller as the ftplistpos extra with RESULT_OK,
 * then closes the list.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class FtpListItemClickListener implements AdapterView.OnItemClickListener
{
    final FtpList owner;

    FtpListItemClickListener(FtpList ftplist)
    {
        owner = ftplist;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Header rows count toward i, so the header count is subtracted to get the entry index;
        // with one header, a tap at 3 gives 2.
        if(i >= 0)
        {
            // vrati pozici vybrane vety
            owner.intent.putExtra("ftplistpos", i - owner.listView.getHeaderViewsCount());
            owner.setResult(-1, owner.intent);
            owner.finish();
        }
    }
}
