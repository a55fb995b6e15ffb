/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.session.Session: the session
 * type that DropboxAPI is built on, with the kind of access the app asks for.
 */
package com.dropbox.client2.session;

public interface Session {

	/** Which part of the account the app may use; the local stand-in serves the whole folder. */
	enum AccessType {
		DROPBOX, APP_FOLDER
	}
}
