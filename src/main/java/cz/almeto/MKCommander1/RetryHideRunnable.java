/*
 * Sends message 1006 again through the activity's handler, so its gallery-hide check runs once
 * more.
 */
package cz.almeto.MKCommander1;

final class RetryHideRunnable implements Runnable {
    final ImageViewHandler handler;

    RetryHideRunnable(ImageViewHandler imageviewhandler) {
        handler = imageviewhandler;
    }

    @Override
    public final void run() {
        handler.activity.handler.sendMessage(handler.activity.handler.obtainMessage(-1, 1006, -1, null));
    }
}
