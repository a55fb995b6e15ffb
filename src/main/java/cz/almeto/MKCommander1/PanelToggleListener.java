/*
 * Click listener that decides by pendingRefresh: when it is false the panel's onResume is called,
 * and when it is true onPause is called.
 */
package cz.almeto.MKCommander1;

import android.view.View;

/** Toggle panel expand/collapse. */
final class PanelToggleListener implements View.OnClickListener {
    final Browser panel;
    PanelToggleListener(Browser panel) { this.panel = panel; }

    @Override
    public final void onClick(View view) {
        if (panel.pendingRefresh == false) {
            panel.onResume();
        } else {
            panel.onPause();
        }
    }
}
