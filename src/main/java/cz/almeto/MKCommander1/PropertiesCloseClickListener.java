/*
 * Sets the running stat task's cancelFlag to Integer.MAX_VALUE when one exists, then finishes the
 * properties activity.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class PropertiesCloseClickListener implements View.OnClickListener {
	final PropertiesActivityMKC activity;

	PropertiesCloseClickListener(PropertiesActivityMKC activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.statTask != null) {
			activity.statTask.cancelFlag = Integer.MAX_VALUE;
		}
		activity.finish();
	}
}
