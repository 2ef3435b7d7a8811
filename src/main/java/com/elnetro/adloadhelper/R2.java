/*
 * Holds fixed int values grouped into six nested classes: String, Layout, Id, Drawable, Dimen and
 * Bool. Each class has one public static final int per named entry and an empty public
 * constructor, with no methods and no state that changes at run time. Callers read a value by its
 * qualified name, such as R2.Layout.google_adview, and no call order is needed. Within each class
 * the values rise strictly in the order written. The six ranges do not overlap (Bool lowest, then
 * Dimen, Drawable, Id, Layout, String), so any given value belongs to only one class.
 */
package com.elnetro.adloadhelper;

/**
 * R2 declares no constructor, so Java supplies a public no-argument one; being final it cannot be
 * subclassed, and it holds no fields of its own. Every field below is a constant variable under
 * the Java rules. That has two effects. First, javac copies each value into every class that reads
 * it, so changing a number here has no effect on already-compiled callers until they are rebuilt.
 * Second, reading one of these fields does not trigger initialization of the nested class that
 * declares it. Because every value is a plain int, the compiler will not object if a Layout value
 * is passed where a Drawable value is expected; the non-overlapping ranges only mean such a mix-up
 * yields a number from the other class's range.
 */
public final class R2 {
    /**
     * Naming this nested class String hides java.lang.String everywhere inside R2's body. Any
     * declaration added inside R2 that writes a bare String gets R2.String, so text there must be
     * written as java.lang.String in full. A source file that imports R2.String by its single name
     * hides java.lang.String in that file in the same way.
     */
    public static final class String {
        /**
         * The first 31 entries all carry the abc_ prefix and take the consecutive values
         * 2131689473 through 2131689503. As a check, 2131689503 minus 2131689473 plus one is 31,
         * which matches the 31 names, so no value is skipped inside this run.
         */
        public static final int abc_action_bar_home_description = 2131689473;
        public static final int abc_action_bar_home_description_format = 2131689474;
        public static final int abc_action_bar_home_subtitle_description_format = 2131689475;
        public static final int abc_action_bar_up_description = 2131689476;
        public static final int abc_action_menu_overflow_description = 2131689477;
        public static final int abc_action_mode_done = 2131689478;
        public static final int abc_activity_chooser_view_see_all = 2131689479;
        public static final int abc_activitychooserview_choose_application = 2131689480;
        public static final int abc_capital_off = 2131689481;
        public static final int abc_capital_on = 2131689482;
        /**
         * The twelve abc_font_family_ entries sit in the middle of that run, from 2131689483 to
         * 2131689494, each one above the entry before it in name order.
         */
        public static final int abc_font_family_body_1_material = 2131689483;
        public static final int abc_font_family_body_2_material = 2131689484;
        public static final int abc_font_family_button_material = 2131689485;
        public static final int abc_font_family_caption_material = 2131689486;
        public static final int abc_font_family_display_1_material = 2131689487;
        public static final int abc_font_family_display_2_material = 2131689488;
        public static final int abc_font_family_display_3_material = 2131689489;
        public static final int abc_font_family_display_4_material = 2131689490;
        public static final int abc_font_family_headline_material = 2131689491;
        public static final int abc_font_family_menu_material = 2131689492;
        public static final int abc_font_family_subhead_material = 2131689493;
        public static final int abc_font_family_title_material = 2131689494;
        /**
         * The search-related abc_ entries continue the same unbroken sequence: abc_search_hint is
         * 2131689495 and the five abc_searchview_description_ entries fill 2131689496 to
         * 2131689500.
         */
        public static final int abc_search_hint = 2131689495;
        public static final int abc_searchview_description_clear = 2131689496;
        public static final int abc_searchview_description_query = 2131689497;
        public static final int abc_searchview_description_search = 2131689498;
        public static final int abc_searchview_description_submit = 2131689499;
        public static final int abc_searchview_description_voice = 2131689500;
        public static final int abc_shareactionprovider_share_with = 2131689501;
        public static final int abc_shareactionprovider_share_with_application = 2131689502;
        public static final int abc_toolbar_collapse_description = 2131689503;
        /**
         * app_name breaks the run. It sits at 2131689517, which is 14 above the last abc_ value of
         * 2131689503, and no field in this class holds any of the 13 values in between.
         */
        public static final int app_name = 2131689517;
        /**
         * The common_google_play_services_ entries and the three common_ entries after them form
         * one unbroken run from 2131689569 to 2131689586. That gives eighteen values for eighteen
         * names, and the run starts 52 above app_name.
         */
        public static final int common_google_play_services_enable_button = 2131689569;
        public static final int common_google_play_services_enable_text = 2131689570;
        public static final int common_google_play_services_enable_title = 2131689571;
        public static final int common_google_play_services_install_button = 2131689572;
        public static final int common_google_play_services_install_text = 2131689573;
        public static final int common_google_play_services_install_title = 2131689574;
        public static final int common_google_play_services_notification_channel_name = 2131689575;
        public static final int common_google_play_services_notification_ticker = 2131689576;
        public static final int common_google_play_services_unknown_issue = 2131689577;
        public static final int common_google_play_services_unsupported_text = 2131689578;
        public static final int common_google_play_services_update_button = 2131689579;
        public static final int common_google_play_services_update_text = 2131689580;
        public static final int common_google_play_services_update_title = 2131689581;
        public static final int common_google_play_services_updating_text = 2131689582;
        public static final int common_google_play_services_wear_update_text = 2131689583;
        public static final int common_open_on_phone = 2131689584;
        public static final int common_signin_button_text = 2131689585;
        public static final int common_signin_button_text_long = 2131689586;
        /**
         * load is 2131689761 and load_failed_and_reload is 2131689763. No field here holds
         * 2131689762 between them. no_network follows at 2131689773, ten above
         * load_failed_and_reload.
         */
        public static final int load = 2131689761;
        public static final int load_failed_and_reload = 2131689763;
        public static final int no_network = 2131689773;
        /**
         * These seven entries take the consecutive values 2131689840 through 2131689846, so each
         * suffix digit lines up with the value: the entry ending in 1 is 2131689839 plus 1, and
         * the entry ending in 7 is 2131689839 plus 7.
         */
        public static final int s1 = 2131689840;
        public static final int s2 = 2131689841;
        public static final int s3 = 2131689842;
        public static final int s4 = 2131689843;
        public static final int s5 = 2131689844;
        public static final int s6 = 2131689845;
        public static final int s7 = 2131689846;
        /**
         * search_menu_title is 2131689851, five above the last of the seven consecutive entries
         * before it.
         */
        public static final int search_menu_title = 2131689851;
        /**
         * This entry holds the largest value in the class, 2131690966, which is 1115 above
         * search_menu_title. The strictly rising order still holds, so a name sorted between these
         * two would need a value inside that gap to keep the sequence rising.
         */
        public static final int status_bar_notification_info_overflow = 2131690966;

