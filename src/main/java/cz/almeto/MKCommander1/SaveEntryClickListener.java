/*
 * Save button of the SMB entry edit dialog. It copies the label, server, user, password, path and
 * domain texts and the thumbnail checkbox into the existing FolderInfo. It then refreshes the
 * list, marks the fragment changed and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class SaveEntryClickListener implements View.OnClickListener
{
    final SmbListFragment owner;
    final FolderInfo entry;
    final EditText labelEdit;
    final EditText serverEdit;
    final EditText userEdit;
    final EditText passwordEdit;
    final EditText pathEdit;
    final EditText domainEdit;
    final CheckBox loadThumbsBox;
    final CustomAlertDialog dialog;

    SaveEntryClickListener(SmbListFragment fragment, FolderInfo folderInfo, EditText labelText, EditText serverText, 
            EditText userText, EditText passwordText, EditText pathText, EditText domainText, CheckBox loadThumbsCheck, CustomAlertDialog alertDialog)
    {
        owner = fragment;
        entry = folderInfo;
        labelEdit = labelText;
        serverEdit = serverText;
        userEdit = userText;
        passwordEdit = passwordText;
        pathEdit = pathText;
        domainEdit = domainText;
        loadThumbsBox = loadThumbsCheck;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The entry is edited in place, so its row shows the new values after notifyDataSetChanged
        // without being re-added. No text is validated, so empty fields are stored as empty
        // strings.
        entry.title = labelEdit.getText().toString();
        entry.author = serverEdit.getText().toString();
        entry.extra = userEdit.getText().toString();
        entry.subtitle = passwordEdit.getText().toString();
        // The path text goes to separator, the domain text to path, and the thumbnail box to
        // hidden. SmbListAdapter shows separator in its path column, so any reader of the entry
        // must use the same mapping.
        entry.separator = pathEdit.getText().toString();
        entry.path = domainEdit.getText().toString();
        entry.hidden = loadThumbsBox.isChecked();
        owner.adapter.notifyDataSetChanged();
        owner.changed = true;
        dialog.dismiss();
    }
}
