/*
 * Moves to the previous item: signals any running stat task through cancelFlag, decrements
 * itemIndex and reloads, swallowing any exception from the reload.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class PropertiesPreviousClickListener implements View.OnClickListener {
	final PropertiesActivityMKC activity;

	PropertiesPreviousClickListener(PropertiesActivityMKC activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.statTask != null) {
			activity.statTask.cancelFlag = Integer.MAX_VALUE;
		}
        activity.itemIndex -= 1;
		try {
            activity.setPathAndReload(null);
		} catch (Exception ex) {
		}
	}
}
