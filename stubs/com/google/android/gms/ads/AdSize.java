/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: names a banner size (in dp).
 * Nothing is shown with it (see AdView).
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
