/*
 * On a click, reads the position selected in the spinLayout spinner, stores it as the row layout
 * setting and closes the customization screen.
 */
package cz.almeto.MKCommander1.Preferences;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;

class RowLayoutSetClickListener
    implements android.view.View.OnClickListener
{
final LayoutCustomizationFragment fragment;

   RowLayoutSetClickListener(LayoutCustomizationFragment parentActivity)
   {
	   fragment = parentActivity;
   }

   @Override
   public void onClick(View view)
   {
       // the chosen row layout becomes the panels' default (MainPanel reads rowLayoutKey)
       int position = ((Spinner) fragment.findViewById(R.id.spinLayout)).getSelectedItemPosition();
       // The position is stored as a string, so the third entry is saved as "2". commit writes
       // synchronously, so the value is saved before finish runs.
       fragment.getSharedPreferences(MKCommander.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("rowLayoutKey", String.valueOf(position)).commit();
       fragment.finish();
   }
}
