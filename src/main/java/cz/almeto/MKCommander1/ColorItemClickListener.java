/*
 * Handles a tap in the colour list by parsing the colour string at the tapped position and sending
 * it to a handler with the state of the permanent box. It then removes the picker dialog.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class ColorItemClickListener implements AdapterView.OnItemClickListener
{
    final TypedArray colors;
    final Handler handler;
    final CheckBox checkBox;
    final Activity activity;
    final int dialogId;

    ColorItemClickListener(TypedArray typedarray, Handler handler1, CheckBox checkbox, Activity activity)
    {
        colors = typedarray;
        handler = handler1;
        checkBox = checkbox;
        this.activity = activity;
        dialogId = 5007;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The list position indexes colors directly, so the value array must line up with the
        // names shown in the list; an unparsable string makes parseColor throw.
        int color = Color.parseColor(colors.getString(i));
        // Message what is the parsed ARGB int, arg1 is 2003, and arg2 is 1 when the checkbox is
        // ticked and 0 otherwise.
        handler.sendMessage(handler.obtainMessage(color, 2003, checkBox.isChecked() ? 1 : 0, null));
        // Uses the same id 5007 as RemoveDialogCancelListener, so tapping and cancelling both
        // discard the same managed dialog.
        activity.removeDialog(dialogId);
    }
}
