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
    final EditText shareEdit;
    final EditText passwordEdit;
    final EditText extraEdit;
    final CheckBox permanentBox;
    final CustomAlertDialog dialog;

    SaveEntryClickListener(SmbListFragment fragment, FolderInfo folderInfo, EditText labelText, EditText serverText, 
            EditText userText, EditText shareText, EditText passwordText, EditText extraText, CheckBox box, CustomAlertDialog alertDialog)
    {
        owner = fragment;
        entry = folderInfo;
        labelEdit = labelText;
        serverEdit = serverText;
        userEdit = userText;
        shareEdit = shareText;
        passwordEdit = passwordText;
        extraEdit = extraText;
        permanentBox = box;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        entry.title = labelEdit.getText().toString();
        entry.author = serverEdit.getText().toString();
        entry.extra = userEdit.getText().toString();
        entry.subtitle = shareEdit.getText().toString();
        entry.separator = passwordEdit.getText().toString();
        entry.path = extraEdit.getText().toString();
        entry.hidden = permanentBox.isChecked();
        owner.adapter.notifyDataSetChanged();
        owner.changed = true;
        dialog.dismiss();
    }
}
