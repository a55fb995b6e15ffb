package cz.almeto.MKCommander1.Core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cz.almeto.MKCommander1.MKCommander;

/**
 * Separator strip under the two panels; its half under the active panel is highlighted.
 */
public final class Oddelovac extends LinearLayout {

	private final View[] halves = new View[2];

	public Oddelovac(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		int height = Math.max(1, (int) (3 * context.getResources().getDisplayMetrics().density));
		for (int i = 0; i < halves.length; i++) {
			halves[i] = new View(context);
			addView(halves[i], new LinearLayout.LayoutParams(0, height, 1));
		}
		setActivePanel((byte) 0);
	}

	/**
	 * Highlights the half under panel panelIndex (0 = left, 1 = right).
	 */
	public final void setActivePanel(byte panelIndex) {
		for (int i = 0; i < halves.length; i++)
			halves[i].setBackgroundColor(i == panelIndex ? MKCommander.activePathBackgroundColor : Color.TRANSPARENT);
	}
}
