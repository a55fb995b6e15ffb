package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpListEditEntryClickListener implements View.OnClickListener
{
    final FtpList owner;
    final FolderInfo entry;
    final EditText nameEdit;
    final EditText hostEdit;
    final EditText pathEdit;
    final EditText portEdit;
    final CustomAlertDialog dialog;

    FtpListEditEntryClickListener(FtpList ftplist, FolderInfo folderInfo, EditText nameText, EditText hostText, EditText pathText, EditText portText, CustomAlertDialog alertDialog)
    {
        owner = ftplist;
        entry = folderInfo;
        nameEdit = nameText;
        hostEdit = hostText;
        pathEdit = pathText;
        portEdit = portText;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        final Integer port;
        try
        {
            port = Integer.valueOf(portEdit.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        entry.author = nameEdit.getText().toString();
        entry.extra = hostEdit.getText().toString();
        entry.subtitle = pathEdit.getText().toString();
        entry.index = port;
        owner.adapter.notifyDataSetChanged();
        owner.modified = true;
        dialog.dismiss();
    }
}
