/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (play-services-ads is not on
 * Maven Central). A plain, empty View: it loads and shows no ad and makes no network request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps nothing: no ad is loaded for any unit. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Shows no ad: the request is ignored. */
	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes no room: there is never an ad to show.
		setMeasuredDimension(0, 0);
	}
}
