/*
 * Sets the owner's sort direction to 1 when the ascending radio button is checked and to -1 for
 * any other checked id. Only the field changes; nothing is re-sorted here.
 */
package cz.almeto.MKCommander1;

import android.widget.RadioGroup;

final class SortOrderChangeListener implements RadioGroup.OnCheckedChangeListener {
	@SuppressWarnings("hiding")
	final Browser owner;
	
	SortOrderChangeListener(Browser owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		owner.sortDirection = (byte) (checkedId == R.id.sd_radiog_asc ? 1 : -1);
	}
}
