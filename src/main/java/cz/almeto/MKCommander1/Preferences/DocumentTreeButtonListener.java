/*
 * Opens the system directory-tree picker when the SD card dialog's proceed button is pressed; the
 * pick returns to the owning settings fragment under request code 10075.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.Intent;
import android.view.View;

class DocumentTreeButtonListener
   implements android.view.View.OnClickListener
{

   final GeneralPrefClickListener outer;

   DocumentTreeButtonListener(GeneralPrefClickListener clickListener)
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
