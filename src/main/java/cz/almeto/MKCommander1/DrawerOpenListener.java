/*
 * When the sliding drawer opens, calls prepareExif on the activity, but only when a metadata
 * reader is set for the current image.
 */
package cz.almeto.MKCommander1;

import android.widget.SlidingDrawer;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final ImageViewActivity activity;

    DrawerOpenListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onDrawerOpened() {
        if (activity.metadataReader != null) {
            activity.prepareExif();
        }
    }
}
