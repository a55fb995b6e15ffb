/*
 * Confirm button of the add dialog: builds a new FolderInfo from the five text fields, appends it
 * to the list's credentials, refreshes the adapter, marks the list changed, and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class SmbAddConfirmListener implements android.view.View.OnClickListener {
  final SMBList list;
  final EditText labelField;
  final EditText servField;
  final EditText userField;
  final EditText passField;
  final EditText pathField;
  final CustomAlertDialog dialog;

  SmbAddConfirmListener(SMBList smbList, EditText EditText1, EditText EditText2, EditText EditText3, EditText EditText4, EditText EditText5, CustomAlertDialog customAlertDialog) {
    super();
    this.list = smbList;
    labelField = EditText1;
    servField = EditText2;
    userField = EditText3;
    passField = EditText4;
    pathField = EditText5;
    dialog = customAlertDialog;
  }

  public final void onClick(android.view.View v) {
    FolderInfo item = new FolderInfo();
    // FolderInfo's fields carry the entry: title holds the label, author the server, extra the
    // user, subtitle the password and separator the path. SmbListAdapter2 reads them back in this
    // mapping.
    item.title = labelField.getText().toString();
    item.author = servField.getText().toString();
    item.extra = userField.getText().toString();
    item.subtitle = passField.getText().toString();
    item.separator = pathField.getText().toString();
    // Each confirm appends, so confirming the same input twice gives two entries.
    list.credentials.add(item);
    list.adapter.notifyDataSetChanged();
    list.changed = true;
    dialog.dismiss();
  }
}
