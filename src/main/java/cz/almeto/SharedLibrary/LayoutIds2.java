/*
 * Holds, as public static int fields, the generated resource ids of the app's layouts and of its
 * Dark and Light styles with their dialog variants, so other code can reach these ids through this
 * class. The fields are not final: each is set from R once, when the class is initialised, and any
 * later assignment changes the value that every reader of that field sees from then on. Several
 * style fields share one id, so they are aliases rather than distinct themes.
 */
package cz.almeto.SharedLibrary;

import cz.almeto.MKCommander1.R;

/**
 * Class is meant to store resource ids of layouts
 * Each field is named after its layout resource.
 */
public final class LayoutIds2
{
	/**
	 * Each value is an id produced by the Android resource build, so it holds only for the build
	 * it came from and should not be stored across app updates; treat it as an opaque number to
	 * pass to inflaters and setters.
	 */
	public static int appContextMenuItemLayoutVert = R.layout.app_context_menu_item_layout_vert;
	public static int contentViewRecItem = R.layout.content_view_rec_item;
	public static int oneViewNameEditDialogLandscape = R.layout.one_view_name_edit_dialog_landscape;
	public static int oneViewNameDialogDarkPortrait = R.layout.one_view_name_dialog_dark_portrait;
	public static int oneViewLayoutLandscape = R.layout.one_view_layout_landscape;
	public static int layoutLicense = R.layout.layout_license;
	public static int layoutFaq = R.layout.layout_faq;
	public static int layoutDonate = R.layout.layout_donate;
	public static int layoutAbout = R.layout.layout_about;
	/**
	 * Landscape-named fields such as this one point to a resource separate from their unsuffixed
	 * counterpart, so editing one layout leaves the other orientation unchanged.
	 */
	public static int contentViewRecItemLandscape = R.layout.content_view_rec_item_landscape;
	public static int oneViewSettingsLayout1Landscape = R.layout.one_view_settings_layout1_landscape;
	public static int oneViewAppLayoutLandscape = R.layout.one_view_app_layout_landscape;
	public static int selectedColorModesAlertOneViewLayout = R.layout.selected_color_modes_alert_one_view_layout;
	public static int selectedColorModesAlertLayout = R.layout.selected_color_modes_alert_layout;
	public static int oneViewSettingsLayout2Landscape = R.layout.one_view_settings_layout2_landscape;
	public static int oneViewNameEditDialogLightLandscape = R.layout.one_view_name_edit_dialog_light_landscape;
	public static int oneViewNameEditDialogDarkLandscape = R.layout.one_view_name_edit_dialog_dark_landscape;
	public static int oneViewSearchLayoutLandscape = R.layout.one_view_search_layout_landscape;
	public static int layoutTipOfTheDay = R.layout.layout_tip_of_the_day;
	public static int layoutSettings = R.layout.layout_settings;
	public static int oneViewSearchLayoutPortrait = R.layout.one_view_search_layout_portrait;
	public static int maintenanceAlertViewArchEncryptLayout = R.layout.maintenance_alert_view_arch_encrypt_layout;
	public static int dialogStandardPropertiesFile = R.layout.dialog_standard_properties_file;
	/**
	 * These four create-link panel fields cover dark and light themes in portrait and dialog
	 * forms; each names its own layout, so a change meant for all four has to be made in each
	 * resource.
	 */
	public static int fileListCreateLinkExPanelLayoutDarkPortrait = R.layout.file_list_create_link_ex_panel_layout_dark_portrait;
	public static int fileListCreateLinkExPanelLayoutLightPortrait = R.layout.file_list_create_link_ex_panel_layout_light_portrait;
	public static int fileListCreateLinkExPanelLayoutDarkDialog = R.layout.file_list_create_link_ex_panel_layout_dark_dialog;
	public static int dialogStandardPropertiesDir = R.layout.dialog_standard_properties_dir;
	public static int dialogStandardPropertiesLink = R.layout.dialog_standard_properties_link;
	public static int noteViewLayout = R.layout.note_view_layout;
	public static int layoutCreatingInProgress = R.layout.layout_creating_in_progress;
	public static int openWithDialog = R.layout.open_with_dialog;
	public static int layoutLogs = R.layout.layout_logs;
	public static int layoutToast = R.layout.layout_toast;
	public static int silentModeNotificationLayout = R.layout.silent_mode_notification_layout;
	public static int favoritesDialogLayout = R.layout.favorites_dialog_layout;
	public static int fileListRowLayoutLandscapeDetails = R.layout.file_list_row_layout_landscape_details;
	public static int fileListCreateLinkExPanelLayoutLightDialog = R.layout.file_list_create_link_ex_panel_layout_light_dialog;
	public static int oneViewLayout = R.layout.one_view_layout;
	public static int noteDialogLayout = R.layout.note_dialog_layout;
	public static int fileListRowLayoutPortraitDetails = R.layout.file_list_row_layout_portrait_details;
	public static int oneViewSettingsDialogLayout = R.layout.one_view_settings_dialog_layout;
	public static int lettersLicense = R.layout.letters_license;
	public static int faqLight2 = R.layout.faq_light2;
	public static int faqLight1 = R.layout.faq_light1;
	public static int activityLicenseDark = R.layout.activity_license_dark;
	public static int activityFaqLight = R.layout.activity_faq_light;
	public static int activityFaqDark = R.layout.activity_faq_dark;
	public static int listItem = R.layout.list_item;
	public static int aboutLayout = R.layout.about_layout;
	public static int lettersNote = R.layout.letters_note;
	public static int noteLight = R.layout.note_light;
	public static int activityNoteLight = R.layout.activity_note_light;
	/**
	 * The dialog, landscape and portrait variants here are three separate layouts under one base
	 * name; none falls back to another if its resource changes.
	 */
	public static int possVuserAppsLayoutDialog = R.layout.poss_vuser_apps_layout_dialog;
	public static int possVuserAppsLayoutLandscape = R.layout.poss_vuser_apps_layout_landscape;
	public static int possVuserAppsLayoutPortrait = R.layout.poss_vuser_apps_layout_portrait;
	public static int activityNoteDark = R.layout.activity_note_dark;
	public static int appsContextMenuItemLayoutHoriz = R.layout.apps_context_menu_item_layout_horiz;
	public static int fileListRowLayoutLandscape = R.layout.file_list_row_layout_landscape;
	public static int fileListRowLayoutPortrait = R.layout.file_list_row_layout_portrait;
	public static int dialogDriveDark = R.layout.dialog_drive_dark;
	public static int dialogDriveLight = R.layout.dialog_drive_light;
	public static int errorDialogOneViewLightLayout = R.layout.error_dialog_one_view_light_layout;
	public static int lettersFileDetails = R.layout.letters_file_details;
	public static int activityFileDetails = R.layout.activity_file_details;
	public static int oneViewSettingsLayout1Portrait = R.layout.one_view_settings_layout1_portrait;
	public static int lettersMain = R.layout.letters_main;
	/**
	 * loginAdvancedT and loginT refer to resources separate from loginAdvanced and login, so the
	 * four layouts can differ independently.
	 */
	public static int loginAdvancedT = R.layout.login_advanced_t;
	public static int loginAdvanced = R.layout.login_advanced;
	public static int loginT = R.layout.login_t;
	public static int login = R.layout.login;
	public static int oneViewSettingsLayout2Portrait = R.layout.one_view_settings_layout2_portrait;
	public static int oneViewPcSelectLayout = R.layout.one_view_pc_select_layout;
	public static int upgradeDialogOneViewLayout = R.layout.upgrade_dialog_one_view_layout;
	public static int errorDialogOneViewLayout = R.layout.error_dialog_one_view_layout;
	public static int activityDonate = R.layout.activity_donate;
	public static int fileListHeaderPortrait = R.layout.file_list_header_portrait;
	public static int fileListHeaderLandscape = R.layout.file_list_header_landscape;
	public static int contentViewGridItem = R.layout.content_view_grid_item;

	// named for their role, as the code reads them; values come from R
	public static int themeDefault = R.style.Dark;
	/**
	 * themeDefaultDialog, dialogStyle and stripedLayout2 all start with the same Dark_Dialog id,
	 * so comparing any two of them with == is true until one is reassigned.
	 */
	public static int themeDefaultDialog = R.style.Dark_Dialog;
	/**
	 * themeSecondary and altStripedLayout both start as the Light style id.
	 */
	public static int themeSecondary = R.style.Light;
	public static int themeSecondaryDialog = R.style.Light_Dialog;
	public static int dialogStyle = R.style.Dark_Dialog;
	/**
	 * stripedLayout starts as the same Dark style as themeDefault, so a theme check written
	 * against one field also matches the other while both keep their initial values.
	 */
	public static int stripedLayout = R.style.Dark;
	public static int stripedLayout2 = R.style.Dark_Dialog;
	public static int altStripedLayout = R.style.Light;
	/**
	 * altStripedLayout2 repeats themeSecondaryDialog; because ints are copied by value,
	 * reassigning either field changes only that field.
	 */
	public static int altStripedLayout2 = R.style.Light_Dialog;
}
