/*
 * Expand button handler: switches the parent's maxVisible between 10 and 999 and rebuilds the
 * list, which hides rows at index maxVisible or above.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

/**
 * Handles expand/collapse button
 */

final class ExpandToggleListener implements View.OnClickListener
{
	final BasePropertiesFragment parent;

	ExpandToggleListener(BasePropertiesFragment parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View v)
	{	// Toggle between ten and all lines
		if (this.parent.maxVisible==10) this.parent.maxVisible = 999;
		else this.parent.maxVisible = 10;
		this.parent.populateView();
	}
}
