/*
 * Maps symbolic names to fixed integer resource IDs, grouped into nested holder classes by
 * resource kind: view IDs, layouts, strings, colors, drawables, dimensions, fonts, mipmaps, styles
 * and XML files. UI code reads these static ints and passes them wherever an Android resource ID
 * is expected, such as view lookup, inflation or text and color resolution. The holders carry no
 * logic, and the outer class and every nested class have only a private constructor, so none of
 * them is ever instantiated. Within each nested class all values share the same upper 16 bits, and
 * those bits differ from one class to the next, so an ID from one group can never equal an ID from
 * another group. The fields are static but not final, so Java does not inline them into callers as
 * compile-time constants; each use reads the field at run time, and a reassignment would be seen
 * by every reader.
 */
package com.syleto;

/** Fixed resource IDs for layouts and UI code. */
public final class AppResources {
    /**
     * The private constructor keeps the outer class a pure namespace; values live only in the
     * nested classes, which block instantiation the same way.
     */
    private AppResources() {}

    /**
     * View IDs for finding widgets inside inflated layouts. They cover the root, a bottom
     * navigation bar with four tabs, a logo header, a content container holding one page per tab,
     * the parts of a sheet, and a version label. Every value in this class is distinct, so a
     * lookup by one of these IDs cannot collide with another entry here.
     */
    public static final class id {
        private id() {}
        public static int rootLayout=0x7f060065;
        public static int bottomNav=0x7f060030;
        /**
         * The Home tab uses three IDs: a container (navHome), its icon and its label. The Feature,
         * Settings and About tabs follow the same container, icon and label pattern, so code
         * written for one tab carries over to the others by swapping the three IDs.
         */
        public static int navHome=0x7f06004e;
        public static int navIconHome=0x7f060051;
        public static int navLabelHome=0x7f060055;
        public static int navFeature=0x7f06004d;
        public static int navIconFeature=0x7f060050;
        public static int navLabelFeature=0x7f060054;
        public static int navSettings=0x7f060057;
        public static int navIconSettings=0x7f060052;
        public static int navLabelSettings=0x7f060056;
        public static int navAbout=0x7f06004c;
        public static int navIconAbout=0x7f06004f;
        public static int navLabelAbout=0x7f060053;
        /**
         * The logo block groups the logo image and the app title text shown above the content.
         */
        public static int logoBlock=0x7f06004a;
        public static int ivLogo=0x7f060045;
        public static int tvAppTitle=0x7f060083;
        /**
         * The content container holds the four page views below, one for each navigation tab.
         */
        public static int contentContainer=0x7f060036;
        public static int pageHome=0x7f06005f;
        public static int pageFeature=0x7f06005e;
        public static int pageSettings=0x7f060060;
        public static int pageAbout=0x7f06005d;
        /**
         * IDs for the parts of the sheet view: root, scrim, card, title, a scroll view wrapping
         * the body, and an action row. Code that sizes or dismisses the sheet locates its pieces
         * through these IDs.
         */
        public static int sheetRoot=0x7f06006a;
        public static int sheetScrim=0x7f06006b;
        public static int sheetCard=0x7f060069;
        public static int sheetTitle=0x7f06006d;
        public static int sheetScroll=0x7f06006c;
        public static int sheetBody=0x7f060068;
        public static int sheetActions=0x7f060067;
        public static int tvVersion=0x7f060084;
    }

    /**
     * Layout resource IDs, passed to inflation or to an activity's content-view call, one for each
     * of the three screens or views listed.
     */
    public static final class layout {
        private layout() {}
        public static int activity_about=0x7f080000;
        public static int bottom_sheet=0x7f080001;
        public static int view_about_header=0x7f08000b;
    }

