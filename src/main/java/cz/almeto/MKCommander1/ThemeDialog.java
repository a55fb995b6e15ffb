/*
 * Builds the theme configuration dialog and holds static helpers that write theme, wallpaper, DPI
 * and panel settings to the shared preferences file. The constructor preselects the font, window
 * and wallpaper controls from MKCommander's current themes and the stored wallpaper setting. It
 * then hands the widgets to separate listeners, and the OK listener is given every control. Each
 * helper opens one editor, puts all its keys and commits once.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;

public final class ThemeDialog extends CustomAlertDialog {
	/**
	 * Kept for listeners such as ThemeHelpClickListener, which build their own dialogs from it.
	 */
	Context context = null;
	/**
	 * Static, so one listener is shared by every ThemeDialog; it is set through setThemeListener.
	 */
	static ActionCallback themeListener = null;
    
    public ThemeDialog(Context context, String title) { 
    	super(context, MKCommander.dialogTheme, title);
    	
    	this.context = context;
    	
    	Resources res = context.getResources();
    	res.getStringArray(R.array.colors);
    	// Each index into colors_val is used below as a spinner position for the background
    	// colour.
    	final String[] colors_val = res.getStringArray(R.array.colors_val);
    	
    	this.setContentView(R.layout.theme_dialog);
    	this.setTitle(context.getString(R.string.Theme_configuration));

		//--- header button help ----------
		addHeaderButton(BitmapFactory.decodeResource(res, R.drawable.ab_question), new ThemeHelpClickListener(this));
    	
    	extras = new Bundle();
    	
    	final RadioGroup radioGroup1 = (RadioGroup)this.findViewById(R.id.wiz_themeF);
    	final RadioGroup radioGroup2 = (RadioGroup)this.findViewById(R.id.wiz_themeW);
    	final RadioGroup wallpaperRg = (RadioGroup)this.findViewById(R.id.themeDlg_radioGroup1);
        final EditText wallpaperEt = (EditText)this.findViewById(R.id.themeDlg_wallpaperName); 
    	
    	final CheckBox chb1 = (CheckBox)this.findViewById(R.id.sec_font);    	
    	// All three sections start checked.
    	chb1.setChecked(true);
    	final CheckBox chb2 = (CheckBox)this.findViewById(R.id.sec_dlg);    	
    	chb2.setChecked(true);
    	final CheckBox chb3 = (CheckBox)this.findViewById(R.id.sec_wall);    	
    	chb3.setChecked(true);
    	
    	final Button wallpaperBtn = (Button)this.findViewById(R.id.themeDlg_btnWallpapers);
    	final LinearLayout wallColorLl = (LinearLayout)this.findViewById(R.id.themeDlg_wallColor_ll);
        // The background colour controls start disabled and are enabled below only when the stored
        // wallpaper position is 0.
        wallColorLl.setEnabled(false);
    	final TextView wallColorTv = (TextView)this.findViewById(R.id.themeDlg_wallColor_textView);
    	wallColorTv.setEnabled(false);
    	final Spinner wallColorS1 = (Spinner)this.findViewById(R.id.themeDlg_wallColor);    	
    	wallColorS1.setEnabled(false);
    	    	
    	// Font themes 0 to 3 map to the four radio buttons; any other value leaves the group as
    	// the layout set it.
    	switch(MKCommander.fontTheme)
    	{
    	    case 0:
    	        radioGroup1.check(R.id.wiz_Black_based_Lighter);
    	        break;
    	       
    	    case 1:
    	        radioGroup1.check(R.id.wiz_Black_based_Darker);
    	        break;
    	        
    	    case 2:
    	        radioGroup1.check(R.id.wiz_White_based_Lighter);
    	        break;
    	        
    	    case 3:
    	        radioGroup1.check(R.id.wiz_White_based_Darker);
    	        break;
    	}
    	
    	// Window themes 0 to 2 map to the three radio buttons; other values change nothing.
    	switch(MKCommander.windowTheme)
    	{
    	    case 0:
    	        radioGroup2.check(R.id.wiz_thLight);
    	        break;
    	       
    	    case 1:
    	        radioGroup2.check(R.id.wiz_thDark);
    	        break;
    	        
    	    case 2:
    	        radioGroup2.check(R.id.wiz_thNeon);
    	        break;
    	}

	final SharedPreferences prefs = context.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
    	final String bgColor = prefs.getString("fontBgColorKey", "");
    	final Bundle wallpaperBundle = readWallpaperSettings(context);
    	// Position 0 checks None, 1 and 2 the two internal radios, and Integer.MAX_VALUE the
    	// custom-file radio with its name; other positions check nothing.
    	switch(wallpaperBundle.getInt("BUNDLE_WALLPAPER_POS"))
        {                     
            case 0:
            {
                wallpaperRg.check(R.id.themeDlg_radioNone);                
                wallColorLl.setEnabled(true);
                wallColorTv.setEnabled(true);
                wallColorS1.setEnabled(true);
                
                int pos;
                // Linear search for the stored colour: if fontBgColorKey equals colors_val[3], the
                // spinner selects item 3; with no match pos ends at colors_val.length and the
                // selection is left alone.
                for(pos = 0; pos < colors_val.length; pos++)
                {
                	if(colors_val[pos].equals(bgColor)) { break; }
                }                
                if(pos < colors_val.length) { wallColorS1.setSelection(pos); } 
            }
            break;
                
            case 1:
            {
                wallpaperRg.check(R.id.themeDlg_radioInternal1);
            }
            break;
                    
            case 2:
            {
                wallpaperRg.check(R.id.themeDlg_radioInternal2);
            }
            break;
            
            case Integer.MAX_VALUE:
            {
                wallpaperRg.check(R.id.themeDlg_radioOther);
                wallpaperEt.setText(wallpaperBundle.getString("BUNDLE_WALLPAPER_NAME"));
                // The custom-file case enables the name field and the picker button.
                wallpaperEt.setEnabled(true);
                wallpaperBtn.setEnabled(true);
            }
            break;
        }
    	    	
    	// The same listener type serves the font and window sections, each bound to its own radio
    	// group.
    	chb1.setOnCheckedChangeListener(new FontThemeCheckListener(this, radioGroup1));
    	
    	chb2.setOnCheckedChangeListener(new FontThemeCheckListener(this, radioGroup2));
    	
    	chb3.setOnCheckedChangeListener(new ThemeOptionsCheckListener(this, wallpaperRg, wallColorLl, wallColorTv, wallColorS1, wallpaperEt, wallpaperBtn));
    	
    	wallpaperRg.setOnCheckedChangeListener(new ThemeRadioGroupListener(this, wallpaperEt, wallpaperBtn, wallColorLl, wallColorTv, wallColorS1));
         
        // The OK listener is given every section's check box and control, plus colors_val.
        this.setPositiveButton(context.getString(R.string.OK), new ThemeDialogOkListener(this, chb1, radioGroup1, chb2, radioGroup2, chb3, wallpaperRg, wallColorS1, wallpaperEt, colors_val)); 
                
        wallpaperBtn.setOnClickListener(new WallpaperPickerClickListener(this, wallpaperEt));
        
        this.setNegativeButton(context.getString(R.string.cancel), new DismissClickListener7(this));
        
        this.setOnCancelListener(new DismissCancelListener6(this));
    }

    /**
     * Decodes wallpaperKey into a bundle: a missing or empty value gives position 1, a value
     * without ;@; is a custom file name with position Integer.MAX_VALUE, and otherwise the number
     * before the separator is the position, so "2;@;" gives 2. Returns null for a null context.
     */
    public static final Bundle readWallpaperSettings(Context context)
    {
        if(context == null) { return null; }
        Bundle bundle = new Bundle();
        final SharedPreferences prefs = context.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);    
        String wallpaper = prefs.getString("wallpaperKey", "");
	    
	    if((wallpaper == null) || (wallpaper.length() == 0))
	    {
	        bundle.putInt("BUNDLE_WALLPAPER_POS", 1);
	        return bundle;
	    }
	    
	    
	    // This mirrors saveWallpaper, which writes either the bare file name or the position
	    // followed by ;@;.
	    if(!wallpaper.contains(";@;"))                
        {           
            bundle.putInt("BUNDLE_WALLPAPER_POS", Integer.MAX_VALUE);                
            bundle.putString("BUNDLE_WALLPAPER_NAME", wallpaper);
        }
        else 
        { 
            final String[] parts = wallpaper.split(";@;");
        	bundle.putInt("BUNDLE_WALLPAPER_POS", Integer.valueOf(parts[0]));
        }
	    
	    return bundle;
	}

    /**
     * Writes one row of preset layout values for the given DPI class, matching row dpi of values
     * to regularPrefs column by column, so dpi must be 0 to 5; an out-of-range index throws, is
     * logged, and nothing is committed.
     */
    static void applyDpiSettings(final int dpi)
	{
		try
		{
			MKCommander.appContext.getResources();
	    	final String[] regularPrefs = new String[] { "fontSizeKey", "fontWidthKey", "fontSizeMinusKey", "rowLayoutKey", "tbButtonFontSizeKey", "tbButtonFontWidthFactorKey", "tbButtonWidthKey", "tbButtonHeightKey", "tbVButtonWidthKey", "textViewerKey", "dirPathScrollableKey", "dirPathFontSizeKey", "detailGridHeightKey", "detailGridWidthFactorKey", "detailGrid2HeightKey", "detailGrid2WidthFactorKey", "landscapeDblPanelRatioKey" };
	    	// Each of the six rows has one entry per key, 17 in all, in regularPrefs order.
	    	final String[][] values = new String[][] {
	    												{ "13", "0.8f", "1", "2", "12", "0.8f", "48", "40", "36", "13", "false", "12", "40", "3.0f", "40", "3.0f", "0.6f" },
	    												{ "11", "0.8f", "2", "2", "12", "0.8f", "48", "40", "36", "13", "true", "12", "40", "3.0f", "40", "3.0f", "0.6f" },
	    												{ "11", "0.8f", "2", "2", "12", "0.8f", "48", "40", "40", "14", "true", "13", "40", "3.25f", "50", "3.0f", "0.5f" },
	    												{ "13", "0.9f", "2", "6", "12", "0.9f", "54", "55", "50", "13", "true", "13", "40", "4.0f", "60", "3.5f", "0.5f" },
	    												{ "17", "0.9f", "2", "7", "12", "0.9f", "70", "67", "40", "15", "true", "19", "50", "4.0f", "90", "4.0f", "0.5f" },
	    												{ "13", "0.9f", "2", "6", "12", "0.9f", "50", "47", "40", "15", "true", "13", "40", "4.0f", "60", "2.5f", "0.5f" }
	    									};

        	SharedPreferences.Editor e = MKCommander.appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
        	for(int i = 0; i < regularPrefs.length; i++)
                {
			final String value = values[dpi][i];
	    		// The strings true and false become booleans, so dirPathScrollableKey is stored as
	    		// a boolean; every other value, including the float strings, stays a String.
	    		if(value.contains("true")	   ) { e.putBoolean(regularPrefs[i], true); }
	    		else if(value.contains("false")) { e.putBoolean(regularPrefs[i], false); }
	    		else							 { e.putString(regularPrefs[i], value); }
	    	}

        	e.commit();
        }
        catch(Exception e)
        {
        	AppLogger.fatal("MKK", "SettingsActivity::setUIforDPI()::Error: " + e.getMessage());
        }
	}

	/**
	 * Stores the colour set of font theme 0 to 3 and window theme 0 to 2 as hex strings; a
	 * negative argument skips that part, and an index past the tables throws, is logged, and
	 * nothing is committed.
	 */
	static void applyTheme(int fontTheme, int windTheme)
    {
    	try
    	{
    		final Resources r = MKCommander.appContext.getResources();
    		    		
    		  final String[] generalPrefs  = new String[] { "fontColorKey", "fontBgColorKey", "fontSelColorKey", "fontSelFgColorKey", "fontShadowColorKey", "tbButtonTextColorKey", "brsDirColKey", "brsAudioColKey", "brsVideoColKey", "brsDocsColKey", "brsArchivesColKey", "brsPicturesColKey", "brsCustom1ColKey", "brsCustom2ColKey", "brsCustom3ColKey" };
    		  // Each row lists one font theme's 15 colours in generalPrefs order.
    		  final int[][] fontThemeColors = new int[][] {
	    			  										//"fontColorKey", "fontBgColorKey",   "fontSelColorKey",   "fontSelFgColorKey", "fontShadowColorKey", "tbButtonTextColorKey", "brsDirColKey",     "brsAudioColKey",    "brsVideoColKey",    "brsDocsColKey",                            "brsArchivesColKey",                            "brsPicturesColKey",       "brsCustom1ColKey",  "brsCustom2ColKey",  "brsCustom3ColKey" 
	    			  										new int[] {		-0x1000000,           -0x1,               -0x333334,      -0x1000000,            -0x1,                        -0x1,            0xffff00ff,         0xff00ff00,          0xff00ff00,        r.getColor(R.color.red),      r.getColor(R.color.yellow),                      0xff00ffff,                   -0x1000000,          -0x1000000,           -0x1000000},
	    			  										new int[] { 	-0x1000000, 	   -0x333334,   		  -0x777778,             -0x1,                       -0x1,                        -0x1, r.getColor(R.color.magenta_dark), r.getColor(R.color.green_dark), r.getColor(R.color.green_dark), r.getColor(R.color.red_dark), r.getColor(R.color.brown),     -0xffff01,   -0x1000000,           -0x1000000,           -0x1000000},
	    			  										new int[] {	           -0x1,       	   -0x1000000,          -0x1000000, r.getColor(R.color.white_slight_green),  -0x1000000,                        -0x1,            0xffff00ff,         0xff00ff00,          0xff00ff00,        r.getColor(R.color.red),      r.getColor(R.color.yellow),						0xff00ffff,                   -0x1,                   -0x1,           		   -0x1},
	    			  										new int[] {            -0x1,          -0x1000000,   r.getColor(R.color.orange),      -0x1,                  -0x1000000,                        -0x1,            0xffff00ff,         0xff00ff00,          0xff00ff00, r.getColor(R.color.red_dark), r.getColor(R.color.brown),                     -0xffff01,                   -0x1,                   -0x1,           	 	   -0x1}
    			  										};
    		  final String[] windowPrefs   = new String[] { "fontSelColorKey", "editorFontColorKey" };
    		  // Window rows give fontSelColorKey then editorFontColorKey for each of three themes.
    		  final int[][] windowThemeColors = new int[][] { new int[] { -0x1, -0x1000000 }, new int[] { -0x1000000, -0x1 }, new int[] { 0xff00ffff, 0xff00ffff } };
        	
        	SharedPreferences.Editor e = MKCommander.appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
        	if(fontTheme >= 0)
        	{
        		e.putString("fontThemeKey", String.valueOf(fontTheme));
        		
		    	for(int i = 0; i < generalPrefs.length; i++)
				{
		    		final int myColor = fontThemeColors[fontTheme][i];
		    		// Opaque colours are negative ints, so toHexString yields all eight digits:
		    		// -0x1 becomes #ffffffff and -0x1000000 #ff000000.
		    		final String colorVal = "#" + Integer.toHexString(myColor);
		    		e.putString(generalPrefs[i], colorVal);
		    	}
        	}
		    
		    // The window part runs second, so when both themes are applied its fontSelColorKey
		    // replaces the font theme's.
		    if(windTheme >= 0)
		    {
		    		e.putString("windThemeKey", String.valueOf(windTheme));
		    		
		    		for(int i = 0; i < windowPrefs.length; i++)
		    		{
		    			final int myColor = windowThemeColors[windTheme][i];
			    		final String colorVal = "#" + Integer.toHexString(myColor);
			    		e.putString(windowPrefs[i], colorVal);
		    		}
		    }
		    
		    e.commit();
    	}
    	catch(Exception e)
    	{
    		AppLogger.fatal("MKK", "SettingsActivity::setMyTheme()::Error: " + e.getMessage());
    	}
    }

    /**
     * Writes the wallpaper choice in the format readWallpaperSettings parses. A custom file is
     * stored by name, and any other position as the position plus ;@;, with position 0 also saving
     * bgColor as the background colour. A MAX_VALUE position with a null file is stored as its
     * number with the separator.
     */
    public static final void saveWallpaper(final Context context, final int position, final String bgColor, final String file)
    {
        SharedPreferences.Editor e = context.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
    	if((position == Integer.MAX_VALUE) && file != null) { e.putString("wallpaperKey", file); }
    	else 
    	{
    	    e.putString("wallpaperKey", String.valueOf(position)+";@;");
    	    
    	    if((position == 0) && (bgColor != null)) { e.putString("fontBgColorKey", bgColor); }
    	}
        e.commit();
    }
    
    /**
     * Replaces the one static listener shared by all ThemeDialog instances.
     */
    public static final void setThemeListener(ActionCallback listener) { themeListener = listener; }
    
	/**
	 * With twoPanels set, two panels and the horizontal toolbar are stored; otherwise one panel,
	 * with the horizontal toolbar only when numPanels is 2. The vertical toolbar is switched off
	 * in both cases.
	 */
	static final void savePanelLayout(final boolean twoPanels, final int numPanels)
    {
    	SharedPreferences.Editor e = MKCommander.appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();                
        if(twoPanels) 
        {
        	e.putBoolean("showHorizTBkey", true);
        	e.putBoolean("showVertTBkey", false);                    
            e.putString("numberPanelsKey", "2");
        }
        else
        {
        	e.putBoolean("showHorizTBkey", (numPanels == 2));
        	e.putBoolean("showVertTBkey", false);                   
        	e.putString("numberPanelsKey", "1");
        }
        
        e.commit();
    }

}
