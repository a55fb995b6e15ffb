package cz.almeto.MKCommander1.Preferences;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            GeneralPreferenceFragment

class GeneralPreferenceFragment$1$3
   implements android.view.View.OnClickListener
{

   final GeneralPreferenceFragment$1 outer;
   final CustomAlertDialog dialog;

   GeneralPreferenceFragment$1$3(GeneralPreferenceFragment$1 clickListener, CustomAlertDialog pDlg)
   {
       outer = clickListener;
       dialog = pDlg;
   }

   @Override
   public void onClick(View v)
   {
       dialog.dismiss();
   }
}
