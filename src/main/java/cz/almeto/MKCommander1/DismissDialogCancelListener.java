/*
 * Cancelling a dialog with this listener removes the image viewer's dialog 5002, so the next
 * showDialog call builds it anew rather than reusing it.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class DismissDialogCancelListener implements DialogInterface.OnCancelListener {

    final ImageViewActivity activity;

    DismissDialogCancelListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.removeDialog(5002);
    }
}
