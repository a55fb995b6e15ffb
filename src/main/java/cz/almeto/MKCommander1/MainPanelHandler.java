/*
 * Central message handler for the main panel: it switches on each message's arg1 signal code and
 * reads arg2 as a panel index. A few signals are handled here: settings reload, storage unmount,
 * copy-thread crash and a filename dialog. Every other code is forwarded to the panel named by
 * arg2, or to the active panel when that index is out of range. The received flags persist across
 * calls, and any exception is logged with its stack trace instead of reaching the looper.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import cz.almeto.SharedLibrary.AppLogger;

final class MainPanelHandler extends Handler {
    final MainPanel owner;
    boolean[] received;

    MainPanelHandler(MainPanel owner2) {
        super();
        this.received = new boolean[]{false, false};
        this.owner = owner2;
    }

    @Override
    public final void handleMessage(Message msg) {
        byte win = (byte) msg.arg2;

        try {
            switch (msg.arg1) {
            case 66704:
                // Signal 66704 polls settingsChanged: when it is set, dialog 50026 is shown and
                // every panel reloads its current path. Otherwise RetryRunnable reposts the same
                // signal 250 ms later, repeating until the flag is set.
                if (this.owner.settingsChanged) {
                    this.owner.activity.showDialog(50026);
                    for (byte i = 0; i < this.owner.panelCount; i++) {
                        this.owner.panels[i].onPathChanged(this.owner.panels[i].currentPath, null, true);
                    }
                    return;
                }
                this.owner.uiHandler.postDelayed(new RetryRunnable(this), 250);
                return;
            case 66677:
                this.owner.activity.showDialog(50040);
                for (int i = 0; i < this.owner.panelCount; i++) {
                    File file = new File(this.owner.panels[i].currentPath);
                    String savedPath = null;
                    try {
                        savedPath = file.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Panels showing the unmounted external storage fall back to the root directory
                    if (this.owner.panels[i].mode == 0 && savedPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                        AppLogger.fatal("MKK", this.owner.panelContext.getString(R.string.media_umounted_) + this.owner.panels[i].currentPath + "-> / ");
                        this.owner.panels[i].currentPath = "/";
                        this.owner.panels[i].reloadPath("");
                    }
                }
                return;
            case 66682:
                // Each 66682 marks its panel, and dialog 50026 is removed only once every index
                // below panelCount is marked. With two panels, arg2 0 leaves {true,false} and the
                // loop stops at index 1. A later arg2 1 gives {true,true}, so the flags are
                // cleared for the next round and the dialog goes.
                this.received[win] = true;
                boolean hasAll = true;
                int i = 0;
                while (true) {
                    if (i >= this.owner.panelCount) {
                        break;
                    } else if (!this.received[i]) {
                        hasAll = false;
                        break;
                    } else {
                        i++;
                    }
                }
                if (hasAll) {
                    for (int j = 0; j < this.owner.panelCount; j++) {
                        this.received[j] = false;
                    }
                    this.owner.activity.removeDialog(50026);
                    return;
                }
                return;
            case 66711:
                try {
                    // A failure to dismiss the progress dialog is ignored, so copyThread is still
                    // cleared and the toast still shown.
                    this.owner.copyThread.progressDialog.dismiss();
                } catch (Exception e2) {
                }
                this.owner.copyThread = null;
                Toast.makeText(this.owner.panelContext, "Serious internal error. Thread crashed. " + this.owner.panelContext.getString(R.string.error_contact_dev), Toast.LENGTH_LONG).show();
                return;
            case 66674:
                Bundle bundle = new Bundle();
                // msg.obj must be the filename String; it reaches the active panel's dialog 50015
                // under the key "filename".
                bundle.putString("filename", (String) msg.obj);
                this.owner.panels[this.owner.activePanel].createDialog(50015, bundle);
                return;
            case 66676:
                return;
            default:
                // A win outside 0..panelCount-1, such as the -1 sent by the signal runnables, is
                // logged and the message goes to the active panel instead.
                if (win < 0 || win >= this.owner.panelCount) {
                    AppLogger.fatal("MKK", String.format("MainPanel::mHandler(win=%d, signal=%d)...trying active panel(%d)", Byte.valueOf(win), Integer.valueOf(msg.arg1), Byte.valueOf(this.owner.activePanel)));
                    this.owner.panels[this.owner.activePanel].dispatchMessage(msg);
                    return;
                }
                this.owner.panels[win].dispatchMessage(msg);
                return;
            }
        } catch (Exception ex) {
            AppLogger.fatal("MKK", String.format("MainPanel::mHandler(%d)::Error: %s\nStack Trace:\n%s", Integer.valueOf(msg.arg1), ex.getMessage(), android.util.Log.getStackTraceString(ex)));
        }
    }
}
