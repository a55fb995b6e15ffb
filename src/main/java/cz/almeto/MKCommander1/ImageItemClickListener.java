/*
 * Tapping a gallery item makes it the current image and shows it with showOffset(0); a failure is
 * only printed.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ImageViewActivity activity;

    ImageItemClickListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.currentIndex = i;

        try {
            activity.showOffset(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
