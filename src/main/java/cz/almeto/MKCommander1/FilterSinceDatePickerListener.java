/*
 * Opens a DatePickerDialog at the Date currently in the button's tag. FilterSinceDateSetListener
 * puts the picked day back onto the same button.
 */
package cz.almeto.MKCommander1;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;

final class FilterSinceDatePickerListener implements View.OnClickListener {
	@SuppressWarnings("hiding")
	final Browser owner;
	final Button button;
	final SimpleDateFormat format;

	FilterSinceDatePickerListener(Browser owner, Button button, SimpleDateFormat format) {
		this.owner = owner;
		this.button = button;
		this.format = format;
	}
	
	@Override
	public void onClick(View v) {
		Date oldValue = (Date) button.getTag();
		// getYear is stored relative to 1900 and getMonth is zero-based, matching the picker, so
		// only the year needs +1900. The tag must not be null.
		new DatePickerDialog(owner.appContext, new FilterSinceDateSetListener(this), oldValue.getYear() + 1900, oldValue.getMonth(), oldValue.getDate()).show();
	}
}
