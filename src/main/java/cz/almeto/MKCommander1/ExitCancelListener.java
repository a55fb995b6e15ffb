/*
 * Cancel listener that ends the whole process: cancelling the attached dialog calls System.exit
 * with status 0.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener {
    final MKCommander commander;

    ExitCancelListener(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.exit(0);
    }
}
