/*
 * Holds one text row's line-number and text views, kept as the row view's tag for reuse.
 */
package cz.almeto.MKCommander1;

import android.widget.EditText;
import android.widget.TextView;

	final class RowHolder {
		TextView numberView = null;
		EditText textView = null;
	}
