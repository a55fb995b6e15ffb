/*
 * Input filter that blocks every edit while the editor is read-only and accepts edits otherwise.
 */
package cz.almeto.MKCommander1;

import android.text.InputFilter;
import android.text.Spanned;

final class ReadOnlyInputFilter implements InputFilter {

	final TextEditHandler handler;
	
	ReadOnlyInputFilter(final TextEditHandler teh) {
		
		handler = teh;
		
	}

	@Override
	public CharSequence filter(CharSequence source,	int start, int end,	Spanned dest, int dstart, int dend) {
		if (handler.activity.readonly) {
			if (source.length() <= 0) { // deletion: keep the original text
				// Returning the replaced part of dest keeps it as it was: a deletion of "abc" is
				// put back, and an inserted "x" over an empty range becomes empty.
				return dest.subSequence(dstart, dend);
			} else return dest.subSequence(dstart, dend); // reject inserted text
		}  else return null; // accept the change
	}
	
}
