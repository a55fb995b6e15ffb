/*
 * Shows the viewer's lines in a list, each row with a 1-based line number and the line text in the
 * activity's current font size and colour. The number column width is fixed once, in the
 * constructor, from the measured width of the total line count. The row at selectedLine gets a red
 * number and every other row a green one.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.AppLogger;

//entry adapter
final class TextRowAdapter extends ArrayAdapter {
	final TextViewActivity2 activity;
	private ArrayList lines;

	int numberWidth = 0;
	Paint paint = null;

    	public TextRowAdapter(TextViewActivity2 activity, Context context, ArrayList lines) {
    		super(context, R.layout.textview_row, lines);
		this.activity = activity;
    		this.lines = lines;

    		this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
    		// The text size is the activity's fontSize in sp converted to pixels, the same unit
    		// setTextSize uses in getView.
    		this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.activity.fontSize, context.getResources().getDisplayMetrics()));
    		this.paint.setLinearText(true);
		// Measures the digits of the line count and adds 30%: if "1234" measures 40 px, the column
		// is (int)(40 * 1.3) = 52 px wide.
		final String linesNoStr = String.valueOf(this.activity.lines.size());
		this.numberWidth = (int)(this.paint.measureText(linesNoStr, 0, linesNoStr.length()) * 1.3);
    	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		RowHolder holder = null;

		// New rows are inflated and cached in a RowHolder; recycled rows reuse the holder from
		// their tag.
		if(v == null)
		{
			try
			{
				final LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.textview_row, null);

				holder = new RowHolder();
				holder.numberView = (TextView)v.findViewById(R.id.textview_col1);
				holder.textView = (EditText)v.findViewById(R.id.textview_col2);

				ViewGroup.LayoutParams lp = holder.numberView.getLayoutParams();
				lp.width = numberWidth;
				holder.numberView.setLayoutParams(lp);

				v.setTag(holder);
		    	}
		    	catch(Exception e)
		    	{
		    		AppLogger.fatal("MKK", "TextAdapter::getView::Error: " + e.getMessage());
		    	}
		    	catch(OutOfMemoryError e)
		    	{
		    		AppLogger.fatal("MKK", "TextAdapter::getView::Out of memory");
				Toast.makeText(activity.context, "Out of memory", Toast.LENGTH_LONG).show();
		    	}
		}
		else { holder = (RowHolder)v.getTag(); }

		String textStr = null;
		try { textStr = (String)lines.get(position); }
		catch(Exception e) { AppLogger.fatal("MKK", "TextAdapter::getView::items: " + e.getMessage()); }
		// If inflating or reading the line failed, the row is returned unbound, and it is null
		// when inflation itself threw.
		if((textStr != null) && (holder != null) && (holder.numberView != null) && (holder.textView != null))
		{
			// Only the matched line's number is red; with no selection (-1) every number is green.
			final int bgColor = (activity.selectedLine < 0) ? Color.GREEN : (activity.selectedLine == position ? Color.RED : Color.GREEN);
			holder.numberView.setTextColor(bgColor);
			holder.numberView.setBackgroundColor(Color.DKGRAY);
			holder.numberView.setText(String.valueOf(position+1));
			holder.numberView.setTextSize(activity.fontSize);

			holder.textView.setText(textStr);
			holder.textView.setTextSize(activity.fontSize);
			holder.textView.setTextColor(activity.fontColor);
		}

		return v;
	}
}
