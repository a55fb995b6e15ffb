/*
 * Closes the text viewer's search bar by hiding it, clearing the match state, redrawing the rows
 * and hiding the soft keyboard.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;



final class CloseSearchClickListener implements View.OnClickListener {
	private final TextViewActivity2 activity;
	CloseSearchClickListener(TextViewActivity2 activity) { this.activity = activity; }
	public final void onClick(View view)
	{
		activity.searchLayout.setVisibility(View.GONE);
		// Setting the line and offsets to -1 removes the red line-number highlight and makes the
		// next search start again from the first line.
		activity.selectedLine = -1;
		activity.searchStart = -1;
		activity.searchEnd = -1;
		activity.rowAdapter.notifyDataSetChanged();

		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
