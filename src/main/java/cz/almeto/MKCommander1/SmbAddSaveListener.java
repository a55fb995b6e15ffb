/*
 * Copies the add-SMB dialog's text fields and thumbnail box into the new FolderInfo and appends it
 * to the fragment's server list. It then refreshes the adapter, sets changed so that onStop saves
 * settings, and closes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

final class SmbAddSaveListener implements View.OnClickListener
{
	final SmbListFragment owner;
	final FolderInfo server;
	final EditText labelField;
	final EditText serverField;
	final EditText usernameField;
	final EditText passwordField;
	final EditText pathField;
	final EditText domainField;
	final CheckBox loadThumbsBox;
	final CustomAlertDialog dialog;
	
	SmbAddSaveListener(SmbListFragment owner, FolderInfo entry, EditText label, EditText server, EditText username, EditText passwd,
				EditText path, EditText domain, CheckBox loadThumbs, CustomAlertDialog dialog)
	{
		this.owner=owner;
		this.server=entry;
		this.labelField=label;
		this.serverField=server;
		this.usernameField=username;
		this.passwordField=passwd;
		this.pathField=path;
		this.domainField=domain;
		this.loadThumbsBox=loadThumbs;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		FolderInfo entry=server;
        // Fields are stored as follows: server in author, username in extra, password in subtitle,
        // path in separator, domain in path and the thumbnail box in hidden; no port is set.
        entry.title=labelField.getText().toString();
        entry.author=serverField.getText().toString();
        entry.extra=usernameField.getText().toString();
        entry.subtitle=passwordField.getText().toString();
        entry.separator=pathField.getText().toString();
        entry.path=domainField.getText().toString();
        entry.hidden=loadThumbsBox.isChecked();
        // Appended before SmbAddConnectListener searches the list, which is how that search finds
        // the entry.
        owner.servers.add(entry);
        owner.adapter.notifyDataSetChanged();
        owner.changed=true;
        dialog.dismiss();
	}
}
