/*
 * Clicking copies the current text of one field into another, replacing what was there. The
 * browser reference is held but not read.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;

final class CopyFieldAltListener implements View.OnClickListener{
	final Browser browser;
	final EditText input, source;
	CopyFieldAltListener(Browser browser, EditText input, EditText source){
		this.browser = browser;
		this.input = input;
		this.source = source;
	}

	@Override
	public void onClick(View v) {
		// The text is copied at click time, so later edits to the source do not follow.
		input.setText(source.getEditableText().toString());
	}

}
