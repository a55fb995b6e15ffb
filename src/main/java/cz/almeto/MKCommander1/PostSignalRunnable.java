/*
 * Sends signal 66704 to the main panel's handler in arg1, with -1 as both what and the panel
 * index.
 */
package cz.almeto.MKCommander1;

final class PostSignalRunnable implements Runnable {
    final MainPanel owner;

    PostSignalRunnable(MainPanel owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    public final void run() {
        this.owner.uiHandler.sendMessage(this.owner.uiHandler.obtainMessage(-1, 66704, -1));
    }
}
