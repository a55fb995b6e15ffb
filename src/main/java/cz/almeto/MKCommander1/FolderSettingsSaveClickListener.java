/*
 * Save button of the folder settings screen: it ORs together the flag values of all checked list
 * rows and returns the result as the change extra.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class FolderSettingsSaveClickListener implements View.OnClickListener
{
    final FolderSettingsActivity activity;
    final int[] flags;

    FolderSettingsSaveClickListener(FolderSettingsActivity folderSettingsActivity, int[] flagValues)
    {
        activity = folderSettingsActivity;
        flags = flagValues;
    }

    @Override
    public final void onClick(View view)
    {
        // mergne vsechny zakrtle flagy a vrati je ve fromu intentu
        long checkedIds[] = activity.listView.getCheckItemIds();
        int j = 0;
        for(int i = 0; i < checkedIds.length; i++)
        {
            // Each checked item id is used as an index into flags, so ids must lie in
            // 0..flags.length-1. With nothing checked the result is 0; ids 0 and 2 with flags
            // {1,2,4} give 1|4 = 5.
            j |= flags[(int)checkedIds[i]];
        }

        activity.intent.putExtra("change", j);
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1, activity.intent);
        activity.finish();
    }
}
