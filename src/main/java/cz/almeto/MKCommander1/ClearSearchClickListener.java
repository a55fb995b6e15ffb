/*
 * Click listener that clears the search: it resets the browser's filter and reloads the listing,
 * then sets the search field back to plain text input and empties it.
 */
package cz.almeto.MKCommander1;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

final class ClearSearchClickListener implements View.OnClickListener
{
	final Browser owner;
	final EditText searchText;
	
	
	ClearSearchClickListener(Browser owner, EditText searchText)
	{
		this.owner = owner;
		this.searchText = searchText;
	}
	
	
	@Override
	public final void onClick(View v)
	{
		// The reset comes before the reload, so the reload runs with the filter already cleared.
		owner.filter.reset();
		owner.reload();
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setText("");
		
	}
}
