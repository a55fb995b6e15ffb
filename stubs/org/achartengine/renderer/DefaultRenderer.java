/*
 * Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer: holds the slice renderers
 * and the chart settings that the app sets. Nothing is drawn with them.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLegend;
	private boolean showLabels;
	private boolean zoomEnabled;
	private boolean panEnabled;
	private boolean zoomButtonsVisible;
	private boolean inScroll;
	private int[] margins;
	private float startAngle;
	private float scale;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public void setPanEnabled(boolean panEnabled) {
		this.panEnabled = panEnabled;
	}

	public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
		this.zoomButtonsVisible = zoomButtonsVisible;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
