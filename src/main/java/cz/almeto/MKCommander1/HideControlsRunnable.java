/*
 * Sends message 1006 to the activity's handler, which hides the gallery once it has been idle long
 * enough.
 */
package cz.almeto.MKCommander1;

final class HideControlsRunnable implements Runnable {
    final ImageViewActivity activity;

    HideControlsRunnable(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(-1, 1006, -1, null));
    }
}
