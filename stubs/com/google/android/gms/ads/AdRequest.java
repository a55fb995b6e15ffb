/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: an empty request that
 * the stand-in AdView ignores.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
