/*
 * Handles the confirm button of a create dialog, making either a folder or an empty file named by
 * the text field inside browser.currentPath. The target path is built once, and then the branch
 * for browser.mode does the work: mode 0 uses FileOperations on java.io.File, mode 12 uses jcifs
 * SmbFile with the browser's smbSession, mode 11 hands the job to FtpMkDirRunnable on a new
 * thread, and mode 21 calls the Dropbox API. On success dialog 0xc351 is shown and
 * PathLoaderThread reloads; on failure an error message carrying requestId goes to the browser's
 * handler.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;

import jcifs.smb.SmbFile;
import cz.almeto.MKCommander1.Core.FileOperations;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;

final class MkDirClickListener
        implements android.view.View.OnClickListener {

    MkDirClickListener(Browser browser1, EditText edittext, RadioGroup radiogroup, CustomAlertDialog customalertdialog, int i) {
        browser = browser1;
        nameField = edittext;
        typeGroup = radiogroup;
        dialog = customalertdialog;
        requestId = i;
    }

    @Override
    public final void onClick(View view) {
        boolean flag = false;
        String s = browser.currentPath;
        // A slash is added only when missing, so /sdcard/ and /sdcard both give /sdcard/New for
        // the name New.
        if (!s.endsWith("/")) {
            s = s + "/";
        }
        // The name is used as typed; an empty field leaves the path ending at the folder's slash.
        s = s + nameField.getText().toString();

        if (browser.mode == 0) {
            try {
                File file = new File(s);
                // A checked cfd_dir makes a folder; any other checked button, or none (id -1),
                // makes a file.
                if (typeGroup.getCheckedRadioButtonId() == R.id.cfd_dir) {
                    flag = FileOperations.createDirectory(file, browser.appContext);
                } else {
                    flag = FileOperations.createFile(file, browser.appContext);
                }
            } catch (Exception exception1) {
                // Exceptions are logged with their message, or with the path when there is none,
                // and count as failure.
                String message = exception1.getMessage();
                if (message != null) {
                    AppLogger.fatal("MKK", "MkDir::Error: " + message);
                } else {
                    AppLogger.fatal("MKK", (new StringBuilder()).append("MkDir::Unspecified error on mkdir@").append(s).toString());
                }
                flag = false;
            }
            // The input dialog closes before the outcome is handled, whatever the result.
            dialog.dismiss();
            if (flag) {
                // 0xc351 is the same dialog id that RemoveProgressDialogRunnable removes; the
                // reload then runs on PathLoaderThread with an empty string argument.
                browser.activity.showDialog(0xc351);
                (new PathLoaderThread(browser, "")).start();
            } else {
                String s1 = (new StringBuilder()).append(browser.appContext.getString(R.string.error_creating_directory_or_file)).append(" ").append(s).toString();
                AppLogger.fatal("MKK", (new StringBuilder()).append("tbMkDir::Error: ").append(s1).toString());
                // The error goes to the handler as what -1, arg1 66687, arg2 requestId and obj the
                // text, so the handler decides how to show it.
                browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s1));
            }
        } else if (browser.mode == 12) {
            if (typeGroup.getCheckedRadioButtonId() == R.id.cfd_dir) {
                s = (new StringBuilder()).append("smb://").append(browser.archivePath).append(s).toString();
                // jcifs expects directory URLs to end in a slash; the file branch below leaves it
                // off.
                if (!s.endsWith("/")) {
                    s = (new StringBuilder()).append(s).append("/").toString();
                }
                try {
                    // jcifs mkdir throws on failure instead of returning false, so flag becomes
                    // true only if it returns normally.
                    new SmbFile(s, browser.smbSession).mkdir();
                    flag = true;
                } catch (Exception exception1) {
                    String message = exception1.getMessage();
                    if (message != null) {
                        AppLogger.fatal("MKK", "MkDir::Error: " + message + " @" + s);
                    } else {
                        AppLogger.fatal("MKK", "MkDir::Unspecified error on mkdir@" + s);
                    }
                }
            } else {
                s = (new StringBuilder()).append("smb://").append(browser.archivePath).append(s).toString();
                try {
                    // createNewFile also signals failure by throwing, the same as mkdir above.
                    new SmbFile(s, browser.smbSession).createNewFile();
                    flag = true;
                } catch (Exception exception1) {
                    String message = exception1.getMessage();
                    if (message != null) {
                        AppLogger.fatal("MKK", "MkDir::Error: " + message + " @" + s);
                    } else {
                        AppLogger.fatal("MKK", "MkDir::Unspecified error on mkdir@" + s);
                    }
                }
            }
            dialog.dismiss();
            if (flag) {
                browser.activity.showDialog(0xc351);
                (new PathLoaderThread(browser, "")).start();
            } else {
                String s1 = browser.appContext.getString(R.string.error_creating_directory_or_file) + " " + s;
                AppLogger.fatal("MKK", "tbMkDir::Error: " + s1);
                browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s1));
            }
        } else if (browser.mode == 11) {
            // In mode 11 only the folder case starts work, and FtpMkDirRunnable then dismisses the
            // dialog and reports the result itself from its own thread.
            if (typeGroup.getCheckedRadioButtonId() == R.id.cfd_dir) {
                (new Thread(new FtpMkDirRunnable(this, s))).start();
            }
        } else if (browser.mode == 21) {
            // The Dropbox folder is made from the path without any scheme prefix; choosing a file
            // leaves flag false, which leads to the error message below.
            if (typeGroup.getCheckedRadioButtonId() == R.id.cfd_dir) {
                try {
                    browser.dropboxApi.createFolder(s);
                    flag = true;
                } catch (DropboxException exception1) {
                    String message = exception1.getMessage();
                    if (message != null) {
                        AppLogger.fatal("MKK", "MkDir::Error: " + message + " @" + s);
                    } else {
                        AppLogger.fatal("MKK", "MkDir::Unspecified error on mkdir@" + s);
                    }
                }
            }
            dialog.dismiss();
            if (flag) {
                browser.activity.showDialog(0xc351);
                (new PathLoaderThread(browser, "")).start();
            } else {
                String s1 = browser.appContext.getString(R.string.error_creating_directory_or_file) + " " + s;
                AppLogger.fatal("MKK", "tbMkDir::Error: " + s1);
                browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s1));
            }
        }
    }

    final Browser browser;
    final EditText nameField;
    final RadioGroup typeGroup;
    final CustomAlertDialog dialog;
    /**
     * Goes into arg2 of each error message sent to the handler, both here and in FtpMkDirRunnable.
     */
    final int requestId;
}