    /**
     * String resource IDs. The values are keys, not text: the text is resolved at run time from
     * the packaged resources, so the active locale selects the translation with no change here.
     * Names sharing a prefix belong to the same screen or feature group, and many titles have a
     * matching _sub entry for their secondary line.
     */
    public static final class string {
        private string() {}
        public static int app_name=0x7f0a0012;
        public static int about_title=0x7f0a0000;
        public static int feature_title=0x7f0a0037;
        public static int settings_title=0x7f0a009c;
        public static int home_title=0x7f0a003f;
        public static int home_subtitle=0x7f0a003e;
        /**
         * Module state strings. The status_ entries come in enabled/disabled and root/no-root
         * pairs, so a status line shows exactly one string from each pair.
         */
        public static int module_status=0x7f0a0068;
        public static int module_description=0x7f0a0067;
        public static int ref_solution=0x7f0a008a;
        public static int status_enabled=0x7f0a00a7;
        public static int status_disabled=0x7f0a00a6;
        public static int status_root=0x7f0a00a9;
        public static int status_no_root=0x7f0a00a8;
        /**
         * Info rows for app, system and device details. The two outdated entries are the variants
         * shown when a version check finds a newer version is needed.
         */
        public static int info_app_version=0x7f0a0045;
        public static int info_android=0x7f0a0044;
        public static int info_device=0x7f0a004a;
        public static int info_build=0x7f0a0047;
        public static int info_arch=0x7f0a0046;
        public static int info_system=0x7f0a004d;
        public static int info_lsposed=0x7f0a004b;
        public static int info_clipboard_version=0x7f0a0049;
        public static int info_outdated=0x7f0a004c;
        public static int info_clipboard_outdated=0x7f0a0048;
        public static int root_required=0x7f0a008e;
        /**
         * The reboot/reload title and subtitle go with the opt_reboot_phone and opt_reload_all
         * choices and the rebooting/reloading progress and result strings further down.
         */
        public static int reboot_reload_title=0x7f0a0088;
        public static int reboot_reload_sub=0x7f0a0087;
        public static int support_text=0x7f0a00aa;
        /**
         * Strings for showing or hiding the launcher icon. The hide_icon entries have separate
         * default and hidden variants for the title and subtitle, so the row text follows the
         * current state.
         */
        public static int show_icon=0x7f0a009f;
        public static int hide_icon=0x7f0a0039;
        public static int hide_icon_hidden=0x7f0a003a;
        public static int hide_icon_sub_default=0x7f0a003c;
        public static int hide_icon_sub_hidden=0x7f0a003d;
        public static int settings_class=0x7f0a009b;
        public static int op_failed=0x7f0a006f;
        public static int save_fail=0x7f0a008f;
        public static int toast_reboot_effect=0x7f0a00d0;
        public static int welcome_title=0x7f0a00e9;
        public static int welcome_brand=0x7f0a00e3;
        public static int welcome_desc=0x7f0a00e4;
        public static int welcome_start=0x7f0a00e8;
        public static int welcome_next=0x7f0a00e7;
        /**
         * Navigation labels, one for each of the four tabs defined by the nav ID triples in id.
         */
        public static int nav_home=0x7f0a006b;
        public static int nav_feature=0x7f0a006a;
        public static int nav_settings=0x7f0a006c;
        public static int nav_about=0x7f0a0069;
        public static int tamper_watermark=0x7f0a00c3;
        public static int tamper_warn_title=0x7f0a00c2;
        public static int tamper_warn_body=0x7f0a00bf;
        public static int tamper_warn_cancel=0x7f0a00c0;
        public static int tamper_warn_github=0x7f0a00c1;
        /**
         * The license screen lists each library as a lic_ pair: the _name entry is the heading and
         * the _desc entry its description, with a shared license-text entry after them.
         */
        public static int licenses_title=0x7f0a0066;
        public static int licenses_intro=0x7f0a0065;
        public static int lic_libxposed_name=0x7f0a005d;
        public static int lic_libxposed_desc=0x7f0a005c;
        public static int lic_backdrop_name=0x7f0a0053;
        public static int lic_backdrop_desc=0x7f0a0052;
        public static int lic_compose_name=0x7f0a0055;
        public static int lic_compose_desc=0x7f0a0054;
        public static int lic_miui_ime_name=0x7f0a005f;
        public static int lic_miui_ime_desc=0x7f0a005e;
        public static int lic_dexkit_name=0x7f0a0057;
        public static int lic_dexkit_desc=0x7f0a0056;
        public static int lic_kotlin_name=0x7f0a005b;
        public static int lic_kotlin_desc=0x7f0a005a;
        public static int lic_miuix_name=0x7f0a0061;
        public static int lic_miuix_desc=0x7f0a0060;
        public static int lic_haze_name=0x7f0a0059;
        public static int lic_haze_desc=0x7f0a0058;
        public static int license_apache_2=0x7f0a0062;
        /**
         * Confirmation dialog text with its own close and cancel labels.
         */
        public static int dialog_ime_unlock_title=0x7f0a002d;
        public static int dialog_ime_unlock_body=0x7f0a002c;
        public static int dialog_confirm_close=0x7f0a002b;
        public static int dialog_cancel=0x7f0a002a;
        /**
         * The IME count has two forms: a format string for when the count is known and a fallback
         * for when it is not.
         */
        public static int ime_count_unknown=0x7f0a0041;
        public static int ime_count_format=0x7f0a0040;
        /**
         * Choice labels for a setting, a default plus specific options.
         */
        public static int opt_default=0x7f0a0072;
        public static int opt_zh=0x7f0a0077;
        public static int opt_en=0x7f0a0073;
        /**
         * Toast and snackbar messages shown when an action cannot proceed or needs a reload.
         */
        public static int toast_module_inactive=0x7f0a00cd;
        public static int toast_enable_first=0x7f0a00cb;
        public static int snack_changed_reload=0x7f0a00a0;
        /**
         * Feature switches. Each switch has a title and a matching _sub description, and some
         * switches have dependent sub-options named with an extra suffix.
         */
        public static int sw_unlimit=0x7f0a00b9;
        public static int sw_unlimit_sub=0x7f0a00ba;
        public static int sw_unlimit_time=0x7f0a00bb;
        public static int sw_unlimit_time_sub=0x7f0a00bc;
        public static int sw_clipboard_group=0x7f0a00ab;
        public static int sw_clipboard_group_sub=0x7f0a00ae;
        public static int sw_clipboard_group_remember=0x7f0a00ac;
        public static int sw_clipboard_group_remember_sub=0x7f0a00ad;
        public static int sw_panel=0x7f0a00b3;
        public static int sw_panel_sub=0x7f0a00b6;
        public static int sw_panel_material=0x7f0a00b4;
        public static int sw_panel_material_sub=0x7f0a00b5;
        public static int sw_sink_layout=0x7f0a00b7;
        public static int sw_sink_layout_sub=0x7f0a00b8;
        public static int sw_clipboard_pin=0x7f0a00af;
        public static int sw_clipboard_pin_sub=0x7f0a00b0;
        public static int sw_ime_unlock=0x7f0a00b1;
        public static int sw_ime_unlock_sub=0x7f0a00b2;
        /**
         * Messages for switches that need a system setting changed first, or that only take effect
         * after a reboot.
         */
        public static int toast_need_multi_keyboard=0x7f0a00cf;
        public static int toast_need_gesture_line_off=0x7f0a00ce;
        public static int toast_enabled_reboot=0x7f0a00cc;
        /**
         * Agreement-code flow: prompt, input hint, confirm and cancel, a wrong-code message, and
         * subtitles for before and after entry. These are followed by the agreement document
         * titles.
         */
        public static int agreement_code=0x7f0a0001;
        public static int agreement_code_cancel=0x7f0a0002;
        public static int agreement_code_confirm=0x7f0a0003;
        public static int agreement_code_input=0x7f0a0004;
        public static int agreement_code_need=0x7f0a0005;
        public static int agreement_code_prompt=0x7f0a0006;
        public static int agreement_code_sub=0x7f0a0007;
        public static int agreement_code_sub_done=0x7f0a0008;
        public static int agreement_code_wrong=0x7f0a0009;
        public static int agreement_disclaimer=0x7f0a000a;
        public static int agreement_privacy=0x7f0a000b;
        public static int agreement_read=0x7f0a000c;
        public static int agreement_title=0x7f0a000d;
        public static int agreement_user=0x7f0a000e;
        public static int author_handle1=0x7f0a0013;
        public static int author_handle2=0x7f0a0014;
        public static int author_name1=0x7f0a0015;
        public static int author_name2=0x7f0a0016;
        public static int badges_hidden=0x7f0a0017;
        public static int badges_shown=0x7f0a0018;
        /**
         * Changelog sheet states: loading, failed, offline, with a retry label.
         */
        public static int changelog=0x7f0a0020;
        public static int changelog_fail=0x7f0a0021;
        public static int changelog_loading=0x7f0a0022;
        public static int changelog_offline=0x7f0a0023;
        public static int changelog_retry=0x7f0a0024;
        /**
         * Update-check toggle and its subtitle.
         */
        public static int check_update=0x7f0a0025;
        public static int disable_update=0x7f0a002e;
        public static int disable_update_sub=0x7f0a002f;
        /**
         * Donation section text, including the message shown after a QR image is saved.
         */
        public static int donate_list_title=0x7f0a0030;
        public static int donate_note=0x7f0a0031;
        public static int donate_qr_saved=0x7f0a0032;
        public static int donate_qr_title=0x7f0a0033;
        public static int donate_save=0x7f0a0034;
        public static int enabled_features=0x7f0a0036;
        public static int github=0x7f0a0038;
        public static int hide_icon_restored=0x7f0a003b;
        public static int language=0x7f0a004e;
        public static int legal_entry=0x7f0a004f;
        public static int legal_intro=0x7f0a0050;
        public static int legal_page_title=0x7f0a0051;
        public static int license_dexkit=0x7f0a0063;
        public static int license_opensource=0x7f0a0064;
        public static int open_failed=0x7f0a0070;
        public static int opt_dark=0x7f0a0071;
        public static int opt_light=0x7f0a0074;
        public static int opt_reboot_phone=0x7f0a0075;
        public static int opt_reload_all=0x7f0a0076;
        public static int prep_activate=0x7f0a0078;
        public static int prep_android=0x7f0a0079;
        public static int prep_gesture_line=0x7f0a007a;
        public static int prep_gesture_line_sub=0x7f0a007b;
        public static int prep_hyperos=0x7f0a007c;
        public static int prep_language=0x7f0a007d;
        public static int prep_multi_keyboard=0x7f0a007e;
        public static int prep_multi_keyboard_sub=0x7f0a007f;
        public static int prep_root=0x7f0a0080;
        public static int prep_title=0x7f0a0081;
        public static int prep_unknown=0x7f0a0082;
        public static int qq=0x7f0a0083;
        public static int reboot_fail=0x7f0a0086;
        public static int rebooting=0x7f0a0089;
        public static int reload_done=0x7f0a008b;
        public static int reload_fail=0x7f0a008c;
        public static int reloading=0x7f0a008d;
        /**
         * Section headers for grouping rows on settings and about screens.
         */
        public static int sec_appearance=0x7f0a0090;
        public static int sec_check_update=0x7f0a0091;
        public static int sec_community=0x7f0a0092;
        public static int sec_developer=0x7f0a0093;
        public static int sec_donate=0x7f0a0094;
        public static int sec_feature=0x7f0a0095;
        public static int sec_legal=0x7f0a0096;
        public static int sec_project=0x7f0a0097;
        public static int sec_software=0x7f0a0098;
        public static int sec_thanks=0x7f0a0099;
        public static int sheet_changelog_title=0x7f0a009d;
        public static int sheet_donate_title=0x7f0a009e;
        /**
         * Hints for tap gestures that export data or toggle visibility, plus the in-progress text
         * while exporting.
         */
        public static int tap_export_hint=0x7f0a00c4;
        public static int tap_exporting=0x7f0a00c5;
        public static int tap_hide_hint=0x7f0a00c6;
        public static int tap_show_hint=0x7f0a00c7;
        public static int tg_channel=0x7f0a00c9;
        public static int theme=0x7f0a00ca;
        /**
         * Update-check and download flow text: checking, latest, new version, download progress,
         * done or failed, install permission, installing, and installed-then-reloading, with
         * cancel and later choices.
         */
        public static int uc_cancel_dl=0x7f0a00d3;
        public static int uc_check_fail=0x7f0a00d4;
        public static int uc_checking=0x7f0a00d5;
        public static int uc_current=0x7f0a00d6;
        public static int uc_download_done=0x7f0a00d7;
        public static int uc_download_fail=0x7f0a00d8;
        public static int uc_downloading=0x7f0a00d9;
        public static int uc_install_ok_reloading=0x7f0a00da;
        public static int uc_install_perm=0x7f0a00db;
        public static int uc_installing=0x7f0a00dc;
        public static int uc_later=0x7f0a00dd;
        public static int uc_latest=0x7f0a00de;
        public static int uc_net_fail=0x7f0a00df;
        public static int uc_new_version=0x7f0a00e0;
        public static int uc_update_now=0x7f0a00e1;
        public static int update_disabled_msg=0x7f0a00e2;
        public static int welcome_done_title=0x7f0a00e5;
        public static int welcome_done_welcome=0x7f0a00e6;
        /**
         * Welcome flow text, grouped by step: agreement, preparation checks, feature and status
         * sections, notices, and the final done step.
         */
        public static int wn_activate_sub=0x7f0a00ea;
        public static int wn_activate_title=0x7f0a00eb;
        public static int wn_agree_continue=0x7f0a00ec;
        public static int wn_agree_simple=0x7f0a00ed;
        public static int wn_agree_sub=0x7f0a00ee;
        public static int wn_agreement_subtitle=0x7f0a00ef;
        public static int wn_back=0x7f0a00f0;
        public static int wn_begin=0x7f0a00f1;
        public static int wn_check_done=0x7f0a00f2;
        public static int wn_check_pending=0x7f0a00f3;
        public static int wn_check_verified=0x7f0a00f4;
        public static int wn_check_verify=0x7f0a00f5;
        public static int wn_done_subtitle=0x7f0a00f6;
        public static int wn_enter=0x7f0a00f7;
        public static int wn_feature_clipboard=0x7f0a00f8;
        public static int wn_feature_clipboard_sub=0x7f0a00f9;
        public static int wn_feature_fullscreen=0x7f0a00fa;
        public static int wn_feature_fullscreen_sub=0x7f0a00fb;
        public static int wn_feature_sync=0x7f0a00fc;
        public static int wn_feature_sync_sub=0x7f0a00fd;
        public static int wn_license=0x7f0a00fe;
        public static int wn_license_sub=0x7f0a00ff;
        public static int wn_notice_1=0x7f0a0100;
        public static int wn_notice_2=0x7f0a0101;
        public static int wn_notice_3=0x7f0a0102;
        public static int wn_prep_note=0x7f0a0103;
        public static int wn_prep_subtitle=0x7f0a0104;
        public static int wn_privacy_note=0x7f0a0105;
        public static int wn_root_sub=0x7f0a0106;
        public static int wn_root_title=0x7f0a0107;
        public static int wn_section_checks=0x7f0a0108;
        public static int wn_section_features=0x7f0a0109;
        public static int wn_section_notice=0x7f0a010a;
        public static int wn_section_status=0x7f0a010b;
        public static int wn_status_clipboard=0x7f0a010c;
        public static int wn_status_clipboard_sub=0x7f0a010d;
        public static int wn_status_fullscreen=0x7f0a010e;
        public static int wn_status_fullscreen_sub=0x7f0a010f;
        public static int wn_status_gesture=0x7f0a0110;
        public static int wn_status_gesture_sub=0x7f0a0111;
        public static int wn_status_sync=0x7f0a0112;
        public static int wn_status_sync_sub=0x7f0a0113;
        public static int wn_subtitle=0x7f0a0114;
    }

