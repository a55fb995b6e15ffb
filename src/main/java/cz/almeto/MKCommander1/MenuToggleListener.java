/*
 * Header button action for MenuDialog. It flips the dialog's expanded flag, swaps the icon, and
 * then shows or hides the rows that setMenu tagged.
 */
package cz.almeto.MKCommander1;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

final class MenuToggleListener implements View.OnClickListener {
	final MenuDialog menu;
	final Bitmap downIcon;
	final Bitmap upIcon;
	MenuToggleListener(MenuDialog menu2, Bitmap b1, Bitmap b2) {
		this.menu = menu2;
		this.downIcon = b1;
		this.upIcon = b2;
	}

	@Override
	public void onClick(View v) {
		// The down icon means collapsed and the up icon means expanded.
		if (menu.expanded) {
			menu.toggleButton.setImageBitmap(downIcon);
			menu.expanded = false;			
		} else {
			menu.expanded = true;			
			menu.toggleButton.setImageBitmap(upIcon);
		}
	    for (final LinearLayout row : menu.rows) {
	        if (row == null)
	            continue;
	        // Expanding shows every row. Collapsing hides only rows tagged true. Rows tagged false
	        // or with no tag keep their current visibility.
	        if (menu.expanded) 
	            row.setVisibility(View.VISIBLE);
	        else //collapse	        	
	        	if ((Boolean)row.getTag(R.id.MyMenuDialog_showhide_tag_canHide)!=null && (Boolean)row.getTag(R.id.MyMenuDialog_showhide_tag_canHide)) 
	        	    row.setVisibility(View.GONE);
	    }
	}

}
