/*
 * Menu handler that carries out the entry popup's choices for one path. The choices are
 * properties, entering the directory, forwarding to the panel's menuChoice, saving a home folder,
 * bookmarking, remounting read-write or read-only, and opening the document-tree grant. Every
 * item, known or not, is reported as handled by returning true.
 */
package cz.almeto.MKCommander1;

import android.widget.Toast;

/** Handles popup menu item click for file/dir entry context menu. */
final class EntryMenuItemListener implements android.widget.PopupMenu.OnMenuItemClickListener {
    final EntryLongClickMenu menu;
    final String path;
    final PathEntry entry;

    EntryMenuItemListener(EntryLongClickMenu menu, String path, PathEntry entry) {
        this.menu = menu;
        this.path = path;
        this.entry = entry;
    }

    @Override
    public final boolean onMenuItemClick(android.view.MenuItem item) {
        switch (item.getItemId()) {
        case 10018:
            menu.panel.openProperties(menu.panel.appContext, -1, path);
            break;
        case 10038:
            menu.panel.onPathChanged(path, null, false);
            break;
        case 10059:
            menu.panel.menuChoice(item, -1, false, menu.panel.browserId);
            break;
        case 10024: {
            // The home folder is written under rootFolderKey in the private preferences file and
            // mirrored in MKCommander.homePath. commit writes synchronously.
            android.content.SharedPreferences sp1 = menu.panel.appContext.getSharedPreferences("cz.almeto.MKCommander_beta" + "_preferences", android.content.Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor ed1 = sp1.edit();
            ed1.putString("rootFolderKey", path);
            MKCommander.homePath = path;
            ed1.commit();
            break;
        }
        case 100021:
            MKCommander.bookmarks.add(path);
            break;
        case 10073:
            // Mode 1 is passed for RW and 0 for RO. Only when remountMount returns true is the
            // panel refreshed through onAction("", 1) and a toast shown with the mount path and
            // the new mode.
            if (cz.almeto.SharedLibrary.StorageUtils.remountMount("MKK", MKCommander.appContext, entry.entry, 1)) {
                menu.panel.onAction("", 1);
                android.widget.Toast.makeText(MKCommander.appContext,
                        String.format(MKCommander.appContext.getString(R.string.FS_X_mounted_in_X_mode), entry.entry.path, MKCommander.appContext.getString(R.string.RW)),
                        Toast.LENGTH_LONG).show();
            }
            break;
        case 10074:
            if (cz.almeto.SharedLibrary.StorageUtils.remountMount("MKK", MKCommander.appContext, entry.entry, 0)) {
                menu.panel.onAction("", 1);
                android.widget.Toast.makeText(MKCommander.appContext,
                        String.format(MKCommander.appContext.getString(R.string.FS_X_mounted_in_X_mode), entry.entry.path, MKCommander.appContext.getString(R.string.RO)),
                        Toast.LENGTH_LONG).show();
            }
            break;
        case 10075:
            new OpenDocumentTreeClickListener(menu.panel.controller.mainActivity).onClick(null);
            break;
        default:
            break;
        }
        return true;
    }
}
