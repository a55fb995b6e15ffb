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
		if(owner.touchHandler != null)
			return(owner.touchHandler.handleTouch(owner.currentMode, event));
		
		return(false);
    }
}
