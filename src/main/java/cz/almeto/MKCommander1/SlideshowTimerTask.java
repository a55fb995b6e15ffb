/*
 * Timer task that checks under the activity lock whether the slideshow still runs, then hands the
 * tick to the activity's handler, so the image change runs on the handler's thread, not the
 * timer's.
 */
package cz.almeto.MKCommander1;

import java.util.TimerTask;

final class SlideshowTimerTask extends TimerTask {

    final ImageViewActivity activity;
    int delaySeconds;

    long lastRunTime;

    public SlideshowTimerTask(ImageViewActivity mImageViewActivity, int sThreshold) {
        lastRunTime = 0L;
        activity = mImageViewActivity;
        delaySeconds = sThreshold;
    }

    @Override
    public void run() {
        synchronized (activity.lock) { // we want thread safe access
            if (!activity.slideshowRunning) {
                return;
            }
        }
        activity.handler.post(new SlideshowTickRunnable(this));
    }
}
