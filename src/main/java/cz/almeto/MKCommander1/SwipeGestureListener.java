/*
 * Turns a downward fling on one pane into owner.createDialog(50060), passing the pane's window
 * byte in the bundle under "win".
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

 final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	 byte window;
	 final Browser owner;
		SwipeGestureListener(Browser owner, int window) {
			super();
			this.owner = owner;
			this.window = (byte) window;
		}

		@Override

		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// dy is start minus end, so a negative value means the finger moved down. For
				// example, going from 100 to 180 gives -80, which together with a speed over 300
				// opens the dialog.
				int dy = (int) (e1.getY() - e2.getY());
				if ((Math.abs(dy) > 20)
						&& (Math.abs(velocityY) > 300)) {
					Bundle b = new Bundle();
					b.putByte("win", window);
					if (dy < 0) {
						// Down
						owner.createDialog(50060, b);
						return false;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}