    /**
     * Color resource IDs; like the strings, the actual color values come from the packaged
     * resources.
     */
    public static final class color {
        private color() {}
        public static int bg_surface=0x7f02000a;
        public static int text_primary=0x7f020021;
        public static int text_secondary=0x7f020022;
        public static int text_tertiary=0x7f020023;
        public static int text_brand=0x7f02001f;
        public static int accent=0x7f020006;
        /**
         * Status colors: green in a solid and a fill variant, and a single red.
         */
        public static int status_green_solid=0x7f020018;
        public static int status_green_fill=0x7f020017;
        public static int status_red=0x7f020019;
        /**
         * Colors for the about screen background and title.
         */
        public static int about_aurora_1=0x7f020000;
        public static int about_aurora_2=0x7f020001;
        public static int about_aurora_3=0x7f020002;
        public static int about_card_bg=0x7f020003;
        public static int about_title_1=0x7f020004;
        public static int about_title_2=0x7f020005;
        public static int accent_soft=0x7f020007;
        public static int btn_secondary_fill=0x7f02000b;
        public static int btn_secondary_stroke=0x7f02000c;
        public static int card_bg=0x7f02000f;
        public static int divider=0x7f020010;
        public static int ic_launcher_background=0x7f020011;
        public static int nav_surface=0x7f020012;
        public static int row_highlight=0x7f020015;
        public static int sheet_scrim=0x7f020016;
        /**
         * Switch colors: thumb and track, with separate on and off track values.
         */
        public static int switch_thumb_color=0x7f02001a;
        public static int switch_thumb_solid=0x7f02001b;
        public static int switch_track_color=0x7f02001c;
        public static int switch_track_off=0x7f02001d;
        public static int switch_track_on=0x7f02001e;
        public static int text_link=0x7f020020;
    }

