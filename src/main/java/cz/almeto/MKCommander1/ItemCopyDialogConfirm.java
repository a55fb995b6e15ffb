/*
 * Select-button handler for the dialog opened by ItemShortClickListener. Unlike the
 * PropertiesDialog handlers, it never joins folder paths: it sends item.path and the item's name
 * for files and folders alike, then dismisses the dialog.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemCopyDialogConfirm implements android.view.View.OnClickListener {
  final ItemShortClickListener owner;
  final FileItem item;
  final CustomAlertDialog dialog;

  ItemCopyDialogConfirm(ItemShortClickListener itemShortClickListener, FileItem fileItem, CustomAlertDialog customAlertDialog) {
    owner = itemShortClickListener;
    item = fileItem;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    owner.container.activity.onStatusChanged(item.path, item.getName());
    dialog.dismiss();
  }
}
