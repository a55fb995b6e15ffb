package cz.almeto.MKCommander1;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that does not consume touch events.
 */
final class NoOpTouchListener implements View.OnTouchListener {

    /**
     * Parent commander.
     */
    final MKCommander commander;

    /**
     * Gets parent commander.
     * @param commander parent commander
     */
    NoOpTouchListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
