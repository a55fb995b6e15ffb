package cz.almeto.MKCommander1.Preferences;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            LayoutCustomizationFragment

class LayoutCustomizationFragment$1
        implements android.widget.AdapterView.OnItemSelectedListener
{

    final LayoutCustomizationFragment fragment;

    LayoutCustomizationFragment$1(LayoutCustomizationFragment parentActivity)
    {
        fragment = parentActivity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        fragment.layoutView.setAdapterMode(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
