/*
 * Callback that hands a MotionEvent to its receiver together with a byte window value.
 */
package cz.almeto.MKCommander1;

import android.view.MotionEvent;

public interface PaneTouchCallback {

	boolean onPaneTouchEvent(byte window, MotionEvent event);
}
