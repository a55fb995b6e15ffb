/*
 * Click listener that sends command 10005, with the boolean flag set, to the active panel's
 * menuChoice along with the active panel index.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SimpleCommandClickListener implements View.OnClickListener {
    final MKCommander commander;

    SimpleCommandClickListener(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void onClick(View v) {
        this.commander.mainPanel.getActivePanel().menuChoice(null, 10005, true, this.commander.mainPanel.activePanel);
    }
}
