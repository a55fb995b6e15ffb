/*
 * Removes the managed dialog with id 50058 on cancel, matching the click path in
 * RemoveDialog50058ClickListener.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class RemoveDialog50058CancelListener implements DialogInterface.OnCancelListener {
    final MKCommander commander;

    RemoveDialog50058CancelListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.commander.removeDialog(50058);
    }
}
