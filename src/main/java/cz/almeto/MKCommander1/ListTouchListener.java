/*
 * Touch listener that passes each event, together with this browser's panel id, to the shared pane
 * touch listener; without one it returns false.
 */
package cz.almeto.MKCommander1;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener
{
	final Browser owner;
	
	
	ListTouchListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
    public final boolean onTouch(View v, MotionEvent event)
    {
		if(owner.paneTouchListener != null)
			return(owner.paneTouchListener.onPaneTouch(owner.browserId, event));
		
		return(false);
    }
}
