/*
 * Turns a long press into a FileItem for browser.onItemLongClicked and returns true, which
 * consumes the press. It returns false without calling the hook if the item cannot be looked up.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileBrowserView browser;

    ItemLongClickListener(FileBrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int index, long l) {
        FileItem selectedItem = null;
        try {
            selectedItem = browser.adapter.getFileItem(index);
        } catch (Exception x) {
            return false;
        }
        browser.onItemLongClicked(selectedItem);
        return true;
    }
}
