/*
 * A button click with this listener removes the image viewer's dialog 5002, the slideshow interval
 * dialog that the slideshow button's long click opens.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissDialogClickListener2 implements View.OnClickListener {

    final ImageViewActivity activity;

    DismissDialogClickListener2(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.removeDialog(5002);
    }
}
