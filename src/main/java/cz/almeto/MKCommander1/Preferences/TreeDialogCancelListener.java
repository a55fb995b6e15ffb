/*
 * Dismisses the CustomAlertDialog it was built with when that dialog is cancelled, for example by
 * the back key, so every way of cancelling ends with the dialog closed.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

class TreeDialogCancelListener
   implements android.content.DialogInterface.OnCancelListener
{

   final GeneralPrefClickListener outer;
   final CustomAlertDialog dialog;

   TreeDialogCancelListener(GeneralPrefClickListener clickListener, CustomAlertDialog pDlg)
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
