/*
 * Handles background messages for the properties activity, dispatching on arg1. A finished
 * CalcThread is removed from activity.items while holding activity.lock, and code 44491000
 * requests a refresh.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

import cz.almeto.SharedLibrary.scan.CalcThread;

final class PropertiesMessageHandler extends Handler {
	final PropertiesActivityMKC activity;

	PropertiesMessageHandler(PropertiesActivityMKC activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 89892000:
			Object item = msg.obj;
			break;
		case 89891000:
			// Changes items only while holding activity.lock; a failed removal is ignored.
			synchronized (activity.lock) {
				CalcThread thread = (CalcThread) msg.obj;
				try {
					activity.items.remove(thread);
				} catch (Exception e) {
				}
			}
			break;
		case 44491000:
			activity.requestRefresh();
			break;
		}
	}
}
