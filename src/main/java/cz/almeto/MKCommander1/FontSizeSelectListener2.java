/*
 * Item-click listener that stores the picked size in the viewer's fontSize, then builds a new
 * TextRowAdapter over the same lines and sets it on the list so the rows are rebuilt, and closes
 * dialog 5000.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class FontSizeSelectListener2 implements AdapterView.OnItemClickListener {

	final TextViewActivity2 activity;
	final String[] sizes;
	
	FontSizeSelectListener2(final TextViewActivity2 tea, final String[] sa) {
		
		activity = tea;
		sizes = sa;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		activity.fontSize = Float.valueOf(sizes[position]);
		activity.rowAdapter= new TextRowAdapter(activity, activity.context, activity.lines);
		activity.textListView.setAdapter(activity.rowAdapter);
		activity.removeDialog(5000);
		
	}
	
}
