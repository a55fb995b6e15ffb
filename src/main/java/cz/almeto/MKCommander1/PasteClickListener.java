package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Toast;

/** Paste from clipboard - validates and starts copy/move. */
final class PasteClickListener implements View.OnClickListener {
    final Browser panel;

    PasteClickListener(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.fileCache.clipboard == null) {
            return;
        }
        if ((panel.fileCache.clipboard.mode == 1) && (Browser.canPasteCopy(panel.fileCache.clipboard.path, panel.sourceType) != -1)) {
            panel.switchPanel(null, 10072, false, panel.panelId);
            return;
        }
        if ((panel.fileCache.clipboard.mode == 2) && (Browser.canPasteMove(panel.fileCache.clipboard.path, panel.sourceType) != -1)) {
            panel.switchPanel(null, 10072, false, panel.panelId);
            return;
        }
        android.widget.Toast.makeText(panel.fileCache.context, "Can't paste here", Toast.LENGTH_LONG).show();
    }
}
