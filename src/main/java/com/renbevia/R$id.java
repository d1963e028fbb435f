/*
 * Maps fixed names to int identifiers through one holder of static final constants, with no
 * methods, no mutable state and no required call order. Callers read a value by name, for example
 * R$id.confirm, and compare it or pass it on; nothing here checks how it is used. The values rise
 * strictly from 2131296257 to 2131296968 in declaration order, so no two names share a value. That
 * declaration order follows the character codes of the names. Each field is a compile-time
 * constant, so other classes get the literal number compiled in rather than reading this class at
 * run time.
 */
package com.renbevia;

/**
 * Final and holding only static members, so there is no instance state to share and no subclass
 * can add constants under this type. The dollar sign is an ordinary identifier character here, so
 * R$id is the full name callers must write.
 */
public final class R$id {
    /**
     * The private no-argument constructor is the only constructor, so no other class can create an
     * instance and every use goes through the static fields. Removing it would let Java supply a
     * public default constructor.
     */
    private R$id() {}
    /**
     * Each initializer is a literal, which makes every field a constant variable under Java rules:
     * a reference such as R$id.BOLD is replaced with 2131296257 in the calling class when that
     * class is compiled. A changed number here reaches other classes only after they are
     * recompiled. Old compiled classes left beside a changed value keep using the old number.
     */
    public static final int BOLD = 2131296257;
    public static final int BOLD_ITALIC = 2131296258;
    /**
     * Values are not contiguous: 2131296259 through 2131296262 fall between BOLD_ITALIC and
     * ITALIC, and no constant in this class holds them. A new constant can take any unused int.
     * Reusing a value already present, such as 2131296263, would make two names compare equal and
     * would turn a switch listing both into a duplicate-label compile error.
     */
    public static final int ITALIC = 2131296263;
    public static final int LEFT_BOTTOM = 2131296265;
    public static final int LEFT_TOP = 2131296266;
    public static final int NORMAL = 2131296268;
    public static final int RIGHT_BOTTOM = 2131296271;
    public static final int RIGHT_TOP = 2131296272;
    /**
     * Uppercase names come first because their first characters have lower character codes: the
     * 'R' of RIGHT_TOP is 82 and the 'a' of act_exit is 97. So RIGHT_TOP at 2131296272 is followed
     * by act_exit at 2131296313, and the ascending run continues through the lowercase names.
     */
    public static final int act_exit = 2131296313;
    public static final int act_pay = 2131296314;
    public static final int avi = 2131296354;
    public static final int back_date_v = 2131296355;
    public static final int back_time_v = 2131296356;
    public static final int bg_start = 2131296363;
    public static final int bottom = 2131296365;
    public static final int bottom_chal_id_v = 2131296367;
    public static final int bottom_chal_name_v = 2131296368;
    public static final int bottom_group_v = 2131296369;
    public static final int bottom_preview_next_body_v = 2131296370;
    public static final int bottom_preview_next_head_v = 2131296371;
    public static final int bottom_preview_now_body_v = 2131296372;
    public static final int bottom_preview_now_head_v = 2131296373;
    public static final int bottom_speed_v = 2131296374;
    public static final int buffer_speed = 2131296379;
    public static final int buffer_tips = 2131296380;
    /**
     * Every field is a constant int and every value is distinct, so these names can serve directly
     * as case labels in a switch over an int. For example, case R$id.cancel and case R$id.confirm
     * can sit side by side, 2131296383 and 2131296413, without a duplicate-label error.
     */
    public static final int cancel = 2131296383;
    public static final int card_id_input = 2131296384;
    public static final int card_input_cancel = 2131296385;
    public static final int card_input_submit = 2131296386;
    public static final int card_layout_title = 2131296387;
    public static final int card_ps_input = 2131296388;
    public static final int chal_list = 2131296394;
    public static final int chalitem = 2131296395;
    public static final int chalitem_order = 2131296396;
    public static final int change_id_input = 2131296397;
    public static final int change_ps_cancel = 2131296398;
    public static final int change_ps_input = 2131296399;
    public static final int change_ps_submit = 2131296400;
    public static final int change_ps_title = 2131296401;
    /**
     * channelImg, channelLayout and channelName have capitals inside them, and capitals have lower
     * codes than lowercase letters. They still follow change_ps_title because comparison stops at
     * the first differing character, 'g' in change against 'n' in channel.
     */
    public static final int channelImg = 2131296402;
    public static final int channelLayout = 2131296403;
    public static final int channelName = 2131296404;
    public static final int channel_ts = 2131296405;
    public static final int check_update = 2131296406;
    public static final int confirm = 2131296413;
    public static final int confirm_password_edit_v = 2131296414;
    public static final int confirm_password_root_v = 2131296415;
    public static final int confirm_password_title_v = 2131296416;
    public static final int container = 2131296418;
    public static final int cr_live = 2131296423;
    public static final int cr_vod = 2131296424;
    /**
     * The singular detail_ names, 2131296435 to 2131296441, are separate constants from the
     * details_ names that start at 2131296442. All detail_ entries come first because '_' (95) has
     * a lower code than 's' (115) at the first differing character.
     */
    public static final int detail_load_root_v = 2131296435;
    public static final int detail_load_speed_v = 2131296436;
    public static final int detail_op_v = 2131296437;
    public static final int detail_page_content_root_v = 2131296438;
    public static final int detail_page_play_root_v = 2131296439;
    public static final int detail_play_tips_v = 2131296440;
    public static final int detail_video_ctrl_root_v = 2131296441;
    public static final int details_content = 2131296442;
    public static final int details_dy = 2131296443;
    public static final int details_list_down = 2131296444;
    public static final int details_list_root_down_v = 2131296445;
    public static final int details_list_root_up_v = 2131296446;
    public static final int details_list_up = 2131296447;
    public static final int details_main_title = 2131296448;
    public static final int details_op_16_9 = 2131296449;
    public static final int details_op_4_3 = 2131296450;
    public static final int details_op_fav = 2131296451;
    public static final int details_op_fulls = 2131296452;
    public static final int details_op_juji = 2131296453;
    public static final int details_op_play = 2131296454;
    public static final int details_op_root = 2131296455;
    public static final int details_overview = 2131296456;
    public static final int details_overview_text = 2131296457;
    public static final int details_root_v = 2131296458;
    public static final int details_rv_root = 2131296459;
    public static final int details_small_img = 2131296460;
    public static final int details_yy = 2131296461;
    public static final int download_update_cancel = 2131296469;
    public static final int download_update_install = 2131296470;
    public static final int download_update_tips = 2131296471;
    public static final int download_view = 2131296472;
    public static final int editLiveFav = 2131296485;
    public static final int emptyChannel = 2131296487;
    public static final int emptyType = 2131296488;
    public static final int epgImg = 2131296490;
    public static final int epgitem = 2131296491;
    public static final int fav_history_btn_v = 2131296512;
    /**
     * fav_history_btn_v1 is a separate constant from fav_history_btn_v, not an index into it. Its
     * value is one higher, 2131296513 against 2131296512, so code must name each one explicitly.
     */
    public static final int fav_history_btn_v1 = 2131296513;
    public static final int fav_history_content_kind_v = 2131296514;
    public static final int fav_history_content_list = 2131296515;
    public static final int fav_history_content_page_v = 2131296516;
    public static final int fav_history_content_root = 2131296517;
    public static final int fav_history_kind_l_list = 2131296518;
    public static final int fav_history_kind_l_root = 2131296519;
    public static final int fav_history_kind_r_list = 2131296520;
    public static final int fav_history_kind_r_root = 2131296521;
    public static final int fav_history_tips_v = 2131296522;
    public static final int fav_v = 2131296523;
    public static final int filter_btn_v = 2131296525;
    public static final int form_feed = 2131296533;
    public static final int frameLayout = 2131296535;
    public static final int guideline_left = 2131296544;
    public static final int guideline_right = 2131296545;
    public static final int home_ad_root_v = 2131296548;
    public static final int home_date_v = 2131296549;
    public static final int home_ex_layout_play_acceleration_status_v = 2131296550;
    public static final int home_ex_layout_play_acceleration_text_v = 2131296551;
    public static final int home_ex_layout_play_acceleration_v = 2131296552;
    public static final int home_fav_v = 2131296553;
    public static final int home_his_v = 2131296554;
    public static final int home_hot_rv = 2131296555;
    public static final int home_lang_btn_v = 2131296556;
    public static final int home_live_v = 2131296557;
    /**
     * Each of the five home_movies groups (home_movies and home_movies1 through home_movies4)
     * declares img, root and text names with consecutive values, for example 2131296558,
     * 2131296559 and 2131296560 for home_movies1. Code that got one of these from another by
     * adding 1 would depend on this exact ordering rather than on the names.
     */
    public static final int home_movies1_img_v = 2131296558;
    public static final int home_movies1_root_v = 2131296559;
    public static final int home_movies1_text_v = 2131296560;
    public static final int home_movies2_img_v = 2131296561;
    public static final int home_movies2_root_v = 2131296562;
    public static final int home_movies2_text_v = 2131296563;
    public static final int home_movies3_img_v = 2131296564;
    public static final int home_movies3_root_v = 2131296565;
    public static final int home_movies3_text_v = 2131296566;
    public static final int home_movies4_img_v = 2131296567;
    public static final int home_movies4_root_v = 2131296568;
    public static final int home_movies4_text_v = 2131296569;
    public static final int home_movies_img_v = 2131296570;
    public static final int home_movies_root_v = 2131296571;
    public static final int home_movies_text_v = 2131296572;
    public static final int home_net_img_v = 2131296573;
    public static final int home_playback_v = 2131296574;
    public static final int home_search = 2131296575;
    public static final int home_time_v = 2131296576;
    public static final int home_top_item_text_v = 2131296577;
    public static final int home_top_rv = 2131296578;
    public static final int home_vod_v = 2131296579;
    public static final int hot_home_page_v = 2131296582;
    public static final int imgLine1 = 2131296589;
    public static final int imgLine2 = 2131296590;
    public static final int imgLine3 = 2131296591;
    public static final int imgPlayTag = 2131296592;
    public static final int input_id = 2131296596;
    public static final int input_password_edit_v = 2131296597;
    public static final int input_password_root_v = 2131296598;
    public static final int input_password_title_v = 2131296599;
    public static final int js_window_list_down = 2131296603;
    public static final int js_window_list_up = 2131296604;
    public static final int js_window_root_down_v = 2131296605;
    public static final int js_window_root_up_v = 2131296606;
    public static final int juji_cate_item = 2131296607;
    public static final int juji_item = 2131296608;
    public static final int kind_item_root = 2131296611;
    public static final int kind_item_text = 2131296612;
    public static final int kind_layout = 2131296613;
    public static final int kind_list = 2131296614;
    public static final int kind_name = 2131296615;
    public static final int language_menu_item_v = 2131296616;
    public static final int language_rv = 2131296617;
    public static final int left_arrow = 2131296623;
    public static final int list_root = 2131296630;
    public static final int load_frame = 2131296631;
    public static final int load_root = 2131296632;
    public static final int load_text = 2131296633;
    /**
     * loading, loading_img, loading_line, loading_v and loading_view_root take five consecutive
     * values, 2131296634 through 2131296638. loading_v precedes loading_view_root because the
     * shorter name ends first after their shared characters.
     */
    public static final int loading = 2131296634;
    public static final int loading_img = 2131296635;
    public static final int loading_line = 2131296636;
    public static final int loading_v = 2131296637;
    public static final int loading_view_root = 2131296638;
    public static final int log_details_text_v = 2131296639;
    public static final int login_msg_left_btn_v = 2131296640;
    public static final int login_msg_right_btn_v = 2131296641;
    public static final int login_msg_text = 2131296642;
    public static final int login_ui_root = 2131296643;
    public static final int login_ui_v = 2131296644;
    public static final int main_content_kind_v = 2131296645;
    public static final int main_content_list = 2131296646;
    public static final int main_content_page_v = 2131296647;
    public static final int main_content_root = 2131296648;
    public static final int main_content_sort_v = 2131296649;
    public static final int main_fragment_container = 2131296650;
    public static final int main_kind_l_list = 2131296651;
    public static final int main_kind_l_root = 2131296652;
    public static final int main_kind_r_list = 2131296653;
    public static final int main_kind_r_root = 2131296654;
    public static final int main_menu_fav_history = 2131296655;
    public static final int main_menu_filter = 2131296656;
    public static final int main_menu_language = 2131296657;
    public static final int main_menu_search = 2131296658;
    public static final int main_movie_img_v = 2131296659;
    public static final int main_movie_text_v = 2131296660;
    public static final int main_scroll_root_v = 2131296661;
    public static final int main_scroll_text_v = 2131296662;
    public static final int main_tips_v = 2131296663;
    public static final int main_usr_info_v = 2131296664;
    public static final int message = 2131296667;
    public static final int mode_forever = 2131296669;
    public static final int mode_once = 2131296670;
    public static final int movie_details_169_v = 2131296672;
    public static final int movie_details_43_v = 2131296673;
    public static final int movie_details_auto_v = 2131296674;
    public static final int movie_details_content_list = 2131296675;
    public static final int movie_details_content_root_v = 2131296676;
    public static final int movie_details_ctrl_op_v = 2131296677;
    public static final int movie_details_ctrl_root_v = 2131296678;
    public static final int movie_details_ctrl_title_root_v = 2131296679;
    public static final int movie_details_ctrl_title_v = 2131296680;
    public static final int movie_details_dq_v = 2131296681;
    public static final int movie_details_dy_v = 2131296682;
    public static final int movie_details_fav_v = 2131296683;
    public static final int movie_details_full_v = 2131296684;
    public static final int movie_details_hdec_v = 2131296685;
    public static final int movie_details_jj_v = 2131296686;
    public static final int movie_details_js_v = 2131296687;
    public static final int movie_details_load_img_inner_v = 2131296688;
    public static final int movie_details_load_root_v = 2131296689;
    public static final int movie_details_load_speed_v = 2131296690;
    public static final int movie_details_next_j_v = 2131296691;
    public static final int movie_details_play_tips_v = 2131296692;
    public static final int movie_details_play_v = 2131296693;
    public static final int movie_details_prev_j_v = 2131296694;
    public static final int movie_details_qp_v = 2131296695;
    public static final int movie_details_sc_v = 2131296696;
    public static final int movie_details_sdec_v = 2131296697;
    public static final int movie_details_seek_v = 2131296698;
    public static final int movie_details_time_v = 2131296699;
    public static final int movie_details_title_v = 2131296700;
    /**
     * Identifiers are case-sensitive, so the capital V in movie_details_video_parent_V is part of
     * the name, and a reference written with a lowercase v would not compile. The entry still
     * sorts before movie_details_video_v because 'p' precedes 'v' at the first differing
     * character.
     */
    public static final int movie_details_video_parent_V = 2131296701;
    public static final int movie_details_video_v = 2131296702;
    public static final int movie_details_yy_v = 2131296703;
    public static final int movie_details_zy_v = 2131296704;
    public static final int movie_title_v = 2131296705;
    public static final int movies_content_item_icon_v = 2131296706;
    public static final int movies_content_item_img_v = 2131296707;
    public static final int movies_content_item_text_v = 2131296708;
    public static final int movies_details_intro_text_v = 2131296709;
    public static final int new_password_edit_v = 2131296714;
    public static final int new_password_root_v = 2131296715;
    public static final int new_password_title_v = 2131296716;
    public static final int nowProgram = 2131296724;
    public static final int ok = 2131296726;
    public static final int oper_status = 2131296731;
    public static final int page_no = 2131296734;
    public static final int page_rv = 2131296735;
    public static final int password_cancel_v = 2131296739;
    public static final int password_ok_v = 2131296740;
    public static final int password_tips_v = 2131296741;
    public static final int password_title_v = 2131296742;
    public static final int pay_expire_tips_dev_id_edit_v = 2131296745;
    public static final int pay_expire_tips_dev_ps_edit_v = 2131296746;
    public static final int pay_expire_tips_exit_v = 2131296747;
    public static final int pay_expire_tips_ok_v = 2131296748;
    public static final int pay_input_card_exit_v = 2131296749;
    public static final int pay_input_card_id_edit_v = 2131296750;
    /**
     * pay_input_card_id_rootv and pay_input_card_ps_rootv end in rootv, without the underscore
     * used in names such as search_input_root_v. References must match that exact spelling.
     */
    public static final int pay_input_card_id_rootv = 2131296751;
    public static final int pay_input_card_ok_v = 2131296752;
    public static final int pay_input_card_ps_edit_v = 2131296753;
    public static final int pay_input_card_ps_rootv = 2131296754;
    public static final int pay_login_err_tips_exit_v = 2131296755;
    public static final int pay_login_err_tips_ok_v = 2131296756;
    public static final int pay_login_err_tips_text_v = 2131296757;
    public static final int pay_login_op_dev_id_edit_v = 2131296758;
    public static final int pay_login_op_dev_id_rootv = 2131296759;
    public static final int pay_login_op_dev_id_title_v = 2131296760;
    public static final int pay_login_op_dev_ps_edit_v = 2131296761;
    public static final int pay_login_op_dev_ps_rootv = 2131296762;
    public static final int pay_login_op_dev_ps_title_v = 2131296763;
    public static final int pay_login_op_exit_v = 2131296764;
    public static final int pay_login_op_ok_v = 2131296765;
    public static final int pay_personal_center_dev_id_edit_v = 2131296766;
    public static final int pay_personal_center_dev_ps_edit_v = 2131296767;
    public static final int pay_personal_center_exit_v = 2131296768;
    public static final int pay_personal_center_ok_v = 2131296769;
    public static final int pay_reg_op_dev_id_edit_v = 2131296770;
    public static final int pay_reg_op_dev_id_rootv = 2131296771;
    public static final int pay_reg_op_dev_id_suffix_v = 2131296772;
    public static final int pay_reg_op_dev_id_title_v = 2131296773;
    public static final int pay_reg_op_dev_ps_edit_v = 2131296774;
    public static final int pay_reg_op_dev_ps_rootv = 2131296775;
    public static final int pay_reg_op_dev_ps_title_v = 2131296776;
    public static final int pay_reg_op_exit_v = 2131296777;
    public static final int pay_reg_op_ok_v = 2131296778;
    public static final int pay_reg_tips_btn_v = 2131296779;
    public static final int pay_reg_tips_login_v = 2131296780;
    public static final int pay_reg_tips_reg_v = 2131296781;
    public static final int pb = 2131296782;
    public static final int play_tips = 2131296784;
    public static final int progressBar = 2131296787;
    public static final int progressText = 2131296788;
    /**
     * The values follow the spelling of the names, not the words in them: ps_four at 2131296791 is
     * lowest and ps_two at 2131296796 is highest, with ps_one, ps_three, ps_tips_err and
     * ps_tips_title in between.
     */
    public static final int ps_four = 2131296791;
    public static final int ps_one = 2131296792;
    public static final int ps_three = 2131296793;
    public static final int ps_tips_err = 2131296794;
    public static final int ps_tips_title = 2131296795;
    public static final int ps_two = 2131296796;
    public static final int relief_agree_v = 2131296800;
    public static final int relief_count_v = 2131296801;
    public static final int relief_disagree_v = 2131296802;
    public static final int repet_continuous = 2131296803;
    public static final int repet_interval = 2131296804;
    public static final int repet_oncetime = 2131296805;
    public static final int resolution_rv = 2131296806;
    public static final int right_arrow = 2131296812;
    public static final int scroll_root = 2131296820;
    public static final int scroll_tv = 2131296821;
    public static final int search_btn_v = 2131296824;
    public static final int search_content_list = 2131296827;
    public static final int search_fullkey_v = 2131296829;
    public static final int search_input_root_v = 2131296831;
    public static final int search_input_text_v = 2131296832;
    public static final int search_input_v = 2131296833;
    public static final int search_key_root_v = 2131296834;
    public static final int search_key_rv = 2131296835;
    public static final int search_key_rv_root_v = 2131296836;
    public static final int search_movie_img_v = 2131296838;
    public static final int search_movie_text_v = 2131296839;
    public static final int search_movies_page_v = 2131296840;
    public static final int search_movies_root_v = 2131296841;
    public static final int search_pinyin_v = 2131296842;
    public static final int search_t9key_v = 2131296845;
    public static final int search_v = 2131296846;
    public static final int search_zhuyin_v = 2131296848;
    public static final int speed_v = 2131296861;
    public static final int start_v = 2131296875;
    public static final int t9_center_v = 2131296883;
    public static final int t9_down_v = 2131296884;
    public static final int t9_left_v = 2131296885;
    public static final int t9_right_v = 2131296886;
    public static final int t9_up_v = 2131296887;
    public static final int title = 2131296909;
    public static final int toast_text = 2131296912;
    public static final int top = 2131296914;
    public static final int total_time_v = 2131296917;
    public static final int tv_back_current_channel = 2131296921;
    public static final int tv_back_current_tv = 2131296922;
    public static final int tv_back_list = 2131296923;
    public static final int tv_back_next_tv = 2131296924;
    public static final int tv_back_tv = 2131296925;
    public static final int tv_back_video = 2131296926;
    public static final int tv_back_videos = 2131296927;
    public static final int tv_relief_content = 2131296928;
    public static final int tv_relief_title = 2131296929;
    public static final int ui_seekbar = 2131296930;
    public static final int updateDes = 2131296934;
    /**
     * video, video_view and videoview are three distinct constants, 2131296941, 2131296944 and
     * 2131296945, so the underscore alone tells the last two apart. video_view comes first because
     * '_' (95) has a lower code than 'v' (118).
     */
    public static final int video = 2131296941;
    public static final int video_layout_root_v = 2131296942;
    public static final int video_shadow = 2131296943;
    public static final int video_view = 2131296944;
    public static final int videoview = 2131296945;
    public static final int vod_date_v = 2131296952;
    public static final int vod_filter_area_head_v = 2131296953;
    public static final int vod_filter_area_root_v = 2131296954;
    public static final int vod_filter_area_rv = 2131296955;
    public static final int vod_filter_category_head_v = 2131296956;
    public static final int vod_filter_category_item_text_v = 2131296957;
    public static final int vod_filter_category_root_v = 2131296958;
    public static final int vod_filter_category_rv = 2131296959;
    public static final int vod_filter_lang_head_v = 2131296960;
    public static final int vod_filter_lang_root_v = 2131296961;
    public static final int vod_filter_lang_rv = 2131296962;
    public static final int vod_filter_year_head_v = 2131296963;
    public static final int vod_filter_year_root_v = 2131296964;
    public static final int vod_filter_year_rv = 2131296965;
    public static final int vod_time_v = 2131296966;
    public static final int waiting = 2131296967;
    /**
     * This is the last and highest value, 2131296968, which sits 16186679 below Integer.MAX_VALUE
     * (2147483647), so every constant fits in a signed int. A constant appended after it keeps the
     * list ascending only if its value is larger than this one.
     */
    public static final int week_root_v = 2131296968;
}
