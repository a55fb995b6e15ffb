package cz.almeto.MKCommander1;

import android.view.View;

final class FtpDeleteLongClickListener implements View.OnLongClickListener
{
	final FtpListAdapter2 owner;
	final int position;
	FtpDeleteLongClickListener(FtpListAdapter2 owner, int position)
	{
		this.owner=owner;
		this.position=position;
	}
    /*
     * Handles delete when the delete button is long pressed on any entry of the ftp list.
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */     
    @Override
	public final boolean onLongClick(View v)
    {
        owner.owner.handleAction(null, 2, position);
        return true;
    }
}
