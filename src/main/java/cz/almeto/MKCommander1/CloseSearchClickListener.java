package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.StorageUtils;

final class CloseSearchClickListener implements View.OnClickListener {
	private final TextViewActivity2 activity;
	CloseSearchClickListener(TextViewActivity2 activity) { this.activity = activity; }
	public final void onClick(View view)
	{
		activity.searchLayout.setVisibility(View.GONE);
		activity.selectedLine = -1;
		activity.searchStart = -1;
		activity.searchEnd = -1;
		activity.rowAdapter.notifyDataSetChanged();

		StorageUtils.showKeyboardForced(activity.context, activity.searchField);
	}
}
