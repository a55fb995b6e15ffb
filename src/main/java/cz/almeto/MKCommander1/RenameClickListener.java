/*
 * Renames a file-list entry to the name typed in the dialog. In modes 0 and 6 the rename is local:
 * under a known storage root it uses java.io.File, or a DocumentFile on SDK 21 and later for
 * matched storage; elsewhere it runs a shell mv with the mount remounted around it. Mode 12
 * renames over SMB with jcifs, and mode 11 passes the job to FtpRenameRunnable on a new thread.
 * Success reloads the listing, or in mode 6 updates only the row; failure sends an error message
 * with requestId to the browser's handler.
 */
package cz.almeto.MKCommander1;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import jcifs.smb.SmbFile;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;

final class RenameClickListener
        implements android.view.View.OnClickListener {

    RenameClickListener(Browser browser1, EditText edittext, FileEntry fileentry, int i, CustomAlertDialog customalertdialog) {
        browser = browser1;
        nameField = edittext;
        fileEntry = fileentry;
        requestId = i;
        dialog = customalertdialog;
    }

    @Override
    public final void onClick(View view) {
        String s1;
        String s2;
        String s = nameField.getText().toString();

        if (browser.mode == 0 || browser.mode == 6) {
            File file;
            File file1;
            boolean flag2;
            // The entry's own path is used when it is non-empty, otherwise the folder being
            // browsed; s2 is made to end in a slash so names can be appended directly.
            if (fileEntry.path != null && fileEntry.path.length() > 0) {
                s2 = fileEntry.path;
            } else {
                s2 = browser.currentPath;
            }
            if (!s2.endsWith("/")) {
                s2 = s2 + "/";
            }
            String s3 = s2 + s;
            boolean flag;
            // file is the existing entry and file1 the target: folder /sdcard/Dir, entry a.txt and
            // name b.txt give /sdcard/Dir/a.txt and /sdcard/Dir/b.txt.
            file = new File(s2, fileEntry.getName());
            file1 = new File(s3);
            // A non-negative index means s2 lies under a storage root that MKCommander knows; a
            // negative one sends the rename to the shell branch.
            if (MKCommander.getStorageIndex(s2) >= 0) {
                // Only when the source matches one of MKCommander.storagePaths is the SDK-specific
                // route taken; otherwise File.renameTo is used.
                flag2 = StorageUtils.hasStoragePath(file, browser.appContext, MKCommander.storagePaths);
                // On SDK 21 and later the rename goes through a DocumentFile in place, so the
                // target must resolve to a storage path first.
                if (flag2 && android.os.Build.VERSION.SDK_INT >= 21) {
                    String s6 = StorageUtils.findMatchingStoragePath(file1, browser.appContext, MKCommander.storagePaths);
                    if (s6 == null) {
                        Toast.makeText(browser.appContext, "Error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // s6 must be a prefix of s2: with s6 = /storage/X and s2 = /storage/X/Dir/ the
                    // compared slice is /storage/X and they match. Math.min keeps substring in
                    // range when s2 is shorter, and then the test fails.
                    if (!s6.equals(s2.substring(0, Math.min(s2.length(), s6.length())))) {
                        Toast.makeText(browser.appContext, "New file must be in the same storage", Toast.LENGTH_LONG).show();
                        return;
                    }
                    s3.substring(s6.length() + 1);

                    try {
                        // The DocumentFile is given only the bare new name s, not a path; any
                        // exception is logged with the Cant_do_IsGranted text and counts as
                        // failure.
                        flag = MKCommander.getDocumentFile(file, true, browser.appContext).renameTo(s);
                    } catch (Exception exception2) {
                        String s5 = browser.appContext.getString(R.string.Cant_do_IsGranted);
                        AppLogger.fatal("MKK", s5);
                        flag = false;
                    }
                } else if (flag2 && Build.VERSION.SDK_INT == 19) {
                    String s11 = browser.appContext.getString(R.string.NotSupported_For_KitKat_and_SDcard);
                    AppLogger.fatal("MKK", s11);
                    String s15 = browser.appContext.getString(R.string.NotSupported_For_KitKat_and_SDcard);
                    browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s15));
                    flag = true;
                } else {
                    // File.renameTo reports failure by returning false rather than throwing.
                    flag = file.renameTo(file1);
                }
            } else {
                // Outside the known mounts the rename runs through a shell, with the mount remounted writable
                ListItem listitem = StorageUtils.findWritableMount("MKK", browser.appContext, MKCommander.mountPoints, s2);
                // When a writable mount entry is found it is remounted with argument 1 before mv
                // and with 0 afterwards; with no entry, mv runs without remounting.
                if (listitem != null) {
                    StorageUtils.remountMount("MKK", browser.appContext, listitem, 1);
                }
                // Each ' inside the paths becomes '\'' so the single-quoted shell arguments stay
                // whole: a name like it's becomes 'it'\''s'.
                String s12 = (new StringBuilder()).append("mv '").append(file.getAbsolutePath().replace("'", "'\\''")).append("' '").append(s3.replace("'", "'\\''")).append("'").toString();
                ShellTask shelltask = new ShellTask("MKK", browser.appContext, s12, 10000L);
                // A false result from runCommand counts as failure, and the task's exitCode is
                // logged.
                if (!StorageUtils.runCommand(shelltask, true)) {
                    AppLogger.fatal("MKK", (new StringBuilder()).append("->idMenuRename::Errorcode: ").append(shelltask.exitCode).toString());
                    flag = false;
                } else {
                    flag = true;
                }
                if (listitem != null) {
                    StorageUtils.remountMount("MKK", browser.appContext, listitem, 0);
                }
            }
            // Every branch that reaches this point closes the dialog before acting on the outcome.
            dialog.dismiss();
            if (flag && browser.mode == 6) {
                // search results have no folder to reload: the row takes the new name
                fileEntry.setName(s);
                browser.adapter.notifyDataSetChanged();
            } else if (flag) {
                // Other local successes show dialog 0xc351 and reload through PathLoaderThread,
                // the same as the SMB branch below.
                browser.activity.showDialog(0xc351);
                (new PathLoaderThread(browser, "")).start();
            } else {
                // The log holds the full old and new paths; the handler gets only the generic
                // error_renaming_file_directory text with requestId as arg2.
                String s16 = (new StringBuilder()).append(browser.appContext.getString(R.string.error_renaming_)).append(s2).append(fileEntry.getName()).append(" --> ").append(s3).toString();
                AppLogger.fatal("MKK", s16);
                String s17 = browser.appContext.getString(R.string.error_renaming_file_directory);
                browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s17));
            }
        } else if (browser.mode == 12) {
            boolean flag6;
            if (fileEntry.path != null && fileEntry.path.length() > 0) {
                s1 = fileEntry.path;
            } else {
                s1 = (new StringBuilder()).append("smb://").append(browser.archivePath).append(browser.currentPath).toString();
            }
            if (!s1.endsWith("/")) {
                s1 = (new StringBuilder()).append(s1).append("/").toString();
            }
            String s19 = (new StringBuilder()).append(s1).append(fileEntry.getName()).toString();
            String s20 = (new StringBuilder()).append(s1).append(s).toString();
            // Folders get a trailing slash on both URLs, as jcifs expects for directories:
            // renaming folder Dir to New gives URLs ending in Dir/ and New/.
            if (fileEntry.isFolder) {
                s19 = (new StringBuilder()).append(s19).append("/").toString();
                s20 = (new StringBuilder()).append(s20).append("/").toString();
            }
            flag6 = false;

            try {
                SmbFile remoteentry2 = new SmbFile(s19, browser.smbSession);
                SmbFile remoteentry3 = new SmbFile(s20, browser.smbSession);
                // jcifs renameTo throws on failure, so flag6 becomes true only if it returns
                // normally.
                remoteentry2.renameTo(remoteentry3);
                flag6 = true;
            } catch (Exception exception1) {
                String s21 = exception1.getMessage();
                if (s21 != null) {
                    AppLogger.fatal("MKK", (new StringBuilder()).append("idMenuRename::Error: ").append(s21).append(" @").append(s19).append("-->").append(s20).toString());
                } else {
                    AppLogger.fatal("MKK", (new StringBuilder()).append("idMenuRename::Unspecified error on rename @").append(s19).append("-->").append(s20).toString());
                }
            }
            dialog.dismiss();
            if (flag6) {
                browser.activity.showDialog(0xc351);
                (new PathLoaderThread(browser, "")).start();
            } else {
                String s22 = (new StringBuilder()).append(browser.appContext.getString(R.string.error_renaming_)).append(s1).append(fileEntry.getName()).append(" --> ").append(s20).toString();
                AppLogger.fatal("MKK", s22);
                String s23 = browser.appContext.getString(R.string.error_renaming_file_directory);
                browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66687, requestId, s23));
            }
        } else if (browser.mode == 11) {
            (new Thread(new FtpRenameRunnable(this, s))).start();
        } else {
            byte mode = browser.mode;
        }
    }

    final Browser browser;
    final EditText nameField;
    /**
     * The entry being renamed; after a successful rename in mode 6 its name is updated in place.
     */
    final FileEntry fileEntry;
    /**
     * Sent as arg2 of the handler's error messages, both here and from FtpRenameRunnable.
     */
    final int requestId;
    final CustomAlertDialog dialog;
}
