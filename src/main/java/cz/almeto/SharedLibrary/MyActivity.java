/*
 * Shows and fills the optional title bar and footer bar of a shared layout on demand. The first
 * title or header-button call makes the title bar visible, and the first footer-button call makes
 * the footer bar visible. Two flags record this so the bars are looked up only once. setTitle
 * keeps the title view and text, and onAttachedToWindow later squeezes that text horizontally to
 * fit. Every step catches its own exceptions and reports them through AppLogger.fatal under the
 * tag set by initActivity or setLogTag, so a missing view is logged rather than thrown.
 */
package cz.almeto.SharedLibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyActivity extends Activity {
	
	/*==============================
	 * Members
	 *==============================*/	
	
	boolean titleBarShown			= false;	
	/**
	 * Both bar flags are set only after the bar was found and shown, so a failed attempt is
	 * retried by the next caller.
	 */
	boolean footerBarShown			= false;
	/**
	 * Horizontal text scale chosen by onAttachedToWindow; it stays 1 unless a title view exists
	 * when the window attaches.
	 */
	float titleScale				= 1;
	/**
	 * The title view and text last set by setTitle; onAttachedToWindow reads them to fit the text.
	 */
	TextView titleView				= null;
	String titleText				= null;
	/**
	 * Tag for every AppLogger message in this class; it is null until setLogTag or initActivity
	 * runs.
	 */
	String logTag					= null;
	
	public int themeId = -1;
	
	/*==============================
	 * Layout manipulations
	 *==============================*/	

	// INIT		
	protected final void initActivity(Bundle _savedInstanceState, int _themeId, String logTag) {
		// Activity.onCreate runs from here, so a subclass calling this method covers that step;
		// the tag is stored before anything else can fail and log.
		super.onCreate(_savedInstanceState);		
		this.setLogTag(logTag);
		setTheme(_themeId);
	}
	
	// LOG	
	public final void setLogTag(String tag) {
		this.logTag = tag;
	}
	
	// HEADER ICON
	public final void setHeaderIcon(int iconId) {
		try {
			ImageView iv = (ImageView)findViewById(MiscResourceIds.headerIcon);
			iv.setImageResource(iconId);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setHeaderIcon::Error: " + e.getMessage());
		}
	}
	
	// HEADER ICON BUTTON init
	public final ImageButton addHeaderButton(Bitmap bm, View.OnClickListener listener) {
		ImageButton b = null;
		try {		
			// Header buttons sit inside the title bar, so it is shown first if no earlier call
			// did.
			if (titleBarShown == false)
				this.makeTitleBarVisible();
			((HorizontalScrollView)findViewById(MiscResourceIds.headerButtonScroll)).setVisibility(View.VISIBLE);
			LinearLayout l = (LinearLayout)findViewById(MiscResourceIds.headerButtonLayout);
			b = new ImageButton(this);
			ViewGroup.LayoutParams lpn = null;

			if (bm == null || listener == null) {
				// Without an image or a listener the button only keeps a disabled placeholder slot
				int titleBarSize = this.getResources().getDimensionPixelSize(ResourceIds.headerDimen);
				lpn = new ViewGroup.LayoutParams(titleBarSize, ViewGroup.LayoutParams.MATCH_PARENT);
				b.setEnabled(false);
			} else {
				lpn = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				b.setBackgroundResource(DrawableIds.headerButtonBackground);
				b.setImageBitmap(bm);
				b.setScaleType(ImageView.ScaleType.FIT_CENTER);
				b.setAdjustViewBounds(true);
				b.setOnClickListener(listener);
			}
			// Buttons are appended, so repeated calls line them up in call order. On an exception
			// the method returns whatever button was built so far, which may be null or not
			// attached.
			l.addView(b, lpn);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::addHeaderButton::Error: " + e.getMessage());
		}
		return b;
	}
	
	// BUTTON NEGATIVE init
	public final Button setNegativeButton(CharSequence buttonText, View.OnClickListener listener) {
		Button b = null;
		try {		
			if (footerBarShown == false)
				this.makeFooterBarVisible();
			// The button already exists in the layout and is only revealed, so calling again just
			// replaces its text and listener.
			b = (Button)findViewById(MiscResourceIds.negativeButton);			
			b.setVisibility(View.VISIBLE);
			b.setText(buttonText);
			b.setOnClickListener(listener);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setNegativeButton::Error: " + e.getMessage());
		}
		return b;
	}
	
	// BUTTON POSITIVE init
	public final Button setPositiveButton(CharSequence buttonText, View.OnClickListener listener) {
		Button b = null;
		try {		
			if (footerBarShown == false)
				this.makeFooterBarVisible();

			// The positive, negative and neutral buttons share one footer bar, and whichever is
			// set first makes it visible.
			b = (Button)findViewById(MiscResourceIds.positiveButton);			
			b.setVisibility(View.VISIBLE);
			b.setText(buttonText);
			b.setOnClickListener(listener);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setPositiveButton::Error: " + e.getMessage());
		}
		return b;
	}
	
	// BUTTON NEUTRAL init
	public final Button setNeutralButton(CharSequence buttonText, View.OnClickListener listener) {
		Button b = null;
		try {				
			if (footerBarShown == false)
				this.makeFooterBarVisible();
			b = (Button)findViewById(MiscResourceIds.neutralButton);			
			b.setVisibility(View.VISIBLE);
			b.setText(buttonText);
			b.setOnClickListener(listener);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setNeutralButton::Error: " + e.getMessage());
		}
		return b;
	}	
	
	// TITLE
	@Override
	public void setTitle(int titleId) {
		try {
			// Resolves the string and defers to the CharSequence overload, which does all view
			// work; an unknown id is logged instead of thrown.
			this.setTitle(getString(titleId));
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setTitle1::Error: " + e.getMessage());
		}
	}
	@Override
	public void setTitle(final CharSequence title) {
		try {
			if (titleBarShown == false)
				makeTitleBarVisible();			 
			// A null title is kept as null text rather than turned into the word null.
			titleText = (title == null) ? null : title.toString();
			titleView = (TextView)findViewById(MiscResourceIds.titleTextView);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::setTitle2::Error: " + e.getMessage());
		}
	}

	// CALLBACKS	
	@Override
	public void onAttachedToWindow() {
		// Only a title set before the window attaches gets fitted; a later setTitle keeps the
		// scale already applied.
		if (titleView != null) {
			TextView view = titleView;
			String text = titleText;
			// Width is capped at the screen width and height is left free, so w is the view's
			// preferred width, at most the screen width.
			view.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			float w = view.getMeasuredWidth();
			float p = 1;
			// The horizontal scale shrinks by 0.1 per step while the scaled text does not fit and
			// the scale is still above 0.6. For example, 500 px of text in a 420 px view gives
			// 500, then 450, then about 400 at 0.8, where it fits and stops.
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
			// The flag is set only after the lookup succeeds, so if the bar is missing the next
			// caller tries again.
			titleBarShown = true;
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::makeTitleBarVisible::Error: " + e.getMessage());
		}
	}
	private void makeFooterBarVisible() {
		try {
			findViewById(MiscResourceIds.footerBar).setVisibility(View.VISIBLE);
			footerBarShown = true;
		} catch (Exception e) {
			AppLogger.fatal(logTag, "MyActivity::makeFooterBarVisible::Error: " + e.getMessage());
		}
	}	
	
	/*=======================================
	 * END
	 *=======================================*/
}
