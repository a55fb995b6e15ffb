/*
 * Click listener that reads the PathEntry stored as the clicked view's tag and navigates the panel
 * to that entry's path through onPathChanged.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/** Single tap on entry - navigate to it. */
final class EntryClickListener implements View.OnClickListener {
    final Browser panel;

    EntryClickListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        PathEntry holder = (PathEntry) view.getTag();
        panel.onPathChanged(holder.path, null, false);
    }
}
