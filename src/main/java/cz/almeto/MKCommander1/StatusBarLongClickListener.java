/*
 * On a long press, opens owner dialog 50017 with a Bundle whose "Id" is 0 for either statusbarL
 * selection view and 1 for any other view, and consumes the press.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.View;

final class StatusBarLongClickListener implements View.OnLongClickListener{
	@SuppressWarnings("hiding")
	final Browser owner;
	
	StatusBarLongClickListener(Browser owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(final View v) {
		final int tabId = (v.getId() == R.id.statusbarL_sel || v.getId() == R.id.statusbarLplain_sel ? 0 : 1);
		final Bundle b = new Bundle();
		b.putInt("Id", tabId);
		owner.createDialog(50017, b);
		return true;
	}
}
