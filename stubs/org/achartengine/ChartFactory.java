/*
 * Stand-in for AChartEngine's org.achartengine.ChartFactory (the library is not on Maven Central).
 * It hands back a plain GraphicalView that holds the data set and renderer and draws no chart.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