        /**
         * The constructor is empty and every member of this class is static. An instance therefore
         * carries no data, and each value is reached through the class name instead.
         */
        public String() {
        }
    }

    /**
     * Layout values lie between 2131492864 and 2131493091. That range sits above every Id value
     * and below every String value, so no layout value can equal an entry in another class.
     */
    public static final class Layout {
        /**
         * The 27 abc_ layouts run without a gap from 2131492864 to 2131492890, since 2131492890
         * minus 2131492864 plus one is 27.
         */
        public static final int abc_action_bar_title_item = 2131492864;
        public static final int abc_action_bar_up_container = 2131492865;
        public static final int abc_action_bar_view_list_nav_layout = 2131492866;
        public static final int abc_action_menu_item_layout = 2131492867;
        public static final int abc_action_menu_layout = 2131492868;
        public static final int abc_action_mode_bar = 2131492869;
        public static final int abc_action_mode_close_item_material = 2131492870;
        public static final int abc_activity_chooser_view = 2131492871;
        public static final int abc_activity_chooser_view_list_item = 2131492872;
        public static final int abc_alert_dialog_button_bar_material = 2131492873;
        public static final int abc_alert_dialog_material = 2131492874;
        public static final int abc_alert_dialog_title_material = 2131492875;
        public static final int abc_dialog_title_material = 2131492876;
        public static final int abc_expanded_menu_layout = 2131492877;
        public static final int abc_list_menu_item_checkbox = 2131492878;
        public static final int abc_list_menu_item_icon = 2131492879;
        public static final int abc_list_menu_item_layout = 2131492880;
        public static final int abc_list_menu_item_radio = 2131492881;
        public static final int abc_popup_menu_header_item_layout = 2131492882;
        public static final int abc_popup_menu_item_layout = 2131492883;
        public static final int abc_screen_content_include = 2131492884;
        public static final int abc_screen_simple = 2131492885;
        public static final int abc_screen_simple_overlay_action_mode = 2131492886;
        public static final int abc_screen_toolbar = 2131492887;
        public static final int abc_search_dropdown_item_icons_2line = 2131492888;
        public static final int abc_search_view = 2131492889;
        public static final int abc_select_dialog_material = 2131492890;
        /**
         * adcontainer_wrapper at 2131492895 comes after a gap: no field here holds the four values
         * 2131492891 to 2131492894. The two animate_ entries after it take 2131492897 and
         * 2131492898, which leaves 2131492896 also without a field.
         */
        public static final int adcontainer_wrapper = 2131492895;
        public static final int animate_before_ad_load_success = 2131492897;
        public static final int animate_to_loading = 2131492898;
        /**
         * google_adview jumps to 2131493015, which is 117 above animate_to_loading at 2131492898.
         */
        public static final int google_adview = 2131493015;
        /**
         * The thirteen kb_ layouts are consecutive, from 2131493018 to 2131493030. They start
         * three above google_adview, so 2131493016 and 2131493017 belong to no field in this
         * class.
         */
        public static final int kb_ad_view_in_main_middle_layout = 2131493018;
        public static final int kb_banner_adview_in_main_top_layout = 2131493019;
        public static final int kb_big_adview_in_main_top_and_bottom_layout = 2131493020;
        public static final int kb_big_adview_in_theme_customize_layout_2 = 2131493021;
        public static final int kb_big_adview_pop_layout = 2131493022;
        public static final int kb_bigadview_in_lockscreen_yellow_index_layout = 2131493023;
        public static final int kb_bigadview_in_theme_customize_layout = 2131493024;
        public static final int kb_bigadview_theme_ad_in_settingindex = 2131493025;
        public static final int kb_body_layout_1 = 2131493026;
        public static final int kb_panel_adview_type_layout = 2131493027;
        public static final int kb_theme_bottom_banner_adview_type_layout = 2131493028;
        public static final int kb_theme_bottom_big_adview_type_layout = 2131493029;
        public static final int kb_transparent_banner_adview_type_layout = 2131493030;
        /**
         * The fifteen notification_ layouts form another unbroken run, from 2131493043 to
         * 2131493057, since 2131493057 minus 2131493043 plus one is 15.
         */
        public static final int notification_action = 2131493043;
        public static final int notification_action_tombstone = 2131493044;
        public static final int notification_media_action = 2131493045;
        public static final int notification_media_cancel_action = 2131493046;
        public static final int notification_template_big_media = 2131493047;
        public static final int notification_template_big_media_custom = 2131493048;
        public static final int notification_template_big_media_narrow = 2131493049;
        public static final int notification_template_big_media_narrow_custom = 2131493050;
        public static final int notification_template_custom_big = 2131493051;
        public static final int notification_template_icon_group = 2131493052;
        public static final int notification_template_lines_media = 2131493053;
        public static final int notification_template_media = 2131493054;
        public static final int notification_template_media_custom = 2131493055;
        public static final int notification_template_part_chronometer = 2131493056;
        public static final int notification_template_part_time = 2131493057;
        /**
         * The three select_dialog_ layouts take 2131493072 to 2131493074.
         * support_simple_spinner_dropdown_item and tooltip then close the class at 2131493090 and
         * 2131493091, and tooltip holds the largest Layout value.
         */
        public static final int select_dialog_item_material = 2131493072;
        public static final int select_dialog_multichoice_material = 2131493073;
        public static final int select_dialog_singlechoice_material = 2131493074;
        public static final int support_simple_spinner_dropdown_item = 2131493090;
        public static final int tooltip = 2131493091;

