/*
 * Shows a header-based preference screen loaded from preference_headers. isValidFragment accepts
 * only fragment class names listed in those headers. When ads are enabled, a banner is added under
 * the preference list. Its resume, pause and destroy follow the activity lifecycle and are skipped
 * when adView is null. Two panes are used when MKCommander.screenWidth is at least 720.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivityNew extends PreferenceActivity
{
	public Intent intent;
    public Context context;
	private AdView adView;
/**
 * Rebuilds the header list on each call and accepts a name only if it equals a header's fragment.
 * A null name is rejected.
 */
@Override   protected boolean isValidFragment (java.lang.String fragmentName)
    {
        if(fragmentName == null)
            return false;
        List<Header> headers = new ArrayList<Header>();
        onBuildHeaders(headers);
        for(Header header : headers)
        {
            if(fragmentName.equals(header.fragment))
                return true;
        }
        return false;
    }
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setTheme is called before super.onCreate.
        setTheme(R.style.Dark);
    	super.onCreate(savedInstanceState);
    	this.context = this;
    	this.intent = getIntent();
    	
    	setTitle(R.string.tbSettings);
        
        hasHeaders();
        
        boolean adsEnabled = MKCApplication.adsEnabled;
        
        try 
        {
			if(adsEnabled)
			{
				this.adView = new AdView(this.context);
			    // useSecondAdUnit selects the second of the two configured unit ids.
			    this.adView.setAdUnitId(!MKCommander.useSecondAdUnit ? MKCApplication.adUnitIds[0] : MKCApplication.adUnitIds[1]);
			    this.adView.setAdSize(AdSize.BANNER);
			    AdRequest adRequest = new AdRequest.Builder().build();
			    
				// Climbs three parents up from the preference ListView to reach the root layout. A
				// different view tree throws, and the handler below then clears adView so that the
				// lifecycle methods skip it.
				LinearLayout rootLayout = (LinearLayout)((LinearLayout)((LinearLayout)((ListView)findViewById(android.R.id.list)).getParent()).getParent()).getParent();
			    this.adView.loadAd(adRequest);
			    rootLayout.addView(adView);
			}
		}
        catch (Exception e) 
        {
        	this.adView = null;
        	e.printStackTrace();
		}
    }
    
    @Override
    public boolean onIsMultiPane() 
    {
    	return MKCommander.screenWidth >= 720;
    }
    
    @Override
    protected void onStart()
    {
		super.onStart();
        // The banner resumes after the base class starts and is paused before it stops.
        if(MKCApplication.adsEnabled)
        	if(this.adView != null)
            	this.adView.resume();
    }
    
    @Override
    protected void onStop() 
    {
        if(MKCApplication.adsEnabled)
        	if(this.adView != null)
        		this.adView.pause();
		super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        // Destroys the banner and drops the reference so that no later call reaches it.
        if(this.adView != null)
        {
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
    }
    
}
