/*
 * Select-button handler for the detail dialog opened by ArchiveShortClickListener; like
 * ArchiveCopyConfirm, it hands the item's path and name to the fragment's activity through
 * onStatusChanged and then dismisses the dialog.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ArchiveMoveConfirm implements android.view.View.OnClickListener {

  final ArchiveShortClickListener owner;
  final FileItem item;
  final CustomAlertDialog dialog;

  ArchiveMoveConfirm(ArchiveShortClickListener archiveShortClickListener, FileItem fileItem, CustomAlertDialog customAlertDialog) {
    owner = archiveShortClickListener;
    item = fileItem;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    owner.container.activity.onStatusChanged(item.path, item.getName());
    dialog.dismiss();
  }
}
