/*
 * Confirms the edit dialog of an existing FTP entry. It parses the port first, then overwrites the
 * entry's server, user, password and port fields in place. Finally it refreshes the adapter, flags
 * the list modified and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpListEditEntryClickListener implements View.OnClickListener
{
    final FtpList owner;
    final FolderInfo entry;
    final EditText serverEdit;
    final EditText userEdit;
    final EditText passwordEdit;
    final EditText portEdit;
    final CustomAlertDialog dialog;

    FtpListEditEntryClickListener(FtpList ftplist, FolderInfo folderInfo, EditText serverText, EditText userText, EditText passwordText, EditText portText, CustomAlertDialog alertDialog)
    {
        owner = ftplist;
        entry = folderInfo;
        serverEdit = serverText;
        userEdit = userText;
        passwordEdit = passwordText;
        portEdit = portText;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        final Integer port;
        try
        {
            // The port is parsed before any field is written, so bad port text leaves the entry
            // unchanged and the dialog open. The text is not trimmed here, so a leading space
            // makes parsing fail.
            port = Integer.valueOf(portEdit.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        entry.author = serverEdit.getText().toString();
        entry.extra = userEdit.getText().toString();
        entry.subtitle = passwordEdit.getText().toString();
        // The Integer is unboxed into the int index field.
        entry.index = port;
        owner.adapter.notifyDataSetChanged();
        owner.modified = true;
        dialog.dismiss();
    }
}
