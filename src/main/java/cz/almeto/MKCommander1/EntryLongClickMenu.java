/*
 * Long-click listener that builds a popup menu for the PathEntry tagged on the view. Item clicks
 * go to EntryMenuItemListener along with that entry's path. The item ids added here are the cases
 * that listener switches on, so the two must change together.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/** Long-click on entry - show popup context menu. */
final class EntryLongClickMenu implements View.OnLongClickListener {
    final Browser panel;

    EntryLongClickMenu(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onLongClick(View view) {
        PathEntry holder = (PathEntry) view.getTag();
        String path = holder.path;
        android.widget.PopupMenu popup = new android.widget.PopupMenu(panel.appContext, view);
        android.view.Menu menu = popup.getMenu();
        menu.add(0, 10038, 0, R.string.Enter_dir);
        menu.add(0, 100021, 0, R.string.add_bookmark);
        menu.add(0, 10024, 0, R.string.add_as_home_folder);
        // The opposite-panel item is offered only when a second panel exists.
        if (panel.otherPanel != null) {
            menu.add(0, 10059, 0, R.string.Show_in_opposite_panel);
        }
        menu.add(0, 10018, 0, R.string.properties);
        // Entries that carry a mount record get one remount item: level 0 offers RW, and any other
        // level offers RO.
        if (holder.entry != null) {
            if (holder.entry.level == 0) {
                menu.add(0, 10073, 0, R.string.Mount_RW);
            } else {
                menu.add(0, 10074, 0, R.string.Mount_RO);
            }
        }
        // On API 21 and above, paths that hasStoragePath matches against the known storage paths
        // also get the grant item.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            java.io.File f = new java.io.File(path);
            if (cz.almeto.SharedLibrary.StorageUtils.hasStoragePath(f, MKCommander.appContext, MKCommander.storagePaths)) {
                menu.add(0, 10075, 0, R.string.grantSDcard);
            }
        }
        popup.setOnMenuItemClickListener(new EntryMenuItemListener(this, path, holder));
        popup.show();
        return true;
    }
}
