/*
 * A long press sets the button to the current date and time, updating both its label and the Date
 * in its tag.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class NowLongClickListener2 implements View.OnLongClickListener {
	final SimpleDateFormat dateFormat;
	final Button dateButton;
	final Browser owner;
	NowLongClickListener2(Browser owner, Button dateButton,
			SimpleDateFormat dateFormat) {
		this.owner = owner;
		this.dateButton = dateButton;
		this.dateFormat = dateFormat;
		}

		@Override
		public final boolean onLongClick(View v) {
			Date d = Calendar.getInstance().getTime();
			dateButton.setText(this.dateFormat.format(d));
			dateButton.setTag(d);
			// Returning true consumes the long press, so no ordinary click follows.
			return true;
		}
	}
