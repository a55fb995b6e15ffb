package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.browser.FilterCriteria;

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
		final int tabMode = (owner.selectedCount > 0L ? 2 : 1);
		FilterCriteria fc = owner.createFilter("", "*", false, "", 0, "", 0, Long.MIN_VALUE, Long.MAX_VALUE, true, true);
		owner.applyFilter(tabMode, fc);
		if (owner.selectionMode) {
			if (owner.selectedCount <= 0L){
				owner.selectionState = 0;
				owner.setSelectionActive(false);
			}else{
				owner.selectionState = 1;
				owner.setSelectionActive(true);
			}
		}
	}
}
