/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView: a plain, empty View that keeps the
 * chart's data set and renderer. No chart is drawn (the chart engine is not rebuilt).
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	final CategorySeries dataset;
	final DefaultRenderer renderer;

	public GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}
}
