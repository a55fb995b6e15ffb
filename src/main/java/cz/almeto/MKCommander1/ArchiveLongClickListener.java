/*
 * On a long press in an ArchiveSettingsFragment list, builds the fragment's detail dialog for the
 * tagged FileItem, adds a select button bound to ArchiveCopyConfirm, and shows it.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ArchiveLongClickListener implements android.view.View.OnLongClickListener {

  final ArchiveSettingsFragment container;

  ArchiveLongClickListener(ArchiveSettingsFragment archiveSettingsFragment) {
    container = archiveSettingsFragment;
  }

  public final boolean onLongClick(android.view.View v) {
    FileItem fileItem = (FileItem) v.getTag();
    CustomAlertDialog customAlertDialog = (CustomAlertDialog)container.createDetailDialog(false, fileItem, container.totalSize);
    // The dialog is created before its confirm handler, because ArchiveCopyConfirm keeps it in
    // order to dismiss it later.
    customAlertDialog.setPositiveButton(container.getString(CommonIds.selectLabel), new ArchiveCopyConfirm(this, fileItem, customAlertDialog));
    customAlertDialog.show();
    // Returning false tells Android the long press was not consumed.
    return false;
  }

}
