package cz.almeto.MKCommander1.Preferences;

import android.content.Intent;
import android.view.View;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            GeneralPreferenceFragment

class GeneralPreferenceFragment$1$1
   implements android.view.View.OnClickListener
{

   final GeneralPreferenceFragment$1 outer;

   GeneralPreferenceFragment$1$1(GeneralPreferenceFragment$1 clickListener)
   {
       outer = clickListener;
   }

   @Override
   public void onClick(View v)
   {

    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    outer.fragment.startActivityForResult(intent, 10075);
   }
}
