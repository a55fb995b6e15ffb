/*
 * A long click on the slideshow button in gallery mode opens interval dialog 5002 when stopped or
 * stops a running slideshow; only then is the event consumed, so other long clicks fall through.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ImageViewLongClickListener implements View.OnLongClickListener {
    final ImageViewActivity activity;

    ImageViewLongClickListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (view.getId() == R.id.iw_slide && activity.inGallery) {
            if (!activity.slideshowRunning) {
                activity.showDialog(5002);
            } else {
                activity.stopSlideshow();
            }
            return true;
        } else {
            return false;
        }
    }
}
