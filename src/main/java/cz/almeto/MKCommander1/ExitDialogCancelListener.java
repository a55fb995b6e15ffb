/*
 * Cancelling the dialog that uses this listener ends the whole process with System.exit(0), not
 * just the activity.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class ExitDialogCancelListener implements DialogInterface.OnCancelListener {
    final ImageViewActivity activity;

    ExitDialogCancelListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        System.exit(0);
    }
}
