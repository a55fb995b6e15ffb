/*
 * Handles a long press by running the host browser's size-calculation menu action for its own
 * browserId.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class CalcSizeLongClickListener implements View.OnLongClickListener {
    final Browser host;

    CalcSizeLongClickListener(Browser host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View view) {
        host.menuChoice(null, R.id.tbCalcSize, false, host.browserId);
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // touch.
        return true;
    }
}
