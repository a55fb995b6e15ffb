package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpListAddEntryClickListener implements View.OnClickListener
{
    final FtpList owner;
    final EditText nameEdit;
    final EditText hostEdit;
    final EditText pathEdit;
    final EditText portEdit;
    final CustomAlertDialog dialog;

    FtpListAddEntryClickListener(FtpList ftplist, EditText nameText, EditText hostText, EditText pathText,
            EditText portText, CustomAlertDialog alertDialog)
    {
        owner = ftplist;
        nameEdit = nameText;
        hostEdit = hostText;
        pathEdit = pathText;
        portEdit = portText;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        FolderInfo entry = new FolderInfo();
        entry.author = nameEdit.getText().toString();
        entry.extra = hostEdit.getText().toString();
        entry.subtitle = pathEdit.getText().toString();
        try
        {
            entry.index = Integer.valueOf(portEdit.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        owner.ftpEntries.add(entry);
        owner.adapter.notifyDataSetChanged();
        owner.modified = true;
        dialog.dismiss();
    }
}
