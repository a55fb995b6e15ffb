/*
 * Click handler that accepts a paste only when the controller's cached directory suits this panel.
 * Mode 1 is tested with codeForDropbox and mode 2 with codeForArchive, each against the cached
 * source type and this panel's mode. A result other than -1 triggers menu choice 10072. Anything
 * else shows a refusal toast, and with no cached directory nothing happens.
 */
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
        if (panel.controller.cachedDir == null) {
            return;
        }
        if ((panel.controller.cachedDir.mode == 1) && (Browser.codeForDropbox(panel.controller.cachedDir.sourceType, panel.mode) != -1)) {
            panel.menuChoice(null, 10072, false, panel.browserId);
            return;
        }
        if ((panel.controller.cachedDir.mode == 2) && (Browser.codeForArchive(panel.controller.cachedDir.sourceType, panel.mode) != -1)) {
            panel.menuChoice(null, 10072, false, panel.browserId);
            return;
        }
        android.widget.Toast.makeText(panel.controller.panelContext, "Can't paste here", Toast.LENGTH_LONG).show();
    }
}
