/*
 * Long-click handler that checks DropboxFragment.isLinked() and then returns true, so every long
 * click is reported as consumed.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class IndexLongClickListener implements View.OnLongClickListener
{
	final FtpListAdapter owner;
	final int index;
	IndexLongClickListener(FtpListAdapter pOwner, int pIndex)
	{
		owner=pOwner;
		index=pIndex;
	}
	@Override
	public final boolean onLongClick(View v) {
		if (DropboxFragment.isLinked())
		{
		}
		
		return true;
	}
}
