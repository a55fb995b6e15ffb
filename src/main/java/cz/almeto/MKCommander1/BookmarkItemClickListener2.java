/*
 * Sends the tapped bookmark's list position back to the caller as the bookpos extra with
 * RESULT_OK, then closes the bookmark activity.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener2 implements AdapterView.OnItemClickListener {
	final BookmarkActivity activity;
	BookmarkItemClickListener2(BookmarkActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("rawtypes")
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Negative positions leave the activity open without setting a result.
		if(position >= 0)
		{
			activity.callerIntent.putExtra("bookpos", position);
    			activity.setResult(Activity.RESULT_OK, activity.callerIntent);
    			activity.finish();
        	}
	}
}
