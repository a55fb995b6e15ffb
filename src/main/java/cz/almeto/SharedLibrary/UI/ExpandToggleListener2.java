/*
 * Flips the owner's showAll flag and shows or hides owner.close to match. It then rebuilds the
 * rows through populateView so the new mode applies to every row.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

final class ExpandToggleListener2 implements View.OnClickListener
{
	final BasePropertiesFragment owner;

	ExpandToggleListener2(BasePropertiesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.showAll)
		{
			owner.showAll = false;
			BasePropertiesFragment.hide(owner.close);
		}
		else
		{
			owner.showAll = true;
			BasePropertiesFragment.show(owner.close);
		}
		owner.populateView();
	}
}
