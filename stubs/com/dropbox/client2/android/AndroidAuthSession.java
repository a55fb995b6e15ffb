/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.android.AndroidAuthSession.
 * The sign-in is a plain stand-in: startAuthentication opens no browser and asks nothing; it
 * grants a local token pair at once, which finishAuthentication then makes the session's own.
 * The account it stands for is the local folder of DropboxAPI ("dropbox.root"): while that folder
 * does not exist, the sign-in is refused (authenticationSuccessful answers false).
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {

	private final AppKeyPair appKeyPair;
	private final AccessType accessType;
	private AccessTokenPair accessTokenPair;
	/** Token granted by startAuthentication and not yet taken by finishAuthentication. */
	private AccessTokenPair grantedTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.appKeyPair = appKeyPair;
		this.accessType = accessType;
		this.accessTokenPair = accessTokenPair;
	}

	/** @return the session's token pair, or null while it is not signed in */
	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	/** Signs in at once with a local token pair (no web page is shown) when the account's folder exists. */
	public void startAuthentication(Context context) {
		if (DropboxAPI.storageRoot().isDirectory())
			grantedTokenPair = new AccessTokenPair("local", String.valueOf(System.currentTimeMillis()));
	}

	/** @return true when a sign-in has been started and not yet finished */
	public boolean authenticationSuccessful() {
		return grantedTokenPair != null;
	}

	/**
	 * Makes the granted token pair the session's own.
	 *
	 * @return the user id of the local account
	 * @throws IllegalStateException when no sign-in was started
	 */
	public String finishAuthentication() {
		if (grantedTokenPair == null)
			throw new IllegalStateException("No authentication was started");
		accessTokenPair = grantedTokenPair;
		grantedTokenPair = null;
		return accessTokenPair.key;
	}
}
