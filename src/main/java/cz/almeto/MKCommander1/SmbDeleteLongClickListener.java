/*
 * A long press on a row's delete button calls the fragment's handleAction with action 2 and that
 * row's position.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SmbDeleteLongClickListener implements View.OnLongClickListener
{
    final SmbListAdapter adapter;
    final int position;

    SmbDeleteLongClickListener(SmbListAdapter listAdapter, int i)
    {
        adapter = listAdapter;
        position = i;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        adapter.owner.handleAction(null, 2, position);
        // Returning true consumes the long press.
        return true;
    }
}
