/*
 * Confirms a backup name: builds the file name, closes the name dialog, then either writes the
 * backup at once or, if that file already exists in the backup directory, asks whether to
 * overwrite it.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

import java.io.File;

final class BackupNameConfirmListener implements View.OnClickListener
{
	final TextView nameView;
	final EditText nameText;
	final CustomAlertDialog dialog;
	final Context context;
	
	BackupNameConfirmListener(TextView nameView,EditText nameText,CustomAlertDialog dialog,Context context)
	{
		this.nameView=nameView;
		this.nameText=nameText;
		this.dialog=dialog;
		this.context=context;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		// The name is the label's text followed by the typed text, so the label's text becomes the
		// prefix of the file name.
		String fileName=nameView.getText()+nameText.getText().toString();
		File backupFile=new File(MKCommander.backupDirectory,fileName);
		// Dismissed before the existence check, so both branches start with the name dialog
		// already closed.
		dialog.dismiss();
		if (backupFile.exists())
		{
			CustomAlertDialog dlgOverwrite=new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
			dlgOverwrite.setContentView(R.layout.dialog_alert);
			dlgOverwrite.setCancelable(false);
			dlgOverwrite.setMessage(R.string.Choosen_backup_file_already_exists_rewrite_);
			// Both answer listeners get this listener, for its context, plus the same file name;
			// YES writes over the file, NO reopens dialog 1003.
			dlgOverwrite.setPositiveButton(context.getString(R.string.YES),new OverwriteConfirmListener(this,fileName,dlgOverwrite));
			dlgOverwrite.setNegativeButton(context.getString(R.string.NO),new OverwriteCancelListener(this,fileName,dlgOverwrite));
			dlgOverwrite.show();
		}//if
		else
			SettingsActivity.backupSettings(context,fileName);
	}//method
	
}//class
