/*
 * Picking an interval from dialog 5002 parses the chosen string as seconds, keeps it as the
 * slideshow delay, starts the slideshow with it and removes the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class IntervalItemClickListener implements AdapterView.OnItemClickListener {

    final ImageViewActivity activity;
    final String intervals[];

    IntervalItemClickListener(ImageViewActivity imageViewActivity, String as[]) {
        activity = imageViewActivity;
        intervals = as;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        int seconds = Integer.valueOf(intervals[i]);
        activity.slideshowDelaySec = seconds;
        activity.startSlideshow(seconds);
        activity.removeDialog(5002);

    }
}
