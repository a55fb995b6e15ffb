/*
 * Maps the selection bar's buttons to handleSelectionBarClick codes 1, 2, 3, 4 and 7, with no
 * positions; clicks from any other view id are ignored. Codes 5, 6, 8 and 9 reach the same method
 * from the item and row click handlers instead.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SelectionBarClickListener implements View.OnClickListener
{
	final Browser owner;
	
	
	SelectionBarClickListener(Browser owner)
	{
		this.owner = owner;
	}

	
	@Override
	public final void onClick(View view)
	{
		if(view.getId() == R.id.selectionBarL_selAll)
			owner.handleSelectionBarClick(1, -1, -1);
		else if(view.getId() == R.id.selectionBarL_UnselAll)
			owner.handleSelectionBarClick(2, -1, -1);
		else if(view.getId() == R.id.selectionBarL_selExt)
			owner.handleSelectionBarClick(3, -1, -1);
		else if(view.getId() == R.id.selectionBarL_SelType)
			owner.handleSelectionBarClick(4, -1, -1);
		else if(view.getId() == R.id.selectionBarL_SelTwo)
			owner.handleSelectionBarClick(7, -1, -1);
	}
}
