/*
 * On a long press in an ItemSettingsFragment list, opens the fragment's detail dialog for the
 * tagged FileItem with a select button bound to ItemMoveDialogConfirm, and shows it.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemLongClickListener implements android.view.View.OnLongClickListener {
  final ItemSettingsFragment container;

  ItemLongClickListener(ItemSettingsFragment itemSettingsFragment) {
    container = itemSettingsFragment;
  }

  public final boolean onLongClick(android.view.View v) {
    FileItem fileItem = (FileItem) v.getTag();
    CustomAlertDialog customAlertDialog = (CustomAlertDialog)container.createDetailDialog(false, fileItem, container.totalSize);
    customAlertDialog.setPositiveButton(container.getString(CommonIds.selectLabel), new ItemMoveDialogConfirm(this, fileItem, customAlertDialog));
    customAlertDialog.show();
    // Returning false tells Android the long press was not consumed.
    return false;
  }
}
