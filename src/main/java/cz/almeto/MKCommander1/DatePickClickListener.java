/*
 * Opens a DatePickerDialog that starts at the Date held in a button's tag. The chosen date is
 * handled by a PickedDateSetListener, which is given this listener.
 */
package cz.almeto.MKCommander1;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DatePickClickListener implements View.OnClickListener {
	final SimpleDateFormat dateFormat;
	final Button dateButton;
	final Browser owner;
	DatePickClickListener(Browser owner, Button dateButton,
			SimpleDateFormat dateFormat) {
		this.owner = owner;
		this.dateButton = dateButton;
		this.dateFormat = dateFormat;
		}

		@Override
		public final void onClick(View v) {
			Date d = (Date) this.dateButton.getTag();
			// Date.getYear counts years from 1900, hence the + 1900. getMonth is zero-based, which
			// is what the dialog expects. The button's tag must already hold a Date.
			new DatePickerDialog(owner.appContext, new PickedDateSetListener(this), d.getYear() + 1900,
					d.getMonth(), d.getDate()).show();
		}
	}
