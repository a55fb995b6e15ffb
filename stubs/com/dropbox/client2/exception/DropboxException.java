/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.exception.DropboxException
 * (the SDK was never on Maven Central and its v1 web API is switched off). Thrown by the local
 * DropboxAPI stand-in when a path is missing or a file operation fails.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	private static final long serialVersionUID = 1L;

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
