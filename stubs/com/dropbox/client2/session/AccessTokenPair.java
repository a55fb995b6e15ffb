/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.session.AccessTokenPair: the
 * stored sign-in of one account (key and secret), which the app keeps in its preferences.
 */
package com.dropbox.client2.session;

public final class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
