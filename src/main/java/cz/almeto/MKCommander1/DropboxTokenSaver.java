/*
 * Runnable that reads the access token pair from the browser's Dropbox session and stores its key
 * and secret in the app's private preferences. It then starts a PathLoaderThread with an empty
 * path.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;

final class  DropboxTokenSaver implements Runnable
{
	final Browser owner;
	
	
	DropboxTokenSaver(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		// A DropboxException from this call is ignored, so the tokens are still read and saved.
		try
		{
			owner.dropboxApi.accountInfo();
		}
		catch (DropboxException e) { }

	    AccessTokenPair tokens = ((AndroidAuthSession)owner.dropboxApi.getSession()).getAccessTokenPair();
	    SharedPreferences.Editor edit = (owner.appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE)).edit();
	    edit.putString("DB_ACCESS_KEY", tokens.key);
	    edit.putString("DB_ACCESS_SECRET", tokens.secret);
	    edit.commit();
	    
	    (new PathLoaderThread(owner, "")).start();
	}
}
