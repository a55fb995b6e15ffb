/*
 * On a tap in an ItemSettingsFragment list, builds the fragment's detail dialog for the tagged
 * FileItem and adds a select button bound to ItemCopyDialogConfirm, which reports the item and
 * closes the dialog.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemShortClickListener implements android.view.View.OnClickListener {
  final ItemSettingsFragment container;

  ItemShortClickListener(ItemSettingsFragment itemSettingsFragment) {
    container = itemSettingsFragment;
  }

  public final void onClick(android.view.View v) {
    FileItem fileItem = (FileItem) v.getTag();
    CustomAlertDialog customAlertDialog = (CustomAlertDialog)container.createDetailDialog(false, fileItem, container.totalSize);
    customAlertDialog.setPositiveButton(container.getString(CommonIds.selectLabel), new ItemCopyDialogConfirm(this, fileItem, customAlertDialog));
    customAlertDialog.show();
  }
}
