/*
 * Click listener that terminates the process with System.exit(0) on any click of its view.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final MKCommander commander;

    ExitClickListener(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void onClick(View v) {
        System.exit(0);
    }
}
