package cz.almeto.MKCommander1;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

/** Sets the picked "older than" bound (start of the day) on the find dialog's button. */
final class PickedDateSetListener implements DatePickerDialog.OnDateSetListener {
		final DatePickClickListener parent;

		PickedDateSetListener(DatePickClickListener datePickClickListener) {
			parent = datePickClickListener;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Date newDate = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
			parent.dateButton.setText(parent.dateFormat.format(newDate));
			parent.dateButton.setTag(newDate);
		}
	}
