/*
 * Shifts the Date in the button's tag back by a day, week, month or year, chosen by which of the
 * sd_btnYounger views was clicked. It then writes the new Date to the button's text and tag.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class FilterFromYoungerClickListener implements View.OnClickListener {
	@SuppressWarnings("hiding")
	final Browser owner;
	final Button button;
	final SimpleDateFormat format;

	FilterFromYoungerClickListener(Browser owner, Button button, SimpleDateFormat format) {
		this.owner = owner;
		this.button = button;
		this.format = format;
	}
	
	@Override
	public void onClick(View v) {
		Date oldDate = (Date) button.getTag();
		Calendar cal = Calendar.getInstance();
		cal.setTime(oldDate);				
		// Every branch subtracts, as in FilterFromOlderClickListener; only the matched ids differ.
		// An unmatched id falls through to minus one year.
		if (v.getId() == R.id.sd_btnYoungerD)cal.add(Calendar.DAY_OF_YEAR,-1);
		else if (v.getId() == R.id.sd_btnYoungerW)cal.add(Calendar.WEEK_OF_YEAR,-1);
		else if (v.getId() == R.id.sd_btnYoungerM)cal.add(Calendar.MONTH,-1);
		else cal.add(Calendar.YEAR,-1);	
		Date newDate = cal.getTime();
		button.setText(format.format(newDate));
		button.setTag(newDate);
	}
}
