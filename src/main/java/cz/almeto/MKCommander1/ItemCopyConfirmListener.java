/*
 * Select-button handler for the dialog opened by ItemLongPressListener; it reaches the
 * PropertiesDialog's activity through owner.parent.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemCopyConfirmListener implements android.view.View.OnClickListener {

  final ItemLongPressListener owner;
  final FileItem item;
  final CustomAlertDialog dialog;

  ItemCopyConfirmListener(ItemLongPressListener owner, FileItem item, CustomAlertDialog dialog) {
    this.owner = owner;
    this.item = item;
    this.dialog = dialog;
  }

  public final void onClick(android.view.View v) {
    String parent = item.path;
    // This uses the same split as ItemCopyClickListener: a folder is reported as one joined path
    // with a null name, a file as its parent path plus its name, and the dialog is dismissed
    // afterwards.
    if (item.isFolder) {
      String entry = StorageUtils.withTrailingSlash(parent) + item.getName();
      owner.parent.activity.onStatusChanged(entry, null);
    }
    else {
      owner.parent.activity.onStatusChanged(item.path, item.getName());
    }
    dialog.dismiss();
  }

}
