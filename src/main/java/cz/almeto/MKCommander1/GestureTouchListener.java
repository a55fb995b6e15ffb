/*
 * Touch listener that hands each event to the browser's gesture detector and returns its result;
 * with no detector it returns false, so the event is not consumed.
 */
package cz.almeto.MKCommander1;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener
{
	final Browser owner;
	
	
	GestureTouchListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		boolean res;
		
		if(owner.gestureDetector != null)
			res = owner.gestureDetector.onTouchEvent(event);
		else
			res = false;
		
		return(res);
	}
}
