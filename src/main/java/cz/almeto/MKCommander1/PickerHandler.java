/*
 * Forwards every message unchanged to picker.pickerView.handleMessage, so any dispatch on the
 * message happens in that view.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

final class PickerHandler extends Handler {
	final Picker picker;

	PickerHandler(Picker picker) {
		this.picker = picker;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.arg2;
		int action = msg.arg1;
		picker.pickerView.handleMessage(msg);
	}
}
