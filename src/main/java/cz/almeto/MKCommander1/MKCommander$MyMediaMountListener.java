package cz.almeto.MKCommander1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import cz.almeto.SharedLibrary.StorageUtils;

		/**
		 * Listens media mount, unmount and eject events
		 */
		public class MKCommander$MyMediaMountListener extends BroadcastReceiver { 
			final MKCommander commander;
			boolean ejected=false;
		    public MKCommander$MyMediaMountListener(final MKCommander commander) { 
		    	this.commander=commander;
			}
			 @Override 
			 public void onReceive(Context context, Intent intent) { 
		       String action = intent.getAction();
		       if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
		    	   	Toast.makeText(context, R.string.sd_card_mounted, Toast.LENGTH_LONG).show();
		    	   
		    	   	ejected=false;
	                StorageUtils.readSystemMounts2("MKK", context,  MKCommander.mountPoints, MKCommander.mountSettings, new String[]{MKCommander.primaryMountPath, MKCommander.secondaryMountPath});
		    	    
		       }
		       else if( action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
		    	   
		    	   if(ejected) {
						
				    	   	Toast.makeText(context, R.string.sd_card_unmounted, Toast.LENGTH_LONG).show();
			    	   	
						Message message = Message.obtain(); 
						message.arg1 = 66677;
						commander.uiHandler.sendMessage(message);
			    	    
						ejected=false;
		                StorageUtils.readSystemMounts2("MKK", context,  MKCommander.mountPoints, MKCommander.mountSettings, new String[]{MKCommander.primaryMountPath, MKCommander.secondaryMountPath});
		    	   }

		    	   	
		       }
		       else if( action.equals(Intent.ACTION_MEDIA_EJECT))
		    	   ejected=true;

			 }
				
		}
