/*
 * Adds lazy title and footer bar handling to a support-library FragmentActivity, working much like
 * MyActivity. Header buttons and titles reveal the title bar on first use, and the positive and
 * neutral buttons reveal the footer bar. A title set before the window attaches is later narrowed
 * horizontally to fit its view. Failures are caught in each method and sent to AppLogger.fatal.
 */
package cz.almeto.SharedLibrary;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyFragmentActivity extends FragmentActivity {
	
	/*==============================
	 * Members
	 *==============================*/	
	
	boolean titleBarShown			= false;	
	boolean footerBarShown			= false;
	float titleScale				= 1;
	TextView titleView				= null;
	String titleText				= null;
	/**
	 * Tag for AppLogger messages; nothing in this class assigns it, so it stays null unless code
	 * in the same package sets it.
	 */
	String logTag					= null;
	
	/*==============================
	 * Methods
	 *==============================*/	

	// HEADER ICON BUTTON init
	public final ImageButton addHeaderButton(int buttonId, Bitmap bm, View.OnClickListener listener) {
		ImageButton b = null;
		try {		
			if (!titleBarShown)
				makeTitleBarVisible();
			((HorizontalScrollView)findViewById(MiscResourceIds.headerButtonScroll)).setVisibility(View.VISIBLE);
			LinearLayout l = (LinearLayout)findViewById(MiscResourceIds.headerButtonLayout);
			b = new ImageButton(this);
			// Using the caller's id lets the button be found later with findViewById; duplicate
			// ids are not checked.
			b.setId(buttonId);
			ViewGroup.LayoutParams lpn = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The same layout params are set on the view and passed to addView.
			b.setLayoutParams(lpn);			
			b.setBackgroundResource(DrawableIds.headerButtonBackground);			
			// There is no placeholder branch here, so a null bitmap or listener still produces an
			// enabled, styled button.
			b.setImageBitmap(bm);
			b.setScaleType(ImageView.ScaleType.FIT_CENTER);
			b.setAdjustViewBounds(true);
			b.setOnClickListener(listener);
			// Buttons are appended in call order. On an exception the method returns whatever was
			// built so far, possibly null or not attached.
			l.addView(b, lpn);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyFragmentActivity::addHeaderButton::Error: " + e.getMessage());
		}
		return b;
	}
	
	// BUTTON POSITIVE init
	public final Button setPositiveButton(CharSequence buttonText, View.OnClickListener listener) {
		Button b = null;
		try {		
			// The footer bar is made visible once and shared by both footer buttons.
			if (!footerBarShown)
				makeFooterBarVisible();
			b = (Button)findViewById(MiscResourceIds.positiveButton);			
			b.setVisibility(View.VISIBLE);
			b.setText(buttonText);
			b.setOnClickListener(listener);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyFragmentActivity::setPositiveButton::Error: " + e.getMessage());
		}
		return b;
	}	
	
	// BUTTON NEUTRAL init
	public final Button setNeutralButton(CharSequence buttonText, View.OnClickListener listener) {
		Button b = null;
		try {										
			if (!footerBarShown)
				makeFooterBarVisible();
			b = (Button)findViewById(MiscResourceIds.neutralButton);			
			b.setVisibility(View.VISIBLE);
			b.setText(buttonText);
			b.setOnClickListener(listener);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyFragmentActivity::setNeutralButton::Error: " + e.getMessage());
		}
		return b;
	}
	
	// TITLE
	@Override
	public void setTitle(int titleId) {
		try {
			// Defers to the CharSequence overload; an unknown string id is logged instead of
			// thrown.
			this.setTitle(getString(titleId));
		} catch (Exception e) {			
			AppLogger.fatal(logTag, "MyFragmentActivity::setTitle1::Error: " + e.getMessage());		
		}
	}
		
	@Override
	public void setTitle(CharSequence title) {
		try {
			if (!titleBarShown)
				makeTitleBarVisible();			 
			// A null title stays null instead of becoming the word null.
			titleText = (title == null) ? null : title.toString();
			titleView = (TextView)findViewById(MiscResourceIds.titleTextView);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		} catch (Exception e) {			
			AppLogger.fatal(logTag, "MyFragmentActivity::setTitle2::Error: " + e.getMessage());
		}
	}

	// CALLBACKS	
	@Override
	public void onAttachedToWindow() {
		// Only a title set before the window attaches is fitted here.
		if (titleView != null) {
			TextView view = titleView;
			String text = titleText;
			view.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			float w = view.getMeasuredWidth();
			float p = 1;
			// Steps the scale down by 0.1 while the text overflows the measured width and the
			// scale is above 0.6. For example, 500 px of text in 420 px stops at about 0.8.
			while (p > 0.6f && view.getPaint().measureText(text) * p >= w) {
				p -= 0.1f;
			}
			titleScale = p;
			titleView.setTextScaleX(titleScale);
		}
		super.onAttachedToWindow();
	}
	
	// OTHERS
	private void makeTitleBarVisible() {
		try {
			((LinearLayout)findViewById(MiscResourceIds.titleBarLayout)).setVisibility(View.VISIBLE);
			// The flag is set after the bar is shown, so a failed lookup is retried later.
			titleBarShown = true;
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyFragmentActivity::makeTitleBarVisible::Error: " + e.getMessage());
		}
	}
	private void makeFooterBarVisible() {
		try {
			findViewById(MiscResourceIds.footerBar).setVisibility(View.VISIBLE);
			footerBarShown = true;
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyFragmentActivity::makeFooterBarVisible::Error: " + e.getMessage());
		}
	}	
}
