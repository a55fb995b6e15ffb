package cz.almeto.MKCommander1.Preferences;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

// Referenced classes of package cz.almeto.MKCommander1.Preferences:
//            GeneralPreferenceFragment

class GeneralPreferenceFragment$1$2
   implements android.content.DialogInterface.OnCancelListener
{

   final GeneralPreferenceFragment$1 outer;
   final CustomAlertDialog dialog;

   GeneralPreferenceFragment$1$2(GeneralPreferenceFragment$1 clickListener, CustomAlertDialog pDlg)
   {
       outer = clickListener;
       dialog = pDlg;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface)
   {
       dialog.dismiss();
   }
}
