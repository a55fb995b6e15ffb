/*
 * Hosts a tabbed pager of network and cloud connection pages. onCreate applies the theme and
 * layout, binds a pager adapter and tab indicator, and fills the fragments array by page index. It
 * then opens the page named in the launching intent, if any, and wires the close and add buttons.
 * The ad view made at the end of onCreate is resumed in onStart and paused in onStop, in each case
 * only while ads are enabled.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import cz.almeto.SharedLibrary.MyFragmentActivity;

/**
 * Shows the SMB, FTP and cloud service pages in tabs.
 */
public class CloudServicesActivity extends MyFragmentActivity {

	/**
	 * One slot per page index: 0 is SMB, 1 is FTP and 2 is Dropbox; the slots are filled in
	 * onCreate after the adapter is attached.
	 */
	final Fragment[] fragments = { null, null, null };
	Intent intent;
	static final String[] tabTitles = { "SMB", "FTP", "DropBox (soon)", "GDrive"  };
	
    private AdView adView;	

	
	private final int[] tabIcons = { R.drawable.networking, R.drawable.samba };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // WINDOW FEATURES MUST BE SET BEFORE setContentView()
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
        
		// The theme is set before setContentView so the inflated layout uses its attributes.
		setTheme(MKCommander.activityTheme);
        
		this.setContentView(R.layout.cloud_services);
		
		intent = getIntent();

		CloudServicesPagerAdapter adapter = new CloudServicesPagerAdapter(this,getSupportFragmentManager());
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);

		indicator.setViewPager(pager);
		
		fragments[0] = new SmbListFragment();
		fragments[1] = new FtpListFragment();
		fragments[2] = new DropboxFragment();
		
		// A missing extra yields -1, which leaves the pager on page 0; an extra of 1, for example,
		// opens the FTP page.
		final short fragmentId = intent.getShortExtra("MKC_FRAGMENT_ID", (short)-1);
		if (fragmentId >= 0)
			pager.setCurrentItem(fragmentId);
		
		setTitle(getString(R.string.Cloud_services));
		setPositiveButton(getString(R.string.Close), new CloudServicesFinishListener(this));
		addHeaderButton(R.id.btnNew, BitmapFactory.decodeResource(getResources(), R.drawable.ab_new2), new CloudAddClickListener(this, pager));
		adView = MKCommander.createAdView(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MKCApplication.adsEnabled)
			adView.resume();
	}

	@Override
	protected void onStop() {
    	if (MKCApplication.adsEnabled)
    		adView.pause();
    	
		super.onStop();
	}

}
