/*
 * Reads the FileItem stored as the clicked view's tag, builds its detail dialog using the
 * fragment's totalSize, adds a positive button that runs ItemCopyClickListener, and shows the
 * dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class PropertiesItemClickListener implements View.OnClickListener {
	final PropertiesDialog dialog;

	PropertiesItemClickListener(PropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
        // Views wired to this listener must carry their FileItem as their tag, or the cast fails
        // or item is null.
        FileItem item = (FileItem) v.getTag();
        CustomAlertDialog dlg = (CustomAlertDialog) PropertiesDialog.createItemDialog(dialog, item, dialog.totalSize);
		dlg.setPositiveButton(dialog.getString(CommonIds.itemActionLabel), new ItemCopyClickListener(this, item, dlg));
		dlg.show();
	}
}
