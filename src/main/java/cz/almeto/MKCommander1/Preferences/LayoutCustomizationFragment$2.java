package cz.almeto.MKCommander1.Preferences;

import android.view.View;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            LayoutCustomizationFragment

class LayoutCustomizationFragment$2
    implements android.view.View.OnClickListener
{
final LayoutCustomizationFragment fragment;

   LayoutCustomizationFragment$2(LayoutCustomizationFragment parentActivity)
   {
	   fragment = parentActivity;
   }

   @Override
   public void onClick(View view)
   {
       // the set button has no action yet
   }
}