        /**
         * Like the other nested classes, this one is static and final with an empty public
         * constructor. Making an instance gives nothing beyond what the class name already
         * reaches.
         */
        public Layout() {
        }
    }

    /**
     * Id values run from action0 at 2131361847 to wrap_content at 2131362730, strictly rising in
     * the order written, so no two fields share a value. Because they are constant variables and
     * all distinct, any set of them can serve as case labels in one switch statement without a
     * duplicate-label compile error.
     */
    public static final class Id {
        public static final int action0 = 2131361847;
        /**
         * action_bar through actions are eighteen consecutive values, from 2131361858 to
         * 2131361875. action0 sits eleven below that run.
         */
        public static final int action_bar = 2131361858;
        public static final int action_bar_activity_content = 2131361859;
        public static final int action_bar_container = 2131361860;
        public static final int action_bar_root = 2131361861;
        public static final int action_bar_spinner = 2131361862;
        public static final int action_bar_subtitle = 2131361863;
        public static final int action_bar_title = 2131361864;
        public static final int action_container = 2131361865;
        public static final int action_context_bar = 2131361866;
        public static final int action_divider = 2131361867;
        public static final int action_image = 2131361868;
        public static final int action_menu_divider = 2131361869;
        public static final int action_menu_presenter = 2131361870;
        public static final int action_mode_bar = 2131361871;
        public static final int action_mode_bar_stub = 2131361872;
        public static final int action_mode_close_button = 2131361873;
        public static final int action_text = 2131361874;
        public static final int actions = 2131361875;
        public static final int activity_chooser_view_content = 2131361881;
        /**
         * adView is listed before ad_adview_body because an uppercase V (character 86) sorts
         * before an underscore (character 95). Its value, 2131361882, is also one below
         * ad_adview_body, so values and name order still agree here.
         */
        public static final int adView = 2131361882;
        /**
         * The eight ad_adview_ entries are consecutive, from 2131361883 to 2131361890.
         * ad_close_layout then skips to 2131361892, so 2131361891 belongs to no field here.
         */
        public static final int ad_adview_body = 2131361883;
        public static final int ad_adview_btn = 2131361884;
        public static final int ad_adview_click_area = 2131361885;
        public static final int ad_adview_icon_index = 2131361886;
        public static final int ad_adview_image = 2131361887;
        public static final int ad_adview_mediaview = 2131361888;
        public static final int ad_adview_subtitle = 2131361889;
        public static final int ad_adview_title = 2131361890;
        public static final int ad_close_layout = 2131361892;
        /**
         * ad_little_icon_content through ad_wait_animate take 2131361896 to 2131361899 in a row.
         * The values 2131361893 to 2131361895 between ad_close_layout and this group are held by
         * no field in this class.
         */
        public static final int ad_little_icon_content = 2131361896;
        public static final int ad_mediaview_content = 2131361897;
        public static final int ad_view_btn = 2131361898;
        public static final int ad_wait_animate = 2131361899;
        public static final int add = 2131361901;
        public static final int adjust_height = 2131361903;
        public static final int adjust_width = 2131361904;
        public static final int alertTitle = 2131361908;
        public static final int animate_for_ad_load_failed = 2131361922;
        public static final int async = 2131361939;
        public static final int auto = 2131361940;
        public static final int big_ad_view_pop = 2131361955;
        public static final int blocking = 2131361956;
        public static final int button = 2131361972;
        public static final int buttonPanel = 2131361973;
        public static final int cancel_action = 2131361979;
        public static final int center = 2131361993;
        public static final int checkbox = 2131361999;
        public static final int chronometer = 2131362003;
        public static final int contentPanel = 2131362020;
        public static final int custom = 2131362026;
        public static final int customPanel = 2131362027;
        public static final int dark = 2131362040;
        public static final int decor_content_parent = 2131362041;
        public static final int default_activity_button = 2131362043;
        public static final int edit_query = 2131362070;
        public static final int email = 2131362071;
        public static final int end_padder = 2131362099;
        public static final int expand_activities_button = 2131362103;
        public static final int expanded_menu = 2131362104;
        /**
         * fl_ad_temp is 2131362121 and rl_ad_temp further down is 2131362519. Despite their
         * similar names, the two are far apart because values follow the full name order rather
         * than the shared suffix.
         */
        public static final int fl_ad_temp = 2131362121;
        public static final int forever = 2131362142;
        public static final int foto_adview_title = 2131362146;
        public static final int foto_iv_load = 2131362163;
        public static final int framelayout = 2131362213;
        public static final int home = 2131362253;
        public static final int icon = 2131362257;
        public static final int icon_group = 2131362258;
        public static final int icon_only = 2131362259;
        public static final int image = 2131362266;
        public static final int info = 2131362289;
        public static final int italic = 2131362296;
        public static final int item_touch_helper_previous_elevation = 2131362298;
        /**
         * The five iv_ad_xing_ entries are consecutive, so iv_ad_xing_n equals 2131362300 plus n.
         * For example, iv_ad_xing_3 is 2131362300 plus 3, which is 2131362303, exactly the value
         * written.
         */
        public static final int iv_ad_xing_1 = 2131362301;
        public static final int iv_ad_xing_2 = 2131362302;
        public static final int iv_ad_xing_3 = 2131362303;
        public static final int iv_ad_xing_4 = 2131362304;
        public static final int iv_ad_xing_5 = 2131362305;
        /**
         * The nine kb_theme_bottom_ad_ and kb_theme_icon_frame entries run without a gap from
         * 2131362326 to 2131362334, since 2131362334 minus 2131362326 plus one is 9.
         */
        public static final int kb_theme_bottom_ad_adview_area = 2131362326;
        public static final int kb_theme_bottom_ad_adview_body = 2131362327;
        public static final int kb_theme_bottom_ad_adview_footer = 2131362328;
        public static final int kb_theme_bottom_ad_adview_head = 2131362329;
        public static final int kb_theme_bottom_ad_adview_head_title_body = 2131362330;
        public static final int kb_theme_bottom_ad_adview_head_title_lefttop_icon = 2131362331;
        public static final int kb_theme_bottom_ad_adview_title_head = 2131362332;
        public static final int kb_theme_bottom_ad_adview_title_righttop_icon = 2131362333;
        public static final int kb_theme_icon_frame = 2131362334;
        public static final int left_frame = 2131362357;
        public static final int light = 2131362358;
        public static final int line1 = 2131362359;
        public static final int line3 = 2131362360;
        public static final int listMode = 2131362362;
        public static final int list_item = 2131362363;
        public static final int ll_ad_rate = 2131362365;
        public static final int load_fail = 2131362387;
        public static final int media_actions = 2131362401;
        public static final int message = 2131362402;
        public static final int multiply = 2131362410;
        public static final int none = 2131362426;
        public static final int normal = 2131362427;
        public static final int notification_background = 2131362428;
        public static final int notification_main_column = 2131362429;
        public static final int notification_main_column_container = 2131362430;
        public static final int parentPanel = 2131362439;
        public static final int progress_circular = 2131362459;
        public static final int progress_horizontal = 2131362460;
        public static final int progressbar = 2131362461;
        public static final int progressbar_temp = 2131362462;
        public static final int radio = 2131362464;
        public static final int right_icon = 2131362517;
        public static final int right_side = 2131362518;
        public static final int rl_ad_temp = 2131362519;
        public static final int rl_root_view = 2131362521;
        public static final int rootview = 2131362527;
        public static final int screen = 2131362534;
        public static final int scrollIndicatorDown = 2131362536;
        public static final int scrollIndicatorUp = 2131362537;
        public static final int scrollView = 2131362538;
        /**
         * The ten search_ ids are one unbroken run, from 2131362547 to 2131362556.
         */
        public static final int search_badge = 2131362547;
        public static final int search_bar = 2131362548;
        public static final int search_button = 2131362549;
        public static final int search_close_btn = 2131362550;
        public static final int search_edit_frame = 2131362551;
        public static final int search_go_btn = 2131362552;
        public static final int search_mag_icon = 2131362553;
        public static final int search_plate = 2131362554;
        public static final int search_src_text = 2131362555;
        public static final int search_voice_btn = 2131362556;
        public static final int select_dialog_listview = 2131362564;
        public static final int shortcut = 2131362590;
        public static final int spacer = 2131362605;
        public static final int split_action_bar = 2131362606;
        public static final int src_atop = 2131362607;
        public static final int src_in = 2131362608;
        public static final int src_over = 2131362609;
        public static final int standard = 2131362610;
        public static final int status_bar_latest_event_content = 2131362612;
        public static final int submenuarrow = 2131362615;
        public static final int submit_area = 2131362616;
        public static final int tabMode = 2131362623;
        public static final int text = 2131362627;
        public static final int text2 = 2131362628;
        public static final int textSpacerNoButtons = 2131362630;
        public static final int textSpacerNoTitle = 2131362631;
        public static final int time = 2131362645;
        public static final int title = 2131362646;
        public static final int titleDividerNoCustom = 2131362647;
        public static final int title_template = 2131362648;
        public static final int toolbar = 2131362649;
        public static final int topPanel = 2131362651;
        /**
         * txt_error and txt_loading are adjacent, at 2131362700 and 2131362701, so neither value
         * can be confused with the other during a switch or comparison.
         */
        public static final int txt_error = 2131362700;
        public static final int txt_loading = 2131362701;
        public static final int uniform = 2131362702;
        public static final int up = 2131362704;
        public static final int url = 2131362705;
        public static final int wide = 2131362725;
        /**
         * wrap_content holds the largest Id value, 2131362730. That is still below the smallest
         * Layout value of 2131492864, which keeps the two ranges apart.
         */
        public static final int wrap_content = 2131362730;

