package com.dorrefen.live.me8.helper;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int anim_bottom_in_to_out = 2130771980;
        public static final int anim_left_in_right_out = 2130771981;
        public static final int anim_right_in_left_out = 2130771982;
        public static final int anim_scale_from_big_to_small = 2130771983;
        public static final int anim_scale_from_small_to_big = 2130771984;
        public static final int anim_top_in_bottom_out = 2130771985;
        private anim() {
        }
    }

    public static final class attr {
        public static final int aiv_auto_start = 2130903078;
        public static final int aiv_color = 2130903079;
        public static final int aiv_startAngle = 2130903080;
        public static final int aiv_strokeWidth = 2130903081;
        public static final int borderColor = 2130903135;
        public static final int borderWidth = 2130903136;
        public static final int isLeftTitle = 2130903461;
        public static final int isRightLoad = 2130903464;
        public static final int live_is_edit_layout = 2130903582;
        public static final int normalBgColor = 2130903648;
        public static final int orientation = 2130903658;
        public static final int progressColor = 2130903706;
        public static final int progressValue = 2130903708;
        public static final int radius = 2130903712;
        public static final int text = 2130903877;
        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int color_004da6 = 2131034163;
        public static final int color_0091fc = 2131034164;
        public static final int color_0096ff = 2131034165;
        public static final int color_00adff = 2131034166;
        public static final int color_00c559 = 2131034167;
        public static final int color_00ffff = 2131034168;
        public static final int color_050502 = 2131034169;
        public static final int color_05a8fd = 2131034170;
        public static final int color_098abc = 2131034171;
        public static final int color_0efcff = 2131034172;
        public static final int color_102446 = 2131034173;
        public static final int color_1262ff = 2131034174;
        public static final int color_18ebf9 = 2131034175;
        public static final int color_1AEBF9 = 2131034176;
        public static final int color_1AEBF9_50 = 2131034177;
        public static final int color_1D1930 = 2131034178;
        public static final int color_1F5EFF = 2131034179;
        public static final int color_1b1929 = 2131034180;
        public static final int color_1b8af6 = 2131034181;
        public static final int color_1c83ff = 2131034182;
        public static final int color_1f3859 = 2131034183;
        public static final int color_1f5eff = 2131034184;
        public static final int color_222127 = 2131034185;
        public static final int color_22242A = 2131034186;
        public static final int color_28188f = 2131034187;
        public static final int color_2865e2 = 2131034188;
        public static final int color_2ffeff = 2131034189;
        public static final int color_302C3F = 2131034190;
        public static final int color_303742 = 2131034191;
        public static final int color_30fdff = 2131034192;
        public static final int color_313741 = 2131034193;
        public static final int color_323741 = 2131034194;
        public static final int color_33f9fc = 2131034195;
        public static final int color_39506d = 2131034196;
        public static final int color_39aaff = 2131034197;
        public static final int color_3a3e42 = 2131034198;
        public static final int color_3b4551 = 2131034199;
        public static final int color_41546d = 2131034200;
        public static final int color_417cf4 = 2131034201;
        public static final int color_4193f7 = 2131034202;
        public static final int color_4F5463 = 2131034203;
        public static final int color_4d4d4d = 2131034204;
        public static final int color_50606784 = 2131034205;
        public static final int color_522761 = 2131034206;
        public static final int color_545454 = 2131034207;
        public static final int color_555e6f = 2131034208;
        public static final int color_59a8f8 = 2131034209;
        public static final int color_59a8f8_a_20 = 2131034210;
        public static final int color_5C67C8 = 2131034211;
        public static final int color_606784 = 2131034212;
        public static final int color_616161 = 2131034213;
        public static final int color_636869 = 2131034214;
        public static final int color_636A7A = 2131034215;
        public static final int color_66aff4 = 2131034216;
        public static final int color_6ab634 = 2131034217;
        public static final int color_717886 = 2131034218;
        public static final int color_71b7fe = 2131034219;
        public static final int color_71c1ff = 2131034220;
        public static final int color_7296f5 = 2131034221;
        public static final int color_7344ff = 2131034222;
        public static final int color_737373 = 2131034223;
        public static final int color_77aafc = 2131034224;
        public static final int color_7B849C = 2131034225;
        public static final int color_7f7f7f = 2131034226;
        public static final int color_867bd0 = 2131034227;
        public static final int color_882ffeff = 2131034228;
        public static final int color_8b8b8b = 2131034229;
        public static final int color_8e8e8e = 2131034230;
        public static final int color_9097A3 = 2131034231;
        public static final int color_9693AF = 2131034232;
        public static final int color_989898 = 2131034233;
        public static final int color_999999 = 2131034234;
        public static final int color_9c9c9c = 2131034235;
        public static final int color_9d9fa4 = 2131034236;
        public static final int color_A2A5AA = 2131034237;
        public static final int color_B0B8CC = 2131034238;
        public static final int color_FA5151 = 2131034239;
        public static final int color_a2c9ff = 2131034240;
        public static final int color_b2b2b2 = 2131034241;
        public static final int color_b38f8c = 2131034242;
        public static final int color_b8835a = 2131034243;
        public static final int color_bd9d6f = 2131034244;
        public static final int color_bddeea = 2131034245;
        public static final int color_black = 2131034246;
        public static final int color_c19d5c = 2131034247;
        public static final int color_c4c4c4 = 2131034248;
        public static final int color_cbcbcb = 2131034249;
        public static final int color_cccccc = 2131034250;
        public static final int color_cde5fc = 2131034251;
        public static final int color_cecece = 2131034252;
        public static final int color_d1d4d4 = 2131034253;
        public static final int color_d4d4d4 = 2131034254;
        public static final int color_d6d6d6 = 2131034255;
        public static final int color_d84936 = 2131034256;
        public static final int color_df4126 = 2131034257;
        public static final int color_e4693a = 2131034258;
        public static final int color_e4beb4 = 2131034259;
        public static final int color_e4e4e4 = 2131034260;
        public static final int color_e73421 = 2131034261;
        public static final int color_ebebee = 2131034262;
        public static final int color_eeeeee = 2131034263;
        public static final int color_f0f0f0 = 2131034264;
        public static final int color_f25542 = 2131034265;
        public static final int color_f3faff = 2131034266;
        public static final int color_f7f7f7 = 2131034267;
        public static final int color_f8f8f8 = 2131034268;
        public static final int color_f9e2bb = 2131034269;
        public static final int color_fc3f5a = 2131034270;
        public static final int color_fc3f5a_a_80 = 2131034271;
        public static final int color_fdd612 = 2131034272;
        public static final int color_ff0200 = 2131034273;
        public static final int color_ff0202 = 2131034274;
        public static final int color_ff6847 = 2131034275;
        public static final int color_ffffff = 2131034276;
        public static final int color_red = 2131034277;
        public static final int color_transparent = 2131034278;
        public static final int color_white = 2131034279;
        public static final int color_white_a_20 = 2131034280;
        public static final int colorAccent = 2131034159;
        public static final int colorBlack666 = 2131034160;
        public static final int colorPrimary = 2131034161;
        public static final int colorPrimaryDark = 2131034162;
        public static final int live_color_2196F3 = 2131034331;
        public static final int live_color_383a3f = 2131034332;
        public static final int live_color_5966c9 = 2131034333;
        public static final int live_color_d7d7d7 = 2131034334;
        public static final int purple_200 = 2131034438;
        public static final int purple_500 = 2131034439;
        public static final int purple_700 = 2131034440;
        public static final int res_transparent_while = 2131034442;
        public static final int teal_200 = 2131034464;
        public static final int teal_700 = 2131034465;
        public static final int white = 2131034499;
        public static final int windowBackground = 2131034500;
        private color() {
        }
    }

    public static final class dimen {
        public static final int bottom_navigation_icon_size = 2131099731;
        public static final int design_bottom_navigation_margin = 2131099755;
        public static final int font_1 = 2131099800;
        public static final int font_2 = 2131099801;
        public static final int font_3 = 2131099802;
        public static final int font_4 = 2131099803;
        public static final int font_5 = 2131099804;
        public static final int font_6 = 2131099805;
        public static final int font_7 = 2131099806;
        public static final int font_8_5 = 2131099807;
        public static final int sp_10 = 2131100022;
        public static final int sp_10_5 = 2131100023;
        public static final int sp_11 = 2131100024;
        public static final int sp_11_5 = 2131100025;
        public static final int sp_12 = 2131100026;
        public static final int sp_12_5 = 2131100027;
        public static final int sp_13 = 2131100028;
        public static final int sp_13_5 = 2131100029;
        public static final int sp_14 = 2131100030;
        public static final int sp_14_5 = 2131100031;
        public static final int sp_15 = 2131100032;
        public static final int sp_15_5 = 2131100033;
        public static final int sp_16 = 2131100034;
        public static final int sp_17 = 2131100035;
        public static final int sp_18 = 2131100036;
        public static final int sp_19 = 2131100037;
        public static final int sp_20 = 2131100038;
        public static final int sp_21 = 2131100039;
        public static final int sp_22 = 2131100040;
        public static final int sp_23 = 2131100041;
        public static final int sp_24 = 2131100042;
        public static final int sp_25 = 2131100043;
        public static final int sp_26 = 2131100044;
        public static final int sp_30 = 2131100045;
        public static final int sp_35 = 2131100046;
        public static final int sp_5 = 2131100047;
        public static final int sp_6 = 2131100048;
        public static final int sp_6_5 = 2131100049;
        public static final int sp_7 = 2131100050;
        public static final int sp_7_5 = 2131100051;
        public static final int sp_8 = 2131100052;
        public static final int sp_8_5 = 2131100053;
        public static final int sp_9 = 2131100054;
        public static final int sp_9_5 = 2131100055;
        public static final int tx_first_title_size = 2131100065;
        public static final int tx_second_title_size = 2131100066;
        public static final int tx_three_title_size = 2131100067;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int click_login_bg_1 = 2131165282;
        public static final int click_login_bg_2 = 2131165283;
        public static final int click_main_bottom_bg = 2131165284;
        public static final int click_main_confirm_bg_1 = 2131165285;
        public static final int click_main_confirm_bg_2 = 2131165286;
        public static final int click_main_person_bg_1 = 2131165287;
        public static final int click_main_person_bg_2 = 2131165288;
        public static final int click_main_person_bg_3 = 2131165289;
        public static final int click_main_push_bg_1 = 2131165290;
        public static final int click_scan_bg_1 = 2131165291;
        public static final int click_screen_share_bg_1 = 2131165292;
        public static final int click_stream_advanced_bg = 2131165293;
        public static final int click_text_color = 2131165294;
        public static final int ic_app_update_bg = 2131165301;
        public static final int ic_camera_switch = 2131165302;
        public static final int ic_closed_light = 2131165304;
        public static final int ic_closed_push = 2131165305;
        public static final int ic_closed_sound = 2131165306;
        public static final int ic_dialog_close = 2131165307;
        public static final int ic_focus_camera = 2131165308;
        public static final int ic_icon_auto_public = 2131165310;
        public static final int ic_icon_ip = 2131165311;
        public static final int ic_icon_scan = 2131165312;
        public static final int ic_launcher_background = 2131165314;
        public static final int ic_launcher_foreground = 2131165315;
        public static final int ic_launcher_logo = 2131165316;
        public static final int ic_login_back = 2131165318;
        public static final int ic_login_bg = 2131165319;
        public static final int ic_login_logo = 2131165320;
        public static final int ic_name_edit = 2131165325;
        public static final int ic_new_version = 2131165326;
        public static final int ic_no_camera = 2131165327;
        public static final int ic_on_light = 2131165328;
        public static final int ic_on_push = 2131165329;
        public static final int ic_on_sound = 2131165330;
        public static final int ic_on_switch = 2131165331;
        public static final int ic_open_left = 2131165332;
        public static final int ic_open_light = 2131165333;
        public static final int ic_open_record = 2131165334;
        public static final int ic_open_sound = 2131165335;
        public static final int ic_person_center_checked = 2131165336;
        public static final int ic_person_center_unchecked = 2131165337;
        public static final int ic_push_stream_checked = 2131165338;
        public static final int ic_push_stream_unchecked = 2131165339;
        public static final int ic_splash_bg = 2131165341;
        public static final int ic_start_push = 2131165342;
        public static final int ic_update_at_once = 2131165343;
        public static final int nav_item_color_selector = 2131165366;
        public static final int no_camera = 2131165368;
        public static final int progress_bar_style = 2131165381;
        public static final int scroll_bar_shape = 2131165383;
        public static final int view_line_bg_1 = 2131165407;
        private drawable() {
        }
    }

    public static final class id {
        public static final int action_loginFragment_to_forgetFragment = 2131230783;
        public static final int action_loginFragment_to_registerFragment = 2131230784;
        public static final int aiv_loading = 2131230794;
        public static final int ar_bottom_sheet = 2131230804;
        public static final int ar_bottom_sheet_1 = 2131230805;
        public static final int bottom_navigation = 2131230818;
        public static final int cl_advanceed = 2131230839;
        public static final int cl_camera_setting = 2131230840;
        public static final int cl_layout = 2131230841;
        public static final int empty_view = 2131230894;
        public static final int empty_view_tv = 2131230895;
        public static final int et_code_forget = 2131230902;
        public static final int et_code_register = 2131230903;
        public static final int et_confirm_password = 2131230904;
        public static final int et_device_ip = 2131230905;
        public static final int et_email = 2131230906;
        public static final int et_password = 2131230907;
        public static final int et_pull_stream = 2131230908;
        public static final int et_push_stream = 2131230909;
        public static final int et_push_stream_ip = 2131230910;
        public static final int et_url_1 = 2131230911;
        public static final int et_url_2 = 2131230912;
        public static final int et_user_name = 2131230913;
        public static final int forgetFragment = 2131230927;
        public static final int fragment_container = 2131230928;
        public static final int immersive_fake_status_bar_view = 2131230958;
        public static final int iv = 2131230964;
        public static final int iv_account_bg = 2131230965;
        public static final int iv_back_launcher = 2131230967;
        public static final int iv_camera_back = 2131230968;
        public static final int iv_camera_switch = 2131230969;
        public static final int iv_close = 2131230970;
        public static final int iv_external_camera_back = 2131230971;
        public static final int iv_focus_camera = 2131230972;
        public static final int iv_forget_back = 2131230973;
        public static final int iv_head = 2131230974;
        public static final int iv_icon_auto_ip = 2131230975;
        public static final int iv_icon_auto_public = 2131230976;
        public static final int iv_icon_scan = 2131230977;
        public static final int iv_logo = 2131230978;
        public static final int iv_name_edit = 2131230979;
        public static final int iv_open_light = 2131230980;
        public static final int iv_open_record = 2131230981;
        public static final int iv_open_sound = 2131230982;
        public static final int iv_open_switch = 2131230983;
        public static final int iv_portrait_local_back = 2131230984;
        public static final int iv_register_back = 2131230985;
        public static final int iv_screen_share_back = 2131230986;
        public static final int iv_start_push = 2131230987;
        public static final int iv_stream_url_back = 2131230988;
        public static final int landscape = 2131230992;
        public static final int loginFragment = 2131231012;
        public static final int nav_host_fragment = 2131231070;
        public static final int nav_login = 2131231072;
        public static final int pb_progress = 2131231106;
        public static final int personFragment = 2131231109;
        public static final int portrait = 2131231111;
        public static final int pushFragment = 2131231117;
        public static final int puv_memory = 2131231118;
        public static final int registerFragment = 2131231124;
        public static final int root_layout = 2131231131;
        public static final int tv_advanced = 2131231257;
        public static final int tv_advanced_title = 2131231258;
        public static final int tv_advanced_title_ip = 2131231259;
        public static final int tv_apply = 2131231260;
        public static final int tv_camera = 2131231261;
        public static final int tv_camera_start = 2131231262;
        public static final int tv_camera_title = 2131231263;
        public static final int tv_cancel = 2131231264;
        public static final int tv_cancel_ip = 2131231265;
        public static final int tv_desc = 2131231266;
        public static final int tv_device_copy = 2131231267;
        public static final int tv_device_ip = 2131231268;
        public static final int tv_device_title = 2131231269;
        public static final int tv_email = 2131231270;
        public static final int tv_encode_quality_tip = 2131231271;
        public static final int tv_external_camera = 2131231272;
        public static final int tv_external_camera_title = 2131231273;
        public static final int tv_forget = 2131231274;
        public static final int tv_format_1080p = 2131231275;
        public static final int tv_format_720p = 2131231276;
        public static final int tv_format_title = 2131231277;
        public static final int tv_fps_30 = 2131231278;
        public static final int tv_fps_50 = 2131231279;
        public static final int tv_fps_60 = 2131231280;
        public static final int tv_fps_title = 2131231281;
        public static final int tv_generate = 2131231282;
        public static final int tv_left_view_text = 2131231283;
        public static final int tv_log_in = 2131231284;
        public static final int tv_log_in_forget = 2131231285;
        public static final int tv_log_out = 2131231286;
        public static final int tv_login_in = 2131231287;
        public static final int tv_login_title = 2131231288;
        public static final int tv_media_upload = 2131231289;
        public static final int tv_memory_percent = 2131231290;
        public static final int tv_network_lan = 2131231291;
        public static final int tv_network_public = 2131231292;
        public static final int tv_network_title = 2131231293;
        public static final int tv_nick_name = 2131231294;
        public static final int tv_person_detail = 2131231295;
        public static final int tv_person_english = 2131231296;
        public static final int tv_progress = 2131231297;
        public static final int tv_pull_stream = 2131231299;
        public static final int tv_pull_stream_copy = 2131231300;
        public static final int tv_push_stream_copy = 2131231301;
        public static final int tv_push_stream_title = 2131231302;
        public static final int tv_push_stream_title_ip = 2131231303;
        public static final int tv_push_title = 2131231304;
        public static final int tv_quality_high = 2131231305;
        public static final int tv_quality_low = 2131231306;
        public static final int tv_quality_medium = 2131231307;
        public static final int tv_quality_title = 2131231308;
        public static final int tv_register = 2131231309;
        public static final int tv_right_view_text = 2131231310;
        public static final int tv_rtmp_url = 2131231311;
        public static final int tv_screen_share = 2131231312;
        public static final int tv_screen_share_start = 2131231313;
        public static final int tv_screen_share_title = 2131231314;
        public static final int tv_send_code_forget = 2131231315;
        public static final int tv_send_code_register = 2131231316;
        public static final int tv_speed = 2131231317;
        public static final int tv_srt_url = 2131231318;
        public static final int tv_stream_url = 2131231319;
        public static final int tv_stream_url_title = 2131231320;
        public static final int tv_tip = 2131231321;
        public static final int tv_title = 2131231322;
        public static final int tv_top_up_data = 2131231323;
        public static final int tv_update = 2131231324;
        public static final int tv_url_ip = 2131231325;
        public static final int tv_url_title_2 = 2131231326;
        public static final int tv_used_memory = 2131231327;
        public static final int tv_yes = 2131231328;
        public static final int view_code_bg = 2131231338;
        public static final int view_confirm_password_bg = 2131231339;
        public static final int view_email_bg = 2131231340;
        public static final int view_line = 2131231341;
        public static final int view_line_1 = 2131231342;
        public static final int view_mask_bg = 2131231343;
        public static final int view_menu_layout = 2131231344;
        public static final int view_password_bg = 2131231347;
        public static final int view_pull_stream = 2131231348;
        public static final int view_push_stream_bg = 2131231349;
        public static final int view_push_stream_bg_ip = 2131231350;
        public static final int view_url_bg = 2131231354;
        public static final int view_url_bg_2 = 2131231355;
        public static final int view_user_name_bg = 2131231356;
        public static final int vv_player = 2131231360;
        public static final int vv_publish = 2131231361;
        public static final int vv_push = 2131231362;
        private id() {
        }
    }

    public static final class layout {
        public static final int activity_camera = 2131427356;
        public static final int activity_external_camera = 2131427357;
        public static final int activity_login = 2131427358;
        public static final int activity_main = 2131427359;
        public static final int activity_portait_local_push_2 = 2131427360;
        public static final int activity_portrait_local_push = 2131427361;
        public static final int activity_screen_share = 2131427362;
        public static final int activity_stream_url = 2131427363;
        public static final int dialog_app_update = 2131427382;
        public static final int dialog_confirm = 2131427383;
        public static final int dialog_loading = 2131427384;
        public static final int dialog_local_network_configuration = 2131427385;
        public static final int dialog_network_configuration = 2131427386;
        public static final int empty_view = 2131427387;
        public static final int float_window_view = 2131427389;
        public static final int fragment_forget = 2131427390;
        public static final int fragment_login = 2131427391;
        public static final int fragment_person = 2131427392;
        public static final int fragment_push = 2131427393;
        public static final int fragment_register = 2131427394;
        public static final int notification_update_1 = 2131427447;
        private layout() {
        }
    }

    public static final class menu {
        public static final int main_menu = 2131492864;
        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;
        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_login = 2131623936;
        private navigation() {
        }
    }

    public static final class string {
        public static final int advanced_title = 2131820571;
        public static final int app_name = 2131820573;
        public static final int are_you_sure_logout = 2131820576;
        public static final int are_you_sure_quit = 2131820577;
        public static final int blue_memory = 2131820578;
        public static final int blue_title = 2131820579;
        public static final int camera_title = 2131820609;
        public static final int cancel = 2131820610;
        public static final int cancel_en = 2131820611;
        public static final int confirm = 2131820617;
        public static final int confirm_en = 2131820618;
        public static final int device_copy = 2131820625;
        public static final int device_ip = 2131820626;
        public static final int device_scan = 2131820627;
        public static final int device_title = 2131820628;
        public static final int external_camera_title = 2131820633;
        public static final int format_1080p = 2131820636;
        public static final int format_720p = 2131820637;
        public static final int format_title = 2131820638;
        public static final int fps_30 = 2131820639;
        public static final int fps_50 = 2131820640;
        public static final int fps_60 = 2131820641;
        public static final int fps_title = 2131820642;
        public static final int generate_title = 2131820643;
        public static final int message_send_success = 2131820673;
        public static final int mic_memory = 2131820674;
        public static final int mic_title = 2131820675;
        public static final int myfly_helper_update = 2131820737;
        public static final int network_lan = 2131820740;
        public static final int network_public = 2131820741;
        public static final int network_title = 2131820742;
        public static final int open_notification_tip = 2131820744;
        public static final int personal_center = 2131820750;
        public static final int please_hold_on = 2131820759;
        public static final int please_input_IP = 2131820760;
        public static final int please_input_code = 2131820761;
        public static final int please_input_email = 2131820762;
        public static final int please_input_password = 2131820763;
        public static final int please_input_stream = 2131820764;
        public static final int please_input_url = 2131820765;
        public static final int please_input_user_name = 2131820766;
        public static final int pull_stream_title = 2131820808;
        public static final int push_stream_title = 2131820809;
        public static final int push_stream_way = 2131820810;
        public static final int quality_high = 2131820811;
        public static final int quality_low = 2131820812;
        public static final int quality_mediun = 2131820813;
        public static final int quality_title = 2131820814;
        public static final int rtmp_url = 2131820826;
        public static final int screen_share_start = 2131820828;
        public static final int screen_share_title = 2131820829;
        public static final int sla_bps_higher = 2131820831;
        public static final int sla_bps_highest = 2131820832;
        public static final int sla_bps_standard = 2131820833;
        public static final int speaker_memory = 2131820834;
        public static final int speaker_title = 2131820835;
        public static final int srt_url = 2131820836;
        public static final int start_screen_live = 2131820837;
        public static final int stop_screen_live = 2131820839;
        public static final int stream_copy = 2131820840;
        public static final int stream_url_title = 2131820841;
        public static final int update_at_once = 2131820850;
        public static final int url_title = 2131820851;
        public static final int url_title_1 = 2131820852;
        public static final int yes_title = 2131820854;
        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886088;
        public static final int AppTheme_AppBarOverlay = 2131886089;
        public static final int AppTheme_PopupOverlay = 2131886090;
        public static final int BottomNavigationViewStyle = 2131886311;
        public static final int CheckBox = 2131886316;
        public static final int DialogAnimation1 = 2131886317;
        public static final int DialogAnimation2 = 2131886318;
        public static final int DialogAnimation3 = 2131886319;
        public static final int DialogTheme1 = 2131886320;
        public static final int DialogTheme2 = 2131886321;
        public static final int SplashTheme = 2131886387;
        public static final int TabTextStyle1 = 2131886388;
        public static final int Theme_Helper = 2131886511;
        public static final int Toolbar_TitleText = 2131886609;
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ActivityIndicatorView = { 2130903078, 2130903079, 2130903080, 2130903081 };
        public static final int ActivityIndicatorView_aiv_auto_start = 0;
        public static final int ActivityIndicatorView_aiv_color = 1;
        public static final int ActivityIndicatorView_aiv_startAngle = 2;
        public static final int ActivityIndicatorView_aiv_strokeWidth = 3;
        public static final int[] DampingReboundFrameLayout = { 2130903658 };
        public static final int DampingReboundFrameLayout_orientation = 0;
        public static final int[] LiveTemplateLayout = { 2130903582 };
        public static final int LiveTemplateLayout_live_is_edit_layout = 0;
        public static final int[] ProgressUpdateView = { 2130903135, 2130903136, 2130903648, 2130903706, 2130903708, 2130903712, 2130903877 };
        public static final int ProgressUpdateView_borderColor = 0;
        public static final int ProgressUpdateView_borderWidth = 1;
        public static final int ProgressUpdateView_normalBgColor = 2;
        public static final int ProgressUpdateView_progressColor = 3;
        public static final int ProgressUpdateView_progressValue = 4;
        public static final int ProgressUpdateView_radius = 5;
        public static final int ProgressUpdateView_text = 6;
        public static final int[] TitleBarView = { 2130903461, 2130903464 };
        public static final int TitleBarView_isLeftTitle = 0;
        public static final int TitleBarView_isRightLoad = 1;
        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int filepaths = 2132017154;
        public static final int network_security_config = 2132017155;
        private xml() {
        }
    }
}
