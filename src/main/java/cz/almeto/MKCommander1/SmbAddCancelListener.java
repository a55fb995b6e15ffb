/*
 * Cancel button of the add dialog: it only dismisses the dialog and leaves the SMBList credentials
 * untouched.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class SmbAddCancelListener implements android.view.View.OnClickListener {
  final SMBList list;
  final CustomAlertDialog dialog;

  SmbAddCancelListener(SMBList smbList, CustomAlertDialog customAlertDialog) {
    this.list = smbList;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    dialog.dismiss();
  }
}