        /**
         * The empty public constructor matches the other nested classes; no instance state exists
         * because every field is static.
         */
        public Id() {
        }
    }

    /**
     * Drawable spans the widest range of the six classes, from 2131230726 to 2131239859, a spread
     * of 9133. The class still contains far fewer fields than that, so most values inside the
     * range belong to none of them.
     */
    public static final class Drawable {
        /**
         * The abc_ drawables form one unbroken run of 83 values, from 2131230726 to 2131230808,
         * since 2131230808 minus 2131230726 plus one is 83.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * ad_choice through ads_background are ten consecutive values, from 2131230815 to
         * 2131230824. The run starts seven above abc_vector_test.
         */
        public static final int ad_choice = 2131230815;
        public static final int ad_close = 2131230816;
        public static final int ad_global_close = 2131230817;
        public static final int ad_pay_close = 2131230818;
        public static final int ad_pay_top_bg = 2131230819;
        public static final int ad_pay_vip_icon = 2131230820;
        /**
         * The three ad_xing_ entries take 2131230821 to 2131230823, so ad_xing_n equals 2131230820
         * plus n. For example, ad_xing_2 is 2131230822.
         */
        public static final int ad_xing_1 = 2131230821;
        public static final int ad_xing_2 = 2131230822;
        public static final int ad_xing_3 = 2131230823;
        public static final int ads_background = 2131230824;
        /**
         * btn_adview_down and btn_adview_down2 are adjacent at 2131230857 and 2131230858, 33 above
         * ads_background.
         */
        public static final int btn_adview_down = 2131230857;
        public static final int btn_adview_down2 = 2131230858;
        /**
         * common_full_open_on_phone is 2131231756. The eighteen common_google_signin_btn_ entries
         * follow directly, from 2131231757 to 2131231774.
         */
        public static final int common_full_open_on_phone = 2131231756;
        public static final int common_google_signin_btn_icon_dark = 2131231757;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231758;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231759;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231760;
        public static final int common_google_signin_btn_icon_disabled = 2131231761;
        public static final int common_google_signin_btn_icon_light = 2131231762;
        public static final int common_google_signin_btn_icon_light_focused = 2131231763;
        public static final int common_google_signin_btn_icon_light_normal = 2131231764;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231765;
        public static final int common_google_signin_btn_text_dark = 2131231766;
        public static final int common_google_signin_btn_text_dark_focused = 2131231767;
        public static final int common_google_signin_btn_text_dark_normal = 2131231768;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231769;
        public static final int common_google_signin_btn_text_disabled = 2131231770;
        public static final int common_google_signin_btn_text_light = 2131231771;
        public static final int common_google_signin_btn_text_light_focused = 2131231772;
        public static final int common_google_signin_btn_text_light_normal = 2131231773;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231774;
        /**
         * The foto_ad_ entries run from 2131233184 to 2131233192 without a gap, nine values for
         * nine names. foto_ad_icon_frame_bg then skips to 2131233194, so 2131233193 belongs to no
         * field here.
         */
        public static final int foto_ad_background = 2131233184;
        public static final int foto_ad_btn_bg_yellow = 2131233185;
        public static final int foto_ad_btn_frame_bg = 2131233186;
        public static final int foto_ad_btn_frame_bg_transparent = 2131233187;
        public static final int foto_ad_btn_frame_yellow_transparent_bg = 2131233188;
        public static final int foto_ad_btn_green = 2131233189;
        public static final int foto_ad_choice = 2131233190;
        public static final int foto_ad_choice_left = 2131233191;
        public static final int foto_ad_choice_small = 2131233192;
        public static final int foto_ad_icon_frame_bg = 2131233194;
        public static final int foto_ad_pay_btn = 2131233195;
        public static final int foto_ads_background = 2131233196;
        public static final int foto_facebook_ad_icon = 2131233526;
        public static final int foto_gift_view_load_failed = 2131233696;
        public static final int foto_theme_adview_bg = 2131234802;
        /**
         * The two googleg_ entries are adjacent, at 2131234943 and 2131234944.
         */
        public static final int googleg_disabled_color_18 = 2131234943;
        public static final int googleg_standard_color_18 = 2131234944;
        public static final int load_failed = 2131237784;
        /**
         * The twelve notification and notify_ drawables are consecutive, from 2131237808 to
         * 2131237819. They begin 24 above load_failed at 2131237784.
         */
        public static final int notification_action_background = 2131237808;
        public static final int notification_bg = 2131237809;
        public static final int notification_bg_low = 2131237810;
        public static final int notification_bg_low_normal = 2131237811;
        public static final int notification_bg_low_pressed = 2131237812;
        public static final int notification_bg_normal = 2131237813;
        public static final int notification_bg_normal_pressed = 2131237814;
        public static final int notification_icon_background = 2131237815;
        public static final int notification_template_icon_bg = 2131237816;
        public static final int notification_template_icon_low_bg = 2131237817;
        public static final int notification_tile_bg = 2131237818;
        public static final int notify_panel_notification_icon_bg = 2131237819;
        /**
         * The two tooltip_frame_ entries hold the largest Drawable values, 2131239858 and
         * 2131239859. That is still below the smallest Id value of 2131361847.
         */
        public static final int tooltip_frame_dark = 2131239858;
        public static final int tooltip_frame_light = 2131239859;

