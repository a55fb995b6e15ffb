/*
 * Editor-action handler for the search field. On Enter, Next or Done it turns the typed text into
 * a name filter, or clears the filter when the field is empty.
 */
package cz.almeto.MKCommander1;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final Browser owner;
	final EditText searchText;
	final ToggleButton filterToggle;
	
	
	SearchEditorActionListener(Browser owner, EditText searchText, ToggleButton filterToggle)
	{
		this.owner = owner;
		this.searchText = searchText;
		this.filterToggle = filterToggle;
	}
	
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		
		if ((null != event && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE))
		{		
			String mask = searchText.getText().toString();
		
			if(mask.length() > 0)
			{	
				// With the toggle off, the text is wrapped for a substring match, so "doc" becomes
				// "*doc*"; with it on, the mask is used as typed.
				String tmpMask = filterToggle.isChecked() ? mask : "*" + mask + "*";
				owner.filter = owner.createSearchCriteria("", tmpMask, false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true);
				owner.applyFilter();
			}
			else
			{
				owner.filter.reset();
				owner.reload();
			}
		}
		
		// Always returns false, so the action is never reported as consumed.
		return(handled);
	}
}
