/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: names the banner size.
 * Nothing is shown with it (see AdView).
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
