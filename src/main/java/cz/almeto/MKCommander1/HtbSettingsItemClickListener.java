/*
 * Tapping a row in the toolbar settings list opens a chooser dialog that lists every available
 * action. The tapped row position is handed to HtbActionItemClickListener, which replaces that
 * button when an action is picked. The Close button and back only dismiss the chooser, and each
 * tap builds a new dialog.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbSettingsItemClickListener implements AdapterView.OnItemClickListener
{
    final HTBSettingsActivity owner;

    HtbSettingsItemClickListener(HTBSettingsActivity htbsettingsactivity)
    {
        owner = htbsettingsactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        CustomAlertDialog dialog = new CustomAlertDialog(owner.context, MKCommander.dialogTheme, "MKK");
        dialog.setContentView(R.layout.dialog_empty);
        dialog.setTitle(owner.getString(R.string.Choose_action));
        dialog.setHeaderIcon(R.drawable.bookmark);
        dialog.setCancelable(true);

        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.dialog_empty_MainLayout);
        ListView actionList = (ListView) ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inf_listview, null);

        // Row children do not take focus, so taps reach the list's item click listener.
        actionList.setItemsCanFocus(false);
        // Titles are produced from allKeys, and the chooser relies on them keeping that order so a
        // chosen position indexes straight back into allKeys.
        String[] titles = ToolbarItem.getTitles(owner.allKeys);

        actionList.setAdapter(new ArrayAdapter(owner.context, R.layout.dialog_listitem, titles));
        // i is captured now, which fixes the button slot that the later choice will replace.
        actionList.setOnItemClickListener(new HtbActionItemClickListener(this, i, dialog));

        mainLayout.addView(actionList);
        dialog.setPositiveButton(owner.context.getString(R.string.Close), new HtbActionCloseClickListener(this, dialog));
        dialog.setOnCancelListener(new HtbActionCancelListener(this, dialog));
        dialog.show();
    }
}
