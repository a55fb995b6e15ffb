/*
 * On cancel, removes the managed dialog with id 50069, so its next showing builds it again instead
 * of reusing it.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class NewsDialogCancelListener implements DialogInterface.OnCancelListener {
    final MKCommander commander;

    NewsDialogCancelListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.commander.removeDialog(50069);
    }
}
