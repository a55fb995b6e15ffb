/*
 * Runnable that switches a panel to archive browsing. It installs a new TaskFactory as
 * panel.listener and loads path through Browser.loadZipFolder. When notify is set, it sends a
 * message with what -1, arg1 66682 and arg2 requestId to the panel handler.
 */
package cz.almeto.MKCommander1;

/**
 * Reinitializes panel factory to the zip TaskFactory and opens archive.
 */
final class PanelArchiveTask implements Runnable {
    final Browser panel;
    final String path;
    final boolean notify;
    final int requestId;

    PanelArchiveTask(Browser panel, String path, boolean notify, int requestId) {
        this.panel = panel;
        this.path = path;
        this.notify = notify;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        panel.listener = new cz.almeto.MKCommander1.Core.TaskFactory((Browser) panel.self);
        Browser.loadZipFolder(panel, path);
        if (notify) {
            panel.handler.sendMessage(panel.handler.obtainMessage(-1, 66682, requestId));
        }
    }
}
