/*
 * Click listener that hides the editor's search bar, resets lastMatchIndex to -1 and hides the
 * soft keyboard from the clicked view's window.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cz.almeto.SharedLibrary.StorageUtils;

final class HideSearchBarListener implements View.OnClickListener {
	
	final TextEditActivity activity;
	
	HideSearchBarListener(final TextEditActivity tea) {
		
		activity = tea;
		
	}

	@Override
	public void onClick(View v) {

		activity.seekLay.setVisibility(View.GONE);
		activity.lastMatchIndex = -1;		
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, so the keyboard is hidden only when the manager
		// exists.
		if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
	}

}