    /**
     * Drawable resource IDs for backgrounds, icons and images.
     */
    public static final class drawable {
        private drawable() {}
        public static int bg_about_gradient=0x7f040004;
        public static int glass_gloss=0x7f04000f;
        public static int author_avatar=0x7f040000;
        public static int author_avatar_weibo=0x7f040001;
        public static int ic_home=0x7f040024;
        public static int ic_bookshelf=0x7f040014;
        public static int ic_feature=0x7f040021;
        public static int ic_check=0x7f04001b;
        public static int ic_settings=0x7f04002c;
        public static int ic_github=0x7f040022;
        public static int ic_about=0x7f040011;
        public static int ic_qq=0x7f04002a;
        /**
         * Background shapes for avatars, buttons, cards and status dots. The btn_hide_bg and
         * btn_show_bg pair gives the two states of a visibility toggle.
         */
        public static int avatar_bg=0x7f040002;
        public static int avatar_round=0x7f040003;
        public static int btn_accent_bg=0x7f040005;
        public static int btn_hide_bg=0x7f040006;
        public static int btn_secondary_bg=0x7f040007;
        public static int btn_show_bg=0x7f040008;
        public static int card_bg=0x7f040009;
        public static int card_bg_about=0x7f04000a;
        public static int card_status_bg=0x7f04000b;
        public static int circle_green=0x7f04000c;
        public static int circle_red=0x7f04000d;
        public static int donate_qrcode=0x7f04000e;
        public static int ic_agreement=0x7f040012;
        public static int ic_books=0x7f040013;
        public static int ic_chevron=0x7f04001c;
        public static int ic_close=0x7f04001d;
        public static int ic_coffee=0x7f04001e;
        public static int ic_disclaimer=0x7f04001f;
        public static int ic_eye_off=0x7f040020;
        public static int ic_heart=0x7f040023;
        public static int ic_launcher_background=0x7f040025;
        public static int ic_launcher_foreground=0x7f040026;
        public static int ic_link=0x7f040027;
        public static int ic_logo_glyph=0x7f040028;
        public static int ic_privacy=0x7f040029;
        public static int ic_send=0x7f04002b;
        public static int ic_status_disabled=0x7f04002d;
        public static int ic_status_enabled=0x7f04002e;
        public static int ic_tools=0x7f04002f;
        public static int ic_update_check=0x7f040030;
        public static int ic_user=0x7f040031;
        /**
         * Backgrounds for the navigation capsule and pill, row press feedback, the sheet card, and
         * the switch thumb and track.
         */
        public static int nav_capsule_bg=0x7f040032;
        public static int nav_pill_bg=0x7f040033;
        public static int row_ripple=0x7f040041;
        public static int sheet_card_bg=0x7f040042;
        public static int switch_thumb=0x7f040043;
        public static int switch_track=0x7f040044;
    }

    /**
     * Dimension resource IDs for the about-screen header height and logo top margin; the values
     * resolve to pixels for the current display density.
     */
    public static final class dimen {
        private dimen() {}
        public static int about_header_height=0x7f030000;
        public static int about_logo_margin_top=0x7f030001;
    }

    /**
     * Font resource ID, loaded as a typeface at run time.
     */
    public static final class font {
        private font() {}
        public static int misans_semibold=0x7f050000;
    }

    /**
     * Launcher icon IDs, square and round.
     */
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher=0x7f090000;
        public static int ic_launcher_round=0x7f090001;
    }

    /**
     * Theme style resource ID.
     */
    public static final class style {
        private style() {}
        public static int AppTheme=0x7f0b0000;
    }

    /**
     * XML resource IDs for configuration files packaged with the app.
     */
    public static final class xml {
        private xml() {}
        public static int file_paths=0x7f0d0000;
        public static int xposed_scope=0x7f0d0001;
    }
}
