/*
 * Long-press handler for PropertiesDialog rows: it builds the dialog's detail dialog for the
 * tagged FileItem using its totalSize, attaches a select button bound to ItemCopyConfirmListener,
 * shows it, and returns false so the event counts as unconsumed.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemLongPressListener implements android.view.View.OnLongClickListener {

  final PropertiesDialog parent;

  ItemLongPressListener(PropertiesDialog propertiesDialog) {
    parent = propertiesDialog;
  }

  public final boolean onLongClick(android.view.View v) {
    FileItem fileItem = (FileItem) v.getTag();
    CustomAlertDialog customAlertDialog = (CustomAlertDialog) parent.createDetailDialog(false, fileItem, parent.totalSize);
    customAlertDialog.setPositiveButton(parent.getString(CommonIds.selectLabel), new ItemCopyConfirmListener(this, fileItem, customAlertDialog));
    customAlertDialog.show();
    return false;
  }

}
