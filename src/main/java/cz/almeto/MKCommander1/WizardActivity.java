/*
 * Runs a multi-page wizard: onCreate inflates every page into an array up front, shows only the
 * first in the container, and sets the step text and progress bar for step one. The Next, Previous
 * and Cancel buttons share one WizardButtonListener built with this activity. The display page
 * gets a resolution radio button preselected from the screen size, and the themes page gets its
 * font and dialog check boxes ticked.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.almeto.SharedLibrary.MyActivity;

public class WizardActivity extends MyActivity {

	Intent intent = null;
	Context context = null;
	ProgressBar progressBar = null;
	Button nextButton = null;
	Button cancelButton = null;
	Button prevButton = null;
	LinearLayout pagesContainer = null;
	/**
	 * Zero-based index of the current page, shown to the user as step+1.
	 */
	byte step = 0;
	View[] pages = null;
	TextView stepsText = null;
	int interfaceMode = 0;
	int themeFIndex = 0;
	int themeWIndex = 0;
	int resolutionIndex = 0;
	boolean showHelp = false;
	/**
	 * Five pages, raised to six on Lollipop and later, where pages[5] holds the extra page.
	 */
	int totalSteps = 5;
	boolean isHd = false;
	
	View.OnClickListener clickListener = new WizardButtonListener(this);
	
	/**
	 * Left empty, so the back key does nothing on any wizard page.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.wizard);
		this.context = this;
		this.intent = getIntent();
		this.step = 0;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			totalSteps++;
		String pkgName = getPackageName();
		// True when the last five characters of the package name contain HD, for example a name
		// ending in derHD. Names of five characters or fewer stay false.
		if(pkgName.length()>5 && pkgName.substring(pkgName.length()-5).contains("HD"))
			isHd = true;
		setTitle(R.string.Wizard);
		stepsText = (TextView)findViewById(R.id.wiz_steps);
		this.progressBar = (ProgressBar)findViewById(R.id.wiz_progress);
		progressBar.setMax(totalSteps);
		progressBar.setProgress(step+1);
		this.nextButton = (Button)findViewById(R.id.wiz_btnNext);
		nextButton.setOnClickListener(clickListener);
		this.prevButton = (Button)findViewById(R.id.wiz_btnPrev);
		prevButton.setOnClickListener(clickListener);
		this.cancelButton = (Button)findViewById(R.id.wiz_btnCancel);
		// When the wizard is required, the Cancel button is hidden and gets no listener.
		if(MKCommander.wizardRequired)
			cancelButton.setVisibility(View.GONE);
		else
			cancelButton.setOnClickListener(clickListener);
		this.pagesContainer = (LinearLayout)findViewById(R.id.wiz_insertHere);
		// Sized by totalSteps, so index 5 exists only on Lollipop and later.
		pages = new View[totalSteps];
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pages[0] = inflater.inflate(R.layout.wizard_welcome, null);
		String sts = getString(R.string.Wizard1_hello,"https://play.google.com/store/apps/details?id=cz.almeto.MKCommander1","https://play.google.com/store/apps/details?id=cz.almeto.MKCommander_donation1");
		TextView tv1 = (TextView)pages[0].findViewById(R.id.wiz1_hello);
		tv1.setText(Html.fromHtml(sts));
		tv1.setMovementMethod(LinkMovementMethod.getInstance());
		
		pages[1] = inflater.inflate(R.layout.wizard_ui, null);
		pages[2] = inflater.inflate(R.layout.wizard_themes, null);
		pages[3] = inflater.inflate(R.layout.wizard_display, null);
		pages[4] = inflater.inflate(R.layout.wizard_ready, null);
		TextView stt = (TextView)pages[4].findViewById(R.id.wiz5_text);		
		sts = getString(R.string.Wiz_MKC_is_ready);
		stt.setText(Html.fromHtml(sts));
		stt.setMovementMethod(LinkMovementMethod.getInstance());
		stt = (TextView)pages[4].findViewById(R.id.wiz5_text2);
		sts = getString(R.string.Wiz_Hint_final);
		stt.setText(Html.fromHtml(sts));
		// Only the welcome page is attached now; the rest stay detached in pages.
		pagesContainer.addView(pages[0]);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			pages[5] = inflater.inflate(R.layout.wizard_lolipop, null);
		
		stepsText.setText(getString(R.string.Wiz_Step_1_of_3,step+1,totalSteps));
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		int height = 0;
		
		// Before API 17 the display's reported width and height are used; from API 17 on,
		// getRealSize gives the full physical size.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			width = display.getWidth();
			height = display.getHeight(); 
		}else{
			Point size = new Point();
			display.getRealSize(size); 
			width = size.x;
			height = size.y;
		}
		
		int screenLayout = getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		
		// Taking the long and short sides makes the test independent of orientation: a portrait
		// 1080x1920 screen becomes 1920x1080.
		int sWidth = Math.max(width, height);
		int sHeight = Math.min(width, height);
		// The first matching branch wins. 1920x1080 picks xxhdpi; 1280x800 or an xlarge screen
		// picks tablet; 1024x600 or a large screen picks fablet. 800x480 also needs at least a
		// normal screen to pick phone_large, 480x320 picks hvga, and anything smaller leaves no
		// button checked.
		if (sWidth >= 1920 && sHeight >= 1080 ) {
			((RadioGroup) pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_xxhdpi);
		}else if ((sWidth >= 1280 && sHeight >= 800 )|| screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			((RadioGroup) pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_tablet);
		} else if ((sWidth >= 1024 /*WSVGA*/ && sHeight >= 600)|| screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			((RadioGroup) this.pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_fablet);
		} else if ((sWidth >= 800 /*WVGA*/ && sHeight >= 480)&& screenLayout >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			((RadioGroup) this.pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_phone_large);
		} else if (sWidth >= 480 /*HVGA*/ && sHeight >= 320) {
			//HVGA
			((RadioGroup) this.pages[3].findViewById(R.id.wiz_display_res)).check(R.id.wiz_res_hvga);
		} 

		// The font and dialog check boxes on the themes page start ticked.
		CheckBox checkFont = (CheckBox)this.pages[2].findViewById(R.id.sec_font);
		checkFont.setChecked(true);
		
		CheckBox checkBox = (CheckBox)this.pages[2].findViewById(R.id.sec_dlg);
		checkBox.setChecked(true);
		
		TextView stx = (TextView) this.pages[2].findViewById(R.id.Wiz_Hint_color);
		stx.setText(Html.fromHtml(this.getString(R.string.Wiz_Hint_color, getString(R.string.fontNameBoldKey), getString(R.string.Use_font_shadow),getString(R.string.Fonts_shadow_color))));
	}
}
