/*
 * Removes the activity-managed dialog with id 50040 on click, so its next showing builds it again.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class RemoveDialog50040ClickListener implements View.OnClickListener {
    final MKCommander commander;

    RemoveDialog50040ClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        this.commander.removeDialog(50040);
    }
}
