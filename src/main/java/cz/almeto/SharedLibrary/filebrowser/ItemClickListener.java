/*
 * Turns a list tap into a FileItem and passes it to browser.onItemClicked. If the item cannot be
 * looked up, the tap is ignored.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserView browser;

    ItemClickListener(FileBrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long l) {
        FileItem selectedItem = null;
        try {
            selectedItem = browser.adapter.getFileItem(index);
        } catch (Exception x) {
            return;
        }
        browser.onItemClicked(selectedItem);

    }
}
