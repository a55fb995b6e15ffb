/*
 * Toggles selection of the item shown in the properties activity and flips the check button image
 * to match. The image follows the state before the toggle: an item with selected equal to 1 gets
 * the gray image, and any other value gets the normal check. Nothing happens when itemIndex is -1,
 * and exceptions are logged rather than thrown.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;

final class PropertiesCheckClickListener implements View.OnClickListener {
	final PropertiesActivityMKC activity;

	PropertiesCheckClickListener(PropertiesActivityMKC activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
            if (activity.itemIndex != -1) {
				FileEntry fe = (FileEntry) activity.fileEntry.adapter.getFileItem(activity.itemIndex);
				if (fe.selected == 1) {
					activity.checkButton.setImageResource(R.drawable.iconcheck_gray_trans2);
				} else {
					activity.checkButton.setImageResource(R.drawable.iconcheck);
				}
                activity.fileEntry.toggleSelection(fe);
			}
		} catch (Exception exError) {
			AppLogger.fatal("MKK", "FilePropertiesDialog::check::onClick::Error: " + exError.getMessage());
		}
	}
}
