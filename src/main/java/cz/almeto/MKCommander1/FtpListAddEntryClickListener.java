/*
 * Confirms the new FTP entry dialog. It copies the server, user and password texts into a fresh
 * FolderInfo and parses the port into index. It then appends the entry, refreshes the adapter,
 * marks the list modified and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpListAddEntryClickListener implements View.OnClickListener
{
    final FtpList owner;
    final EditText serverEdit;
    final EditText userEdit;
    final EditText passwordEdit;
    final EditText portEdit;
    final CustomAlertDialog dialog;

    FtpListAddEntryClickListener(FtpList ftplist, EditText serverText, EditText userText, EditText passwordText,
            EditText portText, CustomAlertDialog alertDialog)
    {
        owner = ftplist;
        serverEdit = serverText;
        userEdit = userText;
        passwordEdit = passwordText;
        portEdit = portText;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        FolderInfo entry = new FolderInfo();
        entry.author = serverEdit.getText().toString();
        entry.extra = userEdit.getText().toString();
        entry.subtitle = passwordEdit.getText().toString();
        try
        {
            // Spaces around the port are trimmed before parsing. Empty or non-numeric text such as
            // 21a throws, and the early return leaves the dialog open and the list unchanged.
            entry.index = Integer.valueOf(portEdit.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        // The entry is added only after the port has parsed, so no half-filled entry reaches
        // ftpEntries.
        owner.ftpEntries.add(entry);
        owner.adapter.notifyDataSetChanged();
        owner.modified = true;
        dialog.dismiss();
    }
}
