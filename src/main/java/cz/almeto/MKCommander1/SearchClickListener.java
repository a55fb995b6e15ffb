/*
 * Selects files with catch-all criteria: pattern "*", case-insensitive, zero type and size
 * positions, the full long range for dates, recursive and including hidden entries.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;

final class SearchClickListener implements View.OnClickListener{
	@SuppressWarnings("hiding")
	final Browser owner;
	
	SearchClickListener(Browser owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final View v){
		switch (v.getId()){
		case R.id.statusbarL_sel:
		case R.id.statusbarLplain_sel:
		default: break;
		}
		// Mode 2 is used when something is already selected, otherwise mode 1.
		final int tabMode = (owner.selectedCount > 0L ? 2 : 1);
		FilterCriteria fc = owner.createSearchCriteria("", "*", false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true);
		owner.selectFiles(tabMode, fc);
		// In selection mode 2, the bar follows the count left by selectFiles: nothing selected
		// hides it with full-screen mode 0, and any selection shows it with mode 1.
		if (owner.selectionMode == 2) {
			if (owner.selectedCount <= 0L){
				owner.fullScreenMode = 0;
				owner.setBarVisible(false);
			}else{
				owner.fullScreenMode = 1;
				owner.setBarVisible(true);
			}
		}
	}
}
