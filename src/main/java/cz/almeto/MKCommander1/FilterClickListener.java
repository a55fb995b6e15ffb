/*
 * Click listener that opens dialog 50017 through the browser, with its panel id under "Id" and 1
 * under "filter".
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.View;

final class FilterClickListener implements View.OnClickListener
{
	final Browser owner;
	
	
	FilterClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("Id", owner.browserId);
		bundle.putInt("filter", 1);
		owner.createDialog(50017, bundle);
	}
}
