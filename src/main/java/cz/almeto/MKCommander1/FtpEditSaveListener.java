/*
 * Writes the edit dialog's fields back into the existing FolderInfo taken from the fragment's
 * list, so the change lands in place without adding or moving any entry. It then refreshes the
 * adapter, marks the fragment changed and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class FtpEditSaveListener implements View.OnClickListener
{
	final FtpListFragment owner;
	/**
	 * Same object that sits in owner.servers; changing it is how the list row gets its new values.
	 */
	final FolderInfo server;
	final EditText titleField;
	final EditText serverField;
	final EditText usernameField;
	final EditText passwordField;
	final EditText pathField;
	final EditText portField;
	final CheckBox loadThumbsBox;
	final CheckBox passiveBox;
	final CustomAlertDialog dialog;
	
	FtpEditSaveListener(FtpListFragment owner,FolderInfo server, EditText titleField, EditText serverField,
			EditText usernameField, EditText passwordField, EditText pathField, EditText portField,
			CheckBox loadThumbsBox, CheckBox passiveBox, CustomAlertDialog dialog)
	{
		this.owner=owner;
		this.server=server;
		this.titleField=titleField;
		this.serverField=serverField;
		this.usernameField=usernameField;
		this.passwordField=passwordField;
		this.pathField=pathField;
		this.portField=portField;
		this.loadThumbsBox=loadThumbsBox;
		this.passiveBox=passiveBox;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
        server.title=titleField.getText().toString();
        server.author=serverField.getText().toString();
        server.extra=usernameField.getText().toString();
        server.subtitle=passwordField.getText().toString();
        server.separator=pathField.getText().toString();
        String ftpPort=portField.getText().toString();
        try
        {
            // As in the add dialog, blank, non-numeric or out-of-range port text falls back to 21,
            // so clearing the field sets port 21.
            server.index=Integer.valueOf(ftpPort);
        }
        catch (NumberFormatException e)
        {
            server.index=21;
        }
        server.hidden=loadThumbsBox.isChecked();
        server.readable=passiveBox.isChecked();
        // Nothing is added here: the entry is already in the list, and notifyDataSetChanged
        // redraws its row with the new server, username and port.
        owner.adapter.notifyDataSetChanged();
        owner.changed=true;
        dialog.dismiss();
	}

}
