/*
 * Any button of the dialog that uses this listener ends the whole process with System.exit(0),
 * whatever index it gets.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final ImageViewActivity activity;

    ExitDialogClickListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        System.exit(0);
    }
}
