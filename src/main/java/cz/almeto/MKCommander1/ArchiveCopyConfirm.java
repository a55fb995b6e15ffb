/*
 * Select-button handler for the detail dialog opened by ArchiveLongClickListener: it passes the
 * item's path and name to the owning fragment's activity through onStatusChanged, then dismisses
 * that dialog.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ArchiveCopyConfirm implements android.view.View.OnClickListener {

  final ArchiveLongClickListener owner;
  final FileItem item;
  final CustomAlertDialog dialog;

  ArchiveCopyConfirm(ArchiveLongClickListener archiveLongClickListener, FileItem fileItem, CustomAlertDialog customAlertDialog) {
    owner = archiveLongClickListener;
    item = fileItem;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    owner.container.activity.onStatusChanged(item.path, item.getName());
    dialog.dismiss();
  }

}
