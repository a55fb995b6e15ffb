/*
 * Confirm button of the edit dialog: overwrites the existing FolderInfo in place from the five
 * text fields, refreshes the adapter, marks the list changed, and dismisses the dialog; no new
 * item is added.
 */
package cz.almeto.MKCommander1;

import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class SmbEditConfirmListener implements android.view.View.OnClickListener {
  final SMBList list;
  final FolderInfo entry;
  final EditText labelField;
  final EditText servField;
  final EditText userField;
  final EditText passField;
  final EditText pathField;
  final CustomAlertDialog dialog;

  SmbEditConfirmListener(SMBList smbList, FolderInfo folderInfo, EditText EditText1, EditText EditText2, EditText EditText3, EditText EditText4, EditText EditText5, CustomAlertDialog customAlertDialog) {
    super();
    this.list = smbList;
    entry = folderInfo;
    labelField = EditText1;
    servField = EditText2;
    userField = EditText3;
    passField = EditText4;
    pathField = EditText5;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    // Uses the same mapping as SmbAddConfirmListener: title for the label, author for the server,
    // extra for the user, subtitle for the password and separator for the path. Because the object
    // is changed in place, notifyDataSetChanged is enough to redraw it.
    entry.title = labelField.getText().toString();
    entry.author = servField.getText().toString();
    entry.extra = userField.getText().toString();
    entry.subtitle = passField.getText().toString();
    entry.separator = pathField.getText().toString();
    list.adapter.notifyDataSetChanged();
    list.changed = true;
    dialog.dismiss();
  }
}
