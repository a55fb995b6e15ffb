package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.StorageUtils;

final class HideSearchBarListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	HideSearchBarListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View v) {

		activity.seekLay.setVisibility(View.GONE);
		activity.ouch_count = -1;		
		StorageUtils.showKeyboardForced(activity.c, activity.tv_seek);
		
	}

}
