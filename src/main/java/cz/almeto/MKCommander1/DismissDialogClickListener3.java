/*
 * Any click on the attached view dismisses the shared static menu popup held by MKCommander.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissDialogClickListener3 implements View.OnClickListener {
    final MKCommander commander;

    DismissDialogClickListener3(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        MKCommander.menuPopup.dismiss();
    }
}
