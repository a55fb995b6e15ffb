/*
 * Runs when the find-files form is confirmed. It reads the form, checks that the start folder
 * exists for the panel's source, and builds FilterCriteria through the owning Browser. If the
 * criteria are valid, it starts a FileSearchThread over a FileCache tied to this panel; each
 * failed check shows an error alert instead. owner.pendingOperation is the shared slot for the
 * running search, and a new search is refused while that slot is set.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;
import cz.almeto.MKCommander1.Core.FileCache;
import jcifs.smb.SmbFile;

import java.io.File;
import java.util.Date;

final class FindFilesClickListener implements View.OnClickListener {
	final CustomAlertDialog dialog;
	final Browser owner;
	final Button toDateButton;
	final Button fromDateButton;
	final CheckBox subdirsBox;
	final CheckBox caseSensitiveBox;
	final EditText patternField;
	FindFilesClickListener(Browser owner, CustomAlertDialog dialog,
			EditText patternField, Button fromDateButton, Button toDateButton,
			CheckBox caseSensitiveBox, CheckBox subdirsBox) {
		this.owner = owner;
		this.dialog = dialog;
		this.patternField = patternField;
		this.fromDateButton = fromDateButton;
		this.toDateButton = toDateButton;
		this.caseSensitiveBox = caseSensitiveBox;
		this.subdirsBox = subdirsBox;
	}

		@Override
		public final void onClick(View view) {
			// The form is closed first, so each outcome below either starts a search or opens a
			// separate alert. The values are still read from the views of the dismissed dialog.
			dialog.dismiss();
			// Only one operation may occupy owner.pendingOperation. A second search while it is
			// set is logged and dropped.
			if (owner.pendingOperation != null) {
				AppLogger
						.fatal("MKK", "DIALOG_FINDFILES::searchThread!=null");
			}
			else {
				FileSearchThread fileSearchThread;
				Dialog progressDialog;
				FilterCriteria criteria;
				EditText fromField = (EditText) dialog
						.findViewById(R.id.ffd_edFrom);
				EditText containsField = (EditText) dialog
						.findViewById(R.id.ffd_edContains);
				CheckBox regexBox = (CheckBox) dialog
						.findViewById(R.id.ffd_chkRegEx);
				Spinner unitSpinner = (Spinner) dialog
						.findViewById(R.id.ffd_spUnit);
				EditText sizeField = (EditText) dialog
						.findViewById(R.id.ffd_edSize);
				Spinner signSpinner = (Spinner) dialog
						.findViewById(R.id.ffd_spSign);
				// The pattern goes into history before any check, so a search rejected below is
				// still remembered.
				MKCommander.addToHistory(MKCommander.searchPatternHistory, patternField.getText()
						.toString());
				String s = fromField.getText().toString();
				// Entering "." as the start folder means the panel's current path.
				if (s.equalsIgnoreCase("."))
					s = owner.currentPath;
				boolean pathExists = false;
				// Existence is checked per source. Mode 0 uses the local file system, and mode 12
				// uses an SmbFile under owner.archivePath with the panel's session. Every other
				// mode leaves pathExists false and ends in the path error alert.
				if (owner.mode == 0) {
					File file = new File(s);
					pathExists = file.exists();
				} else
					if (owner.mode == 12) {
						String smbUrl = (new StringBuilder()).append("smb://")
								.append(owner.archivePath).append(s).toString();
						try {
							pathExists = (new SmbFile(smbUrl, owner.smbSession)).exists();
						} catch (Exception exception) {
							pathExists = false;
							AppLogger.fatal("MKK",
									(new StringBuilder())
											.append("DIALOG_FINDFILES::Error: ")
											.append(exception.getMessage())
											.toString());
						}
					} else
						if (owner.mode == 21) {
							String dropboxUrl = (new StringBuilder())
									.append("dropbox://").append(s).toString();
							pathExists = false;
						}
				if (pathExists) {
					// A null result is treated as invalid input and shows the invalid_criteria
					// alert. Both date buttons' tags must hold Date objects here.
					criteria = owner.createSearchCriteria(s,
							patternField.getText().toString(),
							regexBox.isChecked(),
							containsField.getText().toString(),
							signSpinner.getSelectedItemPosition(),
							sizeField.getText().toString(),
							unitSpinner.getSelectedItemPosition(),
							((Date) fromDateButton.getTag())
									.getTime(),
							((Date) toDateButton.getTag()).getTime(),
							caseSensitiveBox.isChecked(),
							subdirsBox.isChecked());
					if (criteria != null) {
						progressDialog = owner.createDialog(50025, (Bundle) null);
						// The cache receives the owner's context, handler, archive path and mode,
						// plus the progress dialog, before it is handed to the thread.
						FileCache filecache = new FileCache(owner.appContext);
						filecache.context = owner.appContext;
						filecache.callbackHandler = owner.handler;
						filecache.archivePath = owner.archivePath;
						filecache.sourceType = owner.mode;
						filecache.dialog = progressDialog;
						filecache.fromPanel((Browser) owner.self);
						fileSearchThread = new FileSearchThread(criteria,
								filecache, owner.handler);
						// SMB searches are given the panel's session; other modes run without one.
						if (owner.mode == 12) {
							fileSearchThread.setSession(owner.smbSession);
						}
						// The thread is stored before start(), so the guard above sees a search in
						// progress from the moment it begins.
						owner.pendingOperation = fileSearchThread;
						owner.pendingOperation.start();
					} else {
						CustomAlertDialog customalertdialog = new CustomAlertDialog(
								owner.appContext, MKCommander.dialogTheme, "MKK");
						customalertdialog.setContentView(R.layout.dialog_alert);
						customalertdialog.setTitle(R.string.ERROR);
						customalertdialog
								.setHeaderIcon(R.drawable.ab_error);
						customalertdialog.setMessage(R.string.invalid_criteria);
						customalertdialog
								.setPositiveButton(
										owner.appContext
												.getString(R.string.OK),
										new InvalidCriteriaDismissListener(
												this, customalertdialog));
						customalertdialog.show();
					}
				} else {
					CustomAlertDialog customalertdialog1 = new CustomAlertDialog(
							owner.appContext, MKCommander.dialogTheme, "MKK");
					customalertdialog1
							.setContentView(R.layout.dialog_alert);
					customalertdialog1.setTitle(R.string.ERROR);
					customalertdialog1
							.setHeaderIcon(R.drawable.ab_error);
					customalertdialog1
							.setMessage(owner.appContext.getString(
									R.string.path_does_not_exists, s));
					customalertdialog1
							.setPositiveButton(
									owner.appContext.getString(R.string.OK),
									new PathErrorDismissListener(this,
											customalertdialog1));
					customalertdialog1.show();
				}
				return;
			}
		}
	}
