package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Runs the wrapped listener, then hands the position back to the owner.
 */
final class ChainedClickListener implements View.OnClickListener
{
    final SmbListFragment owner;
    final View.OnClickListener listener;
    final int position;

    ChainedClickListener(SmbListFragment fragment, View.OnClickListener listener, int i)
    {
        owner = fragment;
        this.listener = listener;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        listener.onClick(view);
        owner.returnSelection(position);
    }
}
