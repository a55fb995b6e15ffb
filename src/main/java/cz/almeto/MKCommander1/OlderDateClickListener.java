/*
 * Moves the Date in a button's tag one day, week, month or year earlier, chosen by the clicked
 * view's id. It then rewrites the button's label and tag to match.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class OlderDateClickListener implements View.OnClickListener {
	final SimpleDateFormat dateFormat;
	final Button dateButton;
	final Browser owner;
	OlderDateClickListener(Browser owner, Button dateButton,
			SimpleDateFormat dateFormat) {
		this.owner = owner;
		this.dateButton = dateButton;
		this.dateFormat = dateFormat;
		}

		@Override
		public final void onClick(View v) {
			Date d = (Date) this.dateButton.getTag();
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			if (v.getId() == R.id.sd_btnOlderD) {
				cal.add(Calendar.DAY_OF_YEAR, -1);
			} else if (v.getId() == R.id.sd_btnOlderW) {
				cal.add(Calendar.WEEK_OF_YEAR, -1);
			} else if (v.getId() == R.id.sd_btnOlderM) {
				cal.add(Calendar.MONTH, -1);
			} else {
				cal.add(Calendar.YEAR, -1);
			}
			d = cal.getTime();
			this.dateButton.setText(this.dateFormat.format(d));
			this.dateButton.setTag(d);
		}
	}
