/*
 * Builds the colour picker dialog: a list of colour names with a permanent checkbox below it.
 * Tapping a name forwards the matching colour value and the checkbox state to the given handler,
 * and cancelling removes the dialog from the activity by id. Names and values come from two
 * parallel resource arrays that are indexed by the same list position.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ColorPickerDialogFactory
{
    public static CustomAlertDialog createColorDialog(Activity activity, Context context, Handler handler)
    {
        Resources resources = context.getResources();
        String[] colorNames = resources.getStringArray(R.array.colors);
        // colors_val must have the same order and length as colors, because ColorItemClickListener
        // indexes it by the tapped list position.
        TypedArray colorValues = resources.obtainTypedArray(R.array.colors_val);
        CustomAlertDialog dialog = new CustomAlertDialog(context, MKCommander.dialogTheme, "MKK");
        dialog.setContentView(R.layout.dialog_empty);
        dialog.setTitle(R.string.Colors);
        dialog.setHeaderIcon(R.drawable.color_wheel);

        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.dialog_empty_MainLayout);
        LinearLayout addViewLayout = (LinearLayout) dialog.findViewById(R.id.dialog_alert_addViewlayout);

        // The list is inflated with no parent, so its layout params are supplied when it is added
        // to the main layout below.
        ListView colorList = (ListView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inf_listview, null);

        // The checkbox is read only when a colour is tapped, so its state at that moment decides
        // the permanent flag sent with the colour.
        CheckBox permanentBox = new CheckBox(context);
        permanentBox.setText(R.string.permanent);

        colorList.setAdapter(new ArrayAdapter(context, R.layout.dialog_listitem, colorNames));
        colorList.setOnItemClickListener(new ColorItemClickListener(colorValues, handler, permanentBox, activity));

        mainLayout.addView(colorList,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        // The extra view area of the dialog layout is made visible before the checkbox is placed
        // in it.
        addViewLayout.setVisibility(View.VISIBLE);
        addViewLayout.addView(permanentBox,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Cancelling with the back key removes dialog 5007 from the activity rather than only
        // dismissing it.
        dialog.setOnCancelListener(new RemoveDialogCancelListener(activity));
        return dialog;
    }
}
