package cz.almeto.MKCommander1;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

/** Sets the picked "older than" bound (start of the day) on the filter dialog's button. */
final class FilterToDateSetListener implements DatePickerDialog.OnDateSetListener {
		final FilterToDatePickerListener parent;

		FilterToDateSetListener(FilterToDatePickerListener filterToDatePickerListener) {
			parent = filterToDatePickerListener;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Date newDate = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
			parent.button.setText(parent.format.format(newDate));
			parent.button.setTag(newDate);
		}
	}
