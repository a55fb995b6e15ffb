/*
 * Holds layout identifiers as static int fields that other code reads by name. The first group is
 * fixed hexadecimal literals, and the second takes its values from R or from the first group. None
 * of the fields are final, so any caller can reassign one and every later reader sees the new
 * value.
 */
package cz.almeto.SharedLibrary;

public final class LayoutIds {
	/**
	 * These are literals, unlike the later fields that read R, so they do not follow changes to
	 * generated resource ids.
	 */
	public static int layoutA = 0x7f030000;
	public static int layoutB = 0x7f030001;
	public static int layoutC = 0x7f030008;
	public static int layoutD = 0x7f030010;
	public static int layoutE = 0x7f030011;
	public static int layoutF = 0x7f030012;
	public static int layoutG = 0x7f030013;
	public static int layoutH = 0x7f030014;
	public static int layoutI = 0x7f030015;
	public static int layoutJ = 0x7f030029;
	public static int layoutK = 0x7f030037;
	public static int layoutL = 0x7f030038;
	public static int layoutM = 0x7f030039;
	public static int layoutN = 0x7f03003d;
	public static int layoutO = 0x7f03003e;
	public static int layoutP = 0x7f03003f;
	public static int layoutQ = 0x7f030048;
	public static int layoutR = 0x7f030049;
	public static int layoutS = 0x7f03004a;
	public static int layoutT = 0x7f03004b;
	public static int layoutU = 0x7f03004c;
	public static int layoutV = 0x7f03004d;
	public static int layoutW = 0x7f03004e;
	public static int layoutX = 0x7f03004f;
	public static int layoutY = 0x7f030050;
	public static int layoutZ = 0x7f030055;
	public static int layoutUpperA = 0x7f03005d;
	public static int layoutUpperB = 0x7f030063;

	// named for their role, as the code reads them; values come from R
	public static int confirmDialog = R.layout.confirm_dialog;
	public static int listDialog = R.layout.list_dialog;
	public static int detailDialog = R.layout.detail_dialog;
	public static int propertiesActivity = R.layout.properties_activity;
	public static int tutorialDialog = R.layout.tutorial_steps_dialog;
	public static int fileBrowser = R.layout.file_browser;
	public static int dialogListView = R.layout.dialog_list_view;
	/**
	 * Copies layoutUpperA once during class initialization, which works because that field is
	 * declared earlier; reassigning layoutUpperA afterwards leaves this value unchanged.
	 */
	public static int fileListItem = layoutUpperA;
	public static int groupedList = R.layout.grouped_list;
	public static int introPage = R.layout.intro_page;
	public static int propertiesItem = R.layout.properties_item;
	public static int summaryTab = R.layout.summary_tab;
	public static int tutorialPage = R.layout.tutorial_page;
}
