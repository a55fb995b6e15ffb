/*
 * Builds and shows a dialog that lists the audio player's equalizer preset names. An empty dialog
 * layout is filled with an inflated ListView backed by activity.presetNames. Choosing a row goes
 * to PresetItemClickListener, and the Close button and a cancel go to their own listeners, each
 * handed the same dialog.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class EqPresetsClickListener
        implements android.view.View.OnClickListener {

    EqPresetsClickListener(AudioPlayerActivity audioplayeractivity) {
        activity = audioplayeractivity;
    }

    @Override
    public final void onClick(View view) {
        CustomAlertDialog customalertdialog = new CustomAlertDialog(activity.context, MKCommander.dialogTheme, "MKK");
        customalertdialog.setContentView(R.layout.dialog_empty);
        customalertdialog.setTitle(activity.getString(R.string.EQPresets));
        LinearLayout linearlayout = (LinearLayout)customalertdialog.findViewById(R.id.dialog_empty_MainLayout);
        LayoutInflater layoutinflater = (LayoutInflater)activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so any root layout attributes in inf_listview are not applied;
        // addView below places the list in the dialog's main layout.
        ListView listview = (ListView)layoutinflater.inflate(R.layout.inf_listview, null);
        // The adapter wraps presetNames in order, so a tapped row's index is that preset's index
        // in the array.
        ArrayAdapter arrayadapter = new ArrayAdapter(activity.context, R.layout.dialog_listitem, activity.presetNames);
        listview.setAdapter(arrayadapter);
        listview.setOnItemClickListener(new PresetItemClickListener(this, customalertdialog));
        linearlayout.addView(listview);
        customalertdialog.setPositiveButton(activity.getString(R.string.Close), new DismissDialogClickListener22(this, customalertdialog));
        customalertdialog.setOnCancelListener(new DialogCancelListener3(this, customalertdialog));
        customalertdialog.show();
    }

    final AudioPlayerActivity activity;
}
