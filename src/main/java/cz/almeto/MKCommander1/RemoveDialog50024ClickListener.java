/*
 * Removes the activity-managed dialog with id 50024 on click, so its next showing builds it again.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class RemoveDialog50024ClickListener implements View.OnClickListener {
    final MKCommander commander;

    RemoveDialog50024ClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        this.commander.removeDialog(50024);
    }
}
