/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.session.AppKeyPair: the app's
 * key and secret. The local stand-in checks neither.
 */
package com.dropbox.client2.session;

public final class AppKeyPair {

	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
