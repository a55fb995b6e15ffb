/*
 * A long press sets the button to the current moment, replacing both its formatted label and the
 * Date tag that the apply and reset listeners read.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class FilterToNowLongClickListener implements View.OnLongClickListener {
	final Button button;
	final SimpleDateFormat format;
	@SuppressWarnings("hiding")
	final Browser owner;
	
	FilterToNowLongClickListener(Browser owner, Button button, SimpleDateFormat format) {
		this.owner = owner;
		this.button = button;
		this.format = format;
	}
	
	@Override
	public boolean onLongClick(View v) {
		Date newDate = Calendar.getInstance().getTime();
		button.setText(format.format(newDate));
		button.setTag(newDate);
		// Returning true marks the long press as handled, so the button's click listener is not
		// also fired.
		return true;
	}
}
