package cz.almeto.MKCommander1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.almeto.SharedLibrary.tasks.DownloadTask;

	/**
	 * Listens network state broadcasts and starts the message download once connected
	 */
	public class MKCommander$MyNetworkStateListener extends BroadcastReceiver { 
		final MKCommander commander;
	    public MKCommander$MyNetworkStateListener(final MKCommander commander) {
	    	this.commander=commander;
	    	
		}
		 @Override 
		 public void onReceive(Context context, Intent intent) {
					NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(
					        ConnectivityManager.EXTRA_NETWORK_INFO);
					boolean isConnected = false;
					NetworkInfo.State state = info == null ? NetworkInfo.State.UNKNOWN : info.getState();

					switch (state) {
					case CONNECTED:
					    isConnected = true;
					    break;
					case DISCONNECTING:
						isConnected = !intent.getBooleanExtra(
						        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
						break;
					default:
						break;
					}

					if(isConnected && MKCommander.messageDownloader==null) {
						MKCommander.messageDownloader=new DownloadTask(context, "www.updates.example/mkc/html_message.txt", "MKK", "cz.almeto.MKCommander_beta_preferences", false, commander.uiHandler);
				    	MKCommander.messageDownloader.setPriority(3);
				    	MKCommander.messageDownloader.start();
					}
		}
			
	}
