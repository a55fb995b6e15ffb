/*
 * Makes the on-screen back button act like the system back key by calling the activity's
 * onBackPressed.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class HtbBackClickListener implements View.OnClickListener
{
    final HTBSettingsActivity activity;

    HtbBackClickListener(HTBSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
