/*
 * Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer: holds the colour of
 * one chart slice. Nothing is drawn with it.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;

	public void setColor(int color) {
		this.color = color;
	}
}
