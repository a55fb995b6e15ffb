/*
 * Runnable that switches a panel to local browsing. It installs a new FileOperations as
 * panel.listener and loads path through Browser.loadLocalFolder. When notify is set, it sends what
 * -1, arg1 66682 and arg2 requestId to the panel handler.
 */
package cz.almeto.MKCommander1;

/**
 * Reinitializes panel factory and switches to a new path.
 */
final class PanelSwitchTask implements Runnable {
    final Browser panel;
    final String path;
    final boolean notify;
    final int requestId;

    PanelSwitchTask(Browser panel, String path, boolean notify, int requestId) {
        this.panel = panel;
        this.path = path;
        this.notify = notify;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        panel.listener = new cz.almeto.MKCommander1.Core.FileOperations((Browser) panel.self);
        Browser.loadLocalFolder(panel, path);
        if (notify) {
            panel.handler.sendMessage(panel.handler.obtainMessage(-1, 66682, requestId));
        }
    }
}
