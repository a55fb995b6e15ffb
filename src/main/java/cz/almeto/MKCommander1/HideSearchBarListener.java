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

		activity.seekLayout.setVisibility(View.GONE);
		activity.pendingCount = -1;		
		StorageUtils.showKeyboardForced(activity.context, activity.seekField);
		
	}

}
