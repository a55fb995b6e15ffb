/*
 * Posted by MainPanelHandler to resend signal 66704 after a delay, repeating the settings check
 * until settingsChanged is set.
 */
package cz.almeto.MKCommander1;

final class RetryRunnable implements Runnable {
    final MainPanelHandler owner;

    RetryRunnable(MainPanelHandler mainPanelHandler) {
        this.owner = mainPanelHandler;
    }

    @Override
    public final void run() {
        this.owner.owner.uiHandler.sendMessage(this.owner.owner.uiHandler.obtainMessage(-1, 66704, -1));
    }
}
