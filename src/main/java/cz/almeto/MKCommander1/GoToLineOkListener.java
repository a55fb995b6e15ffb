/*
 * Click listener that checks the typed line number, posts a scroll to it or shows an invalid-line
 * toast, and then closes dialog 5006 in either case.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class GoToLineOkListener implements View.OnClickListener {

	final TextViewActivity2 activity;
	final EditText input;
	
	GoToLineOkListener(final TextViewActivity2 _a, final EditText t) {
		
		activity = _a;
		input = t;
		
	}

	@Override
	public void onClick(View v) {
	
		String editTextValue = input.getText().toString();

		int nLine = -1;
		try {
			nLine = Integer.valueOf(editTextValue);
		} catch (Exception e) {}
		// The valid range is 1 to lines.size(); with 10 lines, "5" selects row 4, while "0", "11"
		// or non-numeric text (nLine stays -1) gives the toast.
		if (nLine > 0 && nLine <= activity.lines.size()) {
			activity.textListView.post(new GoToLineRunnable(GoToLineOkListener.this, nLine));
		} else {
			Toast.makeText(activity.context, R.string.GoToLine_invalidLine, Toast.LENGTH_LONG).show();
		}
		
		activity.removeDialog(5006);
		
	}
	
}
