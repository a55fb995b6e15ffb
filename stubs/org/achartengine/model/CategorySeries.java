/*
 * Stand-in for AChartEngine's org.achartengine.model.CategorySeries: a titled list of
 * (category, value) pairs, as the pie charts are fed. Only holds the values.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}
}
