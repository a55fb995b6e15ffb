/*
 * Receives the day chosen in the picker opened by FilterFromDatePickerListener and stores it in
 * the parent's button, formatted as text and as the Date tag.
 */
package cz.almeto.MKCommander1;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

final class FilterFromDateSetListener implements DatePickerDialog.OnDateSetListener {
		final FilterFromDatePickerListener parent;

		FilterFromDateSetListener(FilterFromDatePickerListener filterFromDatePickerListener) {
			parent = filterFromDatePickerListener;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The time is fixed at 23:59:59, making the value the last second of the picked day.
			// The year is shifted back by 1900 because this constructor counts from 1900.
			Date newDate = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
			parent.button.setText(parent.format.format(newDate));
			parent.button.setTag(newDate);
		}
	}
