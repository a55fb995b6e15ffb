/*
 * Shows bookmark strings in a drag-sort list and applies drag reorders to the activity's bookmark
 * list. getView puts each item's text into a row view. drop moves an entry within
 * activity.bookmarks, refreshes the activity's adapter and sets activity.changed, so the activity
 * can tell that the order was edited.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.AppLogger;

final class BookmarkAdapter extends ArrayAdapter implements com.mobeta.android.dslv.DragSortListView.RemoveListener, com.mobeta.android.dslv.DragSortListView.DropListener {
    final BookmarkActivity activity;

    public BookmarkAdapter(BookmarkActivity bookmarkActivity, Context context, ArrayList arrayList) {
        super(context, R.layout.bookmark_row, arrayList);
        activity = bookmarkActivity;
    }

    @Override
	public void remove(int i) {
		AppLogger.info("MKK", String.format("Remove %d", i));
	}

    @Override
	public void drop(int i, int j) {
        String s;
        AppLogger.info("MKK", String.format("Drop from %d to %d", i, j));
        if (i != j) {
        	s = (String)activity.bookmarks.get(i);
        	activity.bookmarks.remove(i);
        	// Insert index j counts positions after the removal: with [A,B,C], drop(0,2) removes A
        	// to give [B,C], then inserts it at 2, giving [B,C,A].
        	activity.bookmarks.add(j, s);
        	activity.adapter.notifyDataSetChanged();
        	activity.changed = true;
        }
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is passed in; bookmark_row is inflated only when
		// convertView is null.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.bookmark_row, null);
		}
		TextView target_tt;
		target_tt = (TextView)v.findViewById(R.id.book_tt);
		// Items must be CharSequence values such as String; any other element type makes this cast
		// throw ClassCastException.
		target_tt.setText((CharSequence)getItem(position));
		return v;
	}
}
