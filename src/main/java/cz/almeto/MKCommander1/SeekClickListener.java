/*
 * Finds the next regex match of the search text in the viewer's lines, resuming after the previous
 * hit. It then redraws and scrolls to the match, or shows a Nothing found toast. The position is
 * kept in the activity's selectedLine, searchStart and searchEnd.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.almeto.SharedLibrary.AppLogger;

final class SeekClickListener implements View.OnClickListener {
	final TextViewActivity2 activity;

	SeekClickListener(TextViewActivity2 activity) { this.activity = activity; }

	public final void onClick(View view)
	{
		try
		{
			String text = activity.searchField.getText().toString();
			final int length = text.length();
			// An unchecked case box adds the inline (?i) flag; an invalid regex throws and is only
			// logged.
			if(!activity.caseCheckBox.isChecked()) { text = "(?i)" + text; }
			final Pattern pattern = Pattern.compile(text);
			// A changed pattern restarts the search from the first line.
			if(activity.lastText != null && !activity.lastText.equalsIgnoreCase(text))
			{
				activity.selectedLine = -1;
				activity.searchStart = -1;
				activity.searchEnd = -1;
				activity.lastText = text;
			}
			else if(activity.lastText == null) { activity.lastText = text; }

			boolean found = false;
			for(int i = (activity.selectedLine>0)?activity.selectedLine:0; i < activity.lines.size(); i++)
			{
				final Matcher matcher = pattern.matcher((CharSequence)activity.lines.get(i));
				// Searching from searchStart + 1 steps past the previous hit, so after a hit at
				// offset 4 the search resumes at 5, and the initial -1 gives 0.
				if(matcher.find(activity.searchStart + 1))
				{
					activity.searchStart = matcher.start();
					activity.searchEnd = matcher.end();
					activity.selectedLine = i;
					found = true;
					break;
				}
				else { activity.searchStart = -1; } // search from start of the line,since first match on the line could be ahead of actual start position
			}

			if(found)
			{
				activity.rowAdapter.notifyDataSetChanged();
				activity.textListView.post(new ScrollToMatchRunnable(this));
			}
			else { Toast.makeText(activity.context, R.string.Nothing_found, Toast.LENGTH_LONG).show(); }
		}
		catch(Exception e) { AppLogger.fatal("MKK", "btnSeek::onClick::Error: " + e.getMessage()); }
	}
}
