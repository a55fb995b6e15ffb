package cz.almeto.SharedLibrary;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Listener which is being used for selecting items in some of MKCommander's {@link CustomAlertDialog}s
 */
final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final CustomAlertDialog dialog;

	final SelectionCallback callback;

	final ArrayList items;

	/**
	 * Constructor of the class
	 * 
	 * @param dialog
	 *            Target dialog
	 * @param callback
	 *            Selection callback
	 * @param items
	 *            Content of a selection list view (items which can be selected)
	 */
	ItemClickListener(CustomAlertDialog dialog, SelectionCallback callback, ArrayList items)
	{
		this.dialog = dialog;
		this.callback = callback;
		this.items = items;
	}

	/**
	 * Slot which signals that a selection occured
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		this.dialog.dismiss();
		if (callback != null)
		{
			callback.onSelected(((ListItem) this.items.get(position)).path);
		}
	}
}
