/*
 * Select-button handler for the dialog opened by ItemLongClickListener; it forwards item.path and
 * the item's name to the ItemSettingsFragment's activity through onStatusChanged, with no folder
 * special case, then dismisses the dialog.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemMoveDialogConfirm implements android.view.View.OnClickListener {
  final ItemLongClickListener owner;
  final FileItem item;
  final CustomAlertDialog dialog;

  ItemMoveDialogConfirm(ItemLongClickListener itemLongClickListener, FileItem fileItem, CustomAlertDialog customAlertDialog) {
    owner = itemLongClickListener;
    item = fileItem;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    owner.container.activity.onStatusChanged(item.path, item.getName());
    dialog.dismiss();
  }
}
