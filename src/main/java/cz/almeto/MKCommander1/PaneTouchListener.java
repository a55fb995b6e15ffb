/*
 * Receives a pane's MotionEvent with a byte window value and returns a boolean.
 */
package cz.almeto.MKCommander1;

import android.view.MotionEvent;

public interface PaneTouchListener {
	boolean onPaneTouch(byte window, MotionEvent event);
}
