/*
 * Item-click listener that parses the picked entry of sizes as a float, keeps it in fontSize2use,
 * applies it to the editor's text and closes dialog 5000.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class FontSizeSelectListener implements AdapterView.OnItemClickListener {

	final TextEditActivity activity;
	final String[] sizes;
	
	FontSizeSelectListener(final TextEditActivity tea, final String[] sa) {
		
		activity = tea;
		sizes = sa;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes sizes directly, so the list must show its entries in the same order.
		activity.fontSize2use = Float.valueOf(sizes[position]);
		activity.textEdit.setTextSize(activity.fontSize2use);
		activity.removeDialog(5000);
		
	}
	
}
