/*
 * Runs one slideshow tick on the handler's thread, stamping the task's lastRunTime.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class SlideshowTickRunnable implements Runnable {
    final SlideshowTimerTask task;

    SlideshowTickRunnable(SlideshowTimerTask timertask) {
        task = timertask;
    }

    @Override
    public final void run() {
        int delaySeconds = task.delaySeconds;
        task.lastRunTime = System.currentTimeMillis();

        // Advances only while the slideshow runs and the image has been shown for the full delay:
        // with 5 s, an image shown 4.2 s ago waits for a later tick.
        if (task.activity.slideshowRunning && task.lastRunTime - task.activity.galleryShownTime >= delaySeconds * 1000) {
            try {
                task.activity.showOffset(1);
            } catch (Exception e) {
                AppLogger.fatal("MKK", "ImageViewActivity::MyBackgroundTask::run::Error: " + e.getMessage());
            }
        }
    }
}
