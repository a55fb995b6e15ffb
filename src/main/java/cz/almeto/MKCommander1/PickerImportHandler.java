/*
 * Passes the object of each message whose what is 444000001 to picker.onImportResult and ignores
 * all other messages.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

final class PickerImportHandler extends Handler {
	final PickerImport picker;

	PickerImportHandler(PickerImport picker) {
		this.picker = picker;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dispatches on what, whereas the other handlers here dispatch on arg1.
		switch (msg.what) {
		case 444000001:
			picker.onImportResult(msg.obj);
		}
	}
}
