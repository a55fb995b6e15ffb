/*
 * On cancel, asks the activity to remove managed dialog 5007, so the next showDialog for that id
 * builds the dialog again instead of reusing it.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.DialogInterface;

final class RemoveDialogCancelListener implements DialogInterface.OnCancelListener
{
    final Activity activity;
    final int dialogId;

    RemoveDialogCancelListener(Activity activity)
    {
        this.activity = activity;
        dialogId = 5007;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.removeDialog(dialogId);
    }
}
