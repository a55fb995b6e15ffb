/*
 * Highlights the toolbar button tied to the log viewer with a purple background and scrolls the
 * toolbar to it; in highlight mode 1 the "Other" button is highlighted instead. The button's
 * original background is stored in its ListItem2 tag for OtherMenuItemClickListener to restore.
 * Errors are logged as warnings.
 */
package cz.almeto.MKCommander1;

import android.widget.Button;
import android.widget.HorizontalScrollView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.StorageUtils;

final class ToolBarScrollRunnable implements Runnable {
    final MKCommander commander;

    ToolBarScrollRunnable(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void run() {
        try {
            Button targetButton = null;
            HorizontalScrollView hsv = null;
            if (MKCommander.toolbarHighlightMode == 1) {
                targetButton = (Button) this.commander.findViewById(R.id.btnOther);
                ListItem2 btnItem = (ListItem2) targetButton.getTag();
                // Saving only while the tag is empty keeps the first original; a repeat run would
                // otherwise store the purple background itself.
                if (btnItem.tag == null) {
                    btnItem.tag = targetButton.getBackground();
                }
                targetButton.setBackgroundResource(R.drawable.custom_button_flat_purple);
                return;
            }

            int at = StorageUtils.indexOfLogViewer(MKCommander.toolbarButtonList);
            if (at >= 0) {
                // Indices of 1000 and above are reduced by 1000 before lookup, so 1003 selects
                // button 3; a negative index leaves the toolbar untouched.
                if (at < 1000) {
                    targetButton = (Button) MKCommander.toolbarButtonList.get(at);
                } else {
                    targetButton = (Button) MKCommander.toolbarButtonList.get(at - 1000);
                }

                // Remember the original background before highlighting
                ListItem2 btnItem = (ListItem2) targetButton.getTag();
                if (btnItem.tag == null) {
                    btnItem.tag = targetButton.getBackground();
                }

                targetButton.setBackgroundResource(R.drawable.custom_button_flat_purple);

                hsv = (HorizontalScrollView) this.commander.findViewById(R.id.toolBarScrollView);
                // Scrolling to the button's left edge brings it to the start of the visible
                // toolbar, as far as the scroll range allows.
                hsv.scrollTo(targetButton.getLeft(), 0);
            }
        } catch (Exception e) {
            AppLogger.warning("MKK", "onErrorNotify::Error: " + e.getMessage());
        }
    }
}
