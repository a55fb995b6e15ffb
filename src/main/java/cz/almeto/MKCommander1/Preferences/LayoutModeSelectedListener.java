/*
 * Passes the position picked in a spinner of the layout customization screen to the fragment's
 * layout view as its adapter mode, so the preview changes with the selection.
 */
package cz.almeto.MKCommander1.Preferences;

import android.view.View;
import android.widget.AdapterView;

class LayoutModeSelectedListener
        implements android.widget.AdapterView.OnItemSelectedListener
{

    final LayoutCustomizationFragment fragment;

    LayoutModeSelectedListener(LayoutCustomizationFragment parentActivity)
    {
        fragment = parentActivity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        fragment.layoutView.setAdapterMode(position);
    }

    /**
     * A cleared selection leaves the preview in its last mode.
     */
    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
