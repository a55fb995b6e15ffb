/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.ProgressListener: told how many
 * bytes a transfer of DropboxAPI (getFile / putFile) has moved so far.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	/** @param bytes bytes moved so far */
	public abstract void onProgress(long bytes);
}
