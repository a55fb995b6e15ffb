/*
 * Applies the owner, group, other and special permission bits chosen in a dialog to one path, and
 * sets its owner and group, through one shell command. On click it dismisses the dialog, adds up
 * each checkbox group into one octal digit, and builds a chmod and chown line. It finds a mount
 * for the current directory and calls remountMount on it before and after the command. On success
 * it shows dialog 50001 and starts a PathLoaderThread to reload the listing. On failure it logs
 * and shows a toast.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Holds the permission dialog's widgets and the target path, captured when the dialog is built, so
 * the click can read their state later.
 */
final class ApplyPermissionsListener implements View.OnClickListener {
	final Browser browser;
	final CustomAlertDialog dialog;
	final CheckBox ownerRead, ownerWrite, ownerExec;
	final CheckBox groupRead, groupWrite, groupExec;
	final CheckBox otherRead, otherWrite, otherExec;
	final CheckBox setuid, setgid, sticky;
	final String filePath;
	final EditText owner, group;
	final String currentPath;
	final FileEntry pathSource;
	ApplyPermissionsListener(Browser browser, CustomAlertDialog dialog1, CheckBox ownerRead1, CheckBox ownerWrite1, CheckBox ownerExec1, CheckBox groupRead1, CheckBox groupWrite1, CheckBox groupExec1,
			CheckBox otherRead1, CheckBox otherWrite1, CheckBox otherExec1, CheckBox setuid1, CheckBox setgid1, CheckBox sticky1, String filePath1,
			EditText owner1, EditText group1, String currentPath1, FileEntry pathSource1) {
		this.browser = browser;
		dialog = dialog1;
		ownerRead = ownerRead1;
		ownerWrite = ownerWrite1;
		ownerExec = ownerExec1;
		groupRead = groupRead1;
		groupWrite = groupWrite1;
		groupExec = groupExec1;
		otherRead = otherRead1;
		otherWrite = otherWrite1;
		otherExec = otherExec1;
		setuid = setuid1;
		setgid = setgid1;
		sticky = sticky1;
		filePath = filePath1;
		this.owner = owner1;
		this.group = group1;
		this.currentPath = currentPath1;
		this.pathSource = pathSource1;
	}

	// wraps a value in single quotes for the shell, escaping embedded quotes
	private static String shellQuote(String value) {
		// Single quotes stop the shell from expanding anything, and an embedded quote becomes
		// close-quote, escaped quote, reopen: it's becomes 'it'\''s'. String.valueOf turns null
		// into the text null, so this never throws.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog is gone whether the command succeeds or fails.
		dialog.dismiss();
		// chmod/chown through a shell command

		//owner
		int ownerPerms = 0;
		if (ownerRead.isChecked())
			ownerPerms += 4;
		if (ownerWrite.isChecked())
			ownerPerms += 2;
		if (ownerExec.isChecked())
			ownerPerms += 1;

		//group
		int groupPerms = 0;
		if (groupRead.isChecked())
			groupPerms += 4;
		if (groupWrite.isChecked())
			groupPerms += 2;
		if (groupExec.isChecked())
			groupPerms += 1;

		//other
		int otherPerms = 0;
		if (otherRead.isChecked())
			otherPerms += 4;
		if (otherWrite.isChecked())
			otherPerms += 2;
		if (otherExec.isChecked())
			otherPerms += 1;

		//setuid, setgid, sticky
		int specialPerms = 0;
		if (setuid.isChecked())
			specialPerms += 4;
		if (setgid.isChecked())
			specialPerms += 2;
		if (sticky.isChecked())
			specialPerms += 1;
		// Digits are joined in the order special, owner, group, other. For example, owner rw,
		// group r and other r with no special bits gives chmod 0644; setuid with owner rwx and
		// group and other r-x gives 4755. The two commands are separated by ';', so chown runs
		// even if chmod fails. Owner and group are joined with '.' and quoted as one argument.
		String command = "chmod " + String.valueOf(specialPerms) + String.valueOf(ownerPerms) + String.valueOf(groupPerms) + String.valueOf(otherPerms)
				+ " " + shellQuote(filePath) + "; chown " + shellQuote(owner.getText().toString() + "." + group.getText().toString())
				+ " " + shellQuote(filePath);

		String remountPath = null;
		// Null means no matching mount, and then both remount calls are skipped.
		ListItem mount=StorageUtils.findWritableMount("MKK", browser.appContext, MKCommander.mountPoints, currentPath);	
		if(mount!=null){
			// Called with 1 here and with 0 at the end, around the shell command.
			StorageUtils.remountMount("MKK", browser.appContext, mount, 1);
		}
			
		// Runs the command with a 10000 ms timeout. A false result takes the error branch.
		if (!StorageUtils.runCommand(new ShellTask("MKK", browser.appContext, command, 10000L), true)) {
			AppLogger.fatal("MKK", "Cant change file attributes@" + filePath);
			Toast.makeText(browser.appContext, browser.appContext.getString(R.string.Cant_change_file_attributes), Toast.LENGTH_LONG).show();
		} else {
			browser.activity.showDialog(50001);
			// With at most one item selected, the entry's own path is passed to the loader;
			// otherwise an empty string is passed.
			remountPath = browser.selectedCount <= 1 ?  pathSource.path : "";
			
			PathLoaderThread thread = new PathLoaderThread(browser, remountPath);
			thread.start();
		}
		// Runs on both branches, so the mount is switched back with 0 even when the command
		// failed.
		if (mount!=null) {
			StorageUtils.remountMount("MKK", browser.appContext, mount, 0);
		}

	}

}