        /**
         * The constructor does nothing; all data here is reached statically by qualified name.
         */
        public Drawable() {
        }
    }

    /**
     * Dimen values lie between 2131165184 and 2131165536. This range is above every Bool value and
     * below every Drawable value.
     */
    public static final class Dimen {
        /**
         * The 74 abc_ entries are consecutive, from 2131165184 to 2131165257, since 2131165257
         * minus 2131165184 plus one is 74.
         */
        public static final int abc_action_bar_content_inset_material = 2131165184;
        public static final int abc_action_bar_content_inset_with_nav = 2131165185;
        public static final int abc_action_bar_default_height_material = 2131165186;
        public static final int abc_action_bar_default_padding_end_material = 2131165187;
        public static final int abc_action_bar_default_padding_start_material = 2131165188;
        public static final int abc_action_bar_elevation_material = 2131165189;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165191;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165192;
        public static final int abc_action_bar_progress_bar_size = 2131165193;
        public static final int abc_action_bar_stacked_max_height = 2131165194;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
        public static final int abc_action_button_min_height_material = 2131165198;
        public static final int abc_action_button_min_width_material = 2131165199;
        public static final int abc_action_button_min_width_overflow_material = 2131165200;
        public static final int abc_alert_dialog_button_bar_height = 2131165201;
        public static final int abc_button_inset_horizontal_material = 2131165202;
        public static final int abc_button_inset_vertical_material = 2131165203;
        public static final int abc_button_padding_horizontal_material = 2131165204;
        public static final int abc_button_padding_vertical_material = 2131165205;
        public static final int abc_cascading_menus_min_smallest_width = 2131165206;
        public static final int abc_config_prefDialogWidth = 2131165207;
        public static final int abc_control_corner_material = 2131165208;
        public static final int abc_control_inset_material = 2131165209;
        public static final int abc_control_padding_material = 2131165210;
        public static final int abc_dialog_fixed_height_major = 2131165211;
        public static final int abc_dialog_fixed_height_minor = 2131165212;
        public static final int abc_dialog_fixed_width_major = 2131165213;
        public static final int abc_dialog_fixed_width_minor = 2131165214;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165215;
        public static final int abc_dialog_list_padding_top_no_title = 2131165216;
        public static final int abc_dialog_min_width_major = 2131165217;
        public static final int abc_dialog_min_width_minor = 2131165218;
        public static final int abc_dialog_padding_material = 2131165219;
        public static final int abc_dialog_padding_top_material = 2131165220;
        public static final int abc_dialog_title_divider_material = 2131165221;
        public static final int abc_disabled_alpha_material_dark = 2131165222;
        public static final int abc_disabled_alpha_material_light = 2131165223;
        public static final int abc_dropdownitem_icon_width = 2131165224;
        public static final int abc_dropdownitem_text_padding_left = 2131165225;
        public static final int abc_dropdownitem_text_padding_right = 2131165226;
        public static final int abc_edit_text_inset_bottom_material = 2131165227;
        public static final int abc_edit_text_inset_horizontal_material = 2131165228;
        public static final int abc_edit_text_inset_top_material = 2131165229;
        public static final int abc_floating_window_z = 2131165230;
        public static final int abc_list_item_padding_horizontal_material = 2131165231;
        public static final int abc_panel_menu_list_width = 2131165232;
        public static final int abc_progress_bar_height_material = 2131165233;
        public static final int abc_search_view_preferred_height = 2131165234;
        public static final int abc_search_view_preferred_width = 2131165235;
        public static final int abc_seekbar_track_background_height_material = 2131165236;
        public static final int abc_seekbar_track_progress_height_material = 2131165237;
        public static final int abc_select_dialog_padding_start_material = 2131165238;
        public static final int abc_switch_padding = 2131165239;
        public static final int abc_text_size_body_1_material = 2131165240;
        public static final int abc_text_size_body_2_material = 2131165241;
        public static final int abc_text_size_button_material = 2131165242;
        public static final int abc_text_size_caption_material = 2131165243;
        public static final int abc_text_size_display_1_material = 2131165244;
        public static final int abc_text_size_display_2_material = 2131165245;
        public static final int abc_text_size_display_3_material = 2131165246;
        public static final int abc_text_size_display_4_material = 2131165247;
        public static final int abc_text_size_headline_material = 2131165248;
        public static final int abc_text_size_large_material = 2131165249;
        public static final int abc_text_size_medium_material = 2131165250;
        public static final int abc_text_size_menu_header_material = 2131165251;
        public static final int abc_text_size_menu_material = 2131165252;
        public static final int abc_text_size_small_material = 2131165253;
        public static final int abc_text_size_subhead_material = 2131165254;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165255;
        public static final int abc_text_size_title_material = 2131165256;
        public static final int abc_text_size_title_material_toolbar = 2131165257;
        /**
         * The ad_, admob_ and banner_ entries are seventeen consecutive values, from 2131165270 to
         * 2131165286. They leave the twelve values 2131165258 to 2131165269 without a field in
         * this class.
         */
        public static final int ad_btn_height_bottom = 2131165270;
        public static final int ad_close_padding = 2131165271;
        public static final int ad_close_size = 2131165272;
        public static final int ad_common_imageview_hight = 2131165273;
        public static final int ad_container_height = 2131165274;
        public static final int ad_flag_height = 2131165275;
        public static final int ad_flag_width = 2131165276;
        public static final int ad_hight_in_pop_container = 2131165277;
        public static final int ad_image_height_large = 2131165278;
        public static final int ad_image_height_little = 2131165279;
        public static final int ad_top_linearlayout_height = 2131165280;
        public static final int ad_view_marge = 2131165281;
        public static final int admob_banner_width = 2131165282;
        public static final int admob_height = 2131165283;
        public static final int admob_width = 2131165284;
        public static final int banner_layout_container_height = 2131165285;
        public static final int banner_layout_height = 2131165286;
        /**
         * The five compat_ entries run from 2131165312 to 2131165316 without a gap.
         */
        public static final int compat_button_inset_horizontal_material = 2131165312;
        public static final int compat_button_inset_vertical_material = 2131165313;
        public static final int compat_button_padding_horizontal_material = 2131165314;
        public static final int compat_button_padding_vertical_material = 2131165315;
        public static final int compat_control_corner_material = 2131165316;
        /**
         * custom_ads_height stands alone at 2131165359, with no neighbour one above or below it in
         * this class.
         */
        public static final int custom_ads_height = 2131165359;
        public static final int disabled_alpha_material_dark = 2131165398;
        public static final int disabled_alpha_material_light = 2131165399;
        public static final int fastscroll_default_thickness = 2131165406;
        public static final int fastscroll_margin = 2131165407;
        public static final int fastscroll_minimum_range = 2131165408;
        public static final int highlight_alpha_material_colored = 2131165436;
        public static final int highlight_alpha_material_dark = 2131165437;
        public static final int highlight_alpha_material_light = 2131165438;
        public static final int hint_alpha_material_dark = 2131165439;
        public static final int hint_alpha_material_light = 2131165440;
        public static final int hint_pressed_alpha_material_dark = 2131165441;
        public static final int hint_pressed_alpha_material_light = 2131165442;
        /**
         * The three item_touch_helper_ entries are adjacent, from 2131165444 to 2131165446.
         */
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165444;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165445;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165446;
        /**
         * The fifteen notification_ entries run without a gap from 2131165466 to 2131165480.
         */
        public static final int notification_action_icon_size = 2131165466;
        public static final int notification_action_text_size = 2131165467;
        public static final int notification_big_circle_margin = 2131165468;
        public static final int notification_content_margin_start = 2131165469;
        public static final int notification_large_icon_height = 2131165470;
        public static final int notification_large_icon_width = 2131165471;
        public static final int notification_main_column_padding_top = 2131165472;
        public static final int notification_media_narrow_margin = 2131165473;
        public static final int notification_right_icon_size = 2131165474;
        public static final int notification_right_side_padding_top = 2131165475;
        public static final int notification_small_icon_background_padding = 2131165476;
        public static final int notification_small_icon_size_as_large = 2131165477;
        public static final int notification_subtext_size = 2131165478;
        public static final int notification_top_pad = 2131165479;
        public static final int notification_top_pad_large_text = 2131165480;
        public static final int side_size = 2131165523;
        /**
         * The eight tooltip_ entries close the class as one unbroken run, from 2131165529 to
         * 2131165536. 2131165536 is the largest Dimen value.
         */
        public static final int tooltip_corner_radius = 2131165529;
        public static final int tooltip_horizontal_padding = 2131165530;
        public static final int tooltip_margin = 2131165531;
        public static final int tooltip_precise_anchor_extra_offset = 2131165532;
        public static final int tooltip_precise_anchor_threshold = 2131165533;
        public static final int tooltip_vertical_padding = 2131165534;
        public static final int tooltip_y_offset_non_touch = 2131165535;
        public static final int tooltip_y_offset_touch = 2131165536;

        /**
         * The empty public constructor adds nothing, because every field in this class is static.
         */
        public Dimen() {
        }
    }

    /**
     * Bool has the lowest range of the six classes, from 2131034112 to 2131034136. It therefore
     * shares no value with Dimen or any other class.
     */
    public static final class Bool {
        /**
         * The five abc_ entries are consecutive, from 2131034112 to 2131034116.
         */
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int abc_allow_stacked_button_bar = 2131034113;
        public static final int abc_config_actionMenuItemAllCaps = 2131034114;
        public static final int abc_config_closeDialogWhenTouchOutside = 2131034115;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034116;
        /**
         * is_tablet is 2131034136, which is 20 above the last abc_ value. No field here holds any
         * of the 19 values in between.
         */
        public static final int is_tablet = 2131034136;

        /**
         * The constructor is empty like the others, and each value in this class is read through
         * the class name.
         */
        public Bool() {
        }
    }
}
