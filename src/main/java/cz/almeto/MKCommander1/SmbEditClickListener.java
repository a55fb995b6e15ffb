/*
 * Edit button listener of an SMB row; it passes action 1 and the row position to the owning
 * fragment's handleAction.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SmbEditClickListener implements View.OnClickListener
{
    final SmbListAdapter adapter;
    final int position;

    SmbEditClickListener(SmbListAdapter listAdapter, int i)
    {
        adapter = listAdapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.owner.handleAction(null, 1, position);
    }
}
