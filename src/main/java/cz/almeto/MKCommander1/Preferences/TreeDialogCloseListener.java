/*
 * Closes the CustomAlertDialog it was built with when the view this listener is set on is clicked.
 */
package cz.almeto.MKCommander1.Preferences;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

class TreeDialogCloseListener
   implements android.view.View.OnClickListener
{

   final GeneralPrefClickListener outer;
   final CustomAlertDialog dialog;

   TreeDialogCloseListener(GeneralPrefClickListener clickListener, CustomAlertDialog pDlg)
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
