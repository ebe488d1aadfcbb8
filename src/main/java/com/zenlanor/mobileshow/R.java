package com.zenlanor.mobileshow;

public final class R {
    public static final class color {
        public static final int app_bg = 2131034142;
    }

    public static final class dimen {
        public static final int head_scroll_padding_bottom = 2131099728;
        public static final int head_scroll_padding_left = 2131099725;
        public static final int head_scroll_padding_right = 2131099727;
        public static final int head_scroll_padding_top = 2131099726;
        public static final int scroll_padding_bottom = 2131099724;
        public static final int scroll_padding_right = 2131099723;
        public static final int scroll_padding_top = 2131099722;
    }

    public static final class drawable {
        public static final int bg_channel_header = 2130837555;
        public static final int icon_comment_count = 2130838006;
        public static final int icon_more_drop = 2130838100;
        public static final int icon_more_undrop = 2130838105;
        public static final int icon_show_subscribe_p = 2130838141;
        public static final int mshow_def_gray_normal = 2130838990;
        public static final int mshow_edit_frame = 2130838991;
        public static final int mshow_my_setting_switch_false = 2130838992;
        public static final int mshow_my_setting_switch_true = 2130838993;
        public static final int mshow_transparent = 2130838994;
        public static final int notification_download_icon = 2130838554;
        public static final int room_masterlevel_0 = 2130838640;
        public static final int room_masterlevel_1 = 2130838641;
        public static final int room_masterlevel_10 = 2130838642;
        public static final int room_masterlevel_11 = 2130838643;
        public static final int room_masterlevel_12 = 2130838644;
        public static final int room_masterlevel_13 = 2130838645;
        public static final int room_masterlevel_14 = 2130838646;
        public static final int room_masterlevel_15 = 2130838647;
        public static final int room_masterlevel_16 = 2130838648;
        public static final int room_masterlevel_17 = 2130838649;
        public static final int room_masterlevel_18 = 2130838650;
        public static final int room_masterlevel_19 = 2130838651;
        public static final int room_masterlevel_2 = 2130838652;
        public static final int room_masterlevel_20 = 2130838653;
        public static final int room_masterlevel_21 = 2130838654;
        public static final int room_masterlevel_22 = 2130838655;
        public static final int room_masterlevel_23 = 2130838656;
        public static final int room_masterlevel_24 = 2130838657;
        public static final int room_masterlevel_25 = 2130838658;
        public static final int room_masterlevel_26 = 2130838659;
        public static final int room_masterlevel_27 = 2130838660;
        public static final int room_masterlevel_28 = 2130838661;
        public static final int room_masterlevel_29 = 2130838662;
        public static final int room_masterlevel_3 = 2130838663;
        public static final int room_masterlevel_30 = 2130838664;
        public static final int room_masterlevel_4 = 2130838665;
        public static final int room_masterlevel_5 = 2130838666;
        public static final int room_masterlevel_6 = 2130838667;
        public static final int room_masterlevel_7 = 2130838668;
        public static final int room_masterlevel_8 = 2130838669;
        public static final int room_masterlevel_9 = 2130838670;
        public static final int room_user_level_0 = 2130838702;
        public static final int room_user_level_1 = 2130838703;
        public static final int room_user_level_10 = 2130838704;
        public static final int room_user_level_11 = 2130838705;
        public static final int room_user_level_12 = 2130838706;
        public static final int room_user_level_13 = 2130838707;
        public static final int room_user_level_14 = 2130838708;
        public static final int room_user_level_15 = 2130838709;
        public static final int room_user_level_16 = 2130838710;
        public static final int room_user_level_17 = 2130838711;
        public static final int room_user_level_18 = 2130838712;
        public static final int room_user_level_19 = 2130838713;
        public static final int room_user_level_2 = 2130838714;
        public static final int room_user_level_20 = 2130838715;
        public static final int room_user_level_21 = 2130838716;
        public static final int room_user_level_22 = 2130838717;
        public static final int room_user_level_23 = 2130838718;
        public static final int room_user_level_24 = 2130838719;
        public static final int room_user_level_25 = 2130838720;
        public static final int room_user_level_26 = 2130838721;
        public static final int room_user_level_27 = 2130838722;
        public static final int room_user_level_28 = 2130838723;
        public static final int room_user_level_29 = 2130838724;
        public static final int room_user_level_3 = 2130838725;
        public static final int room_user_level_30 = 2130838726;
        public static final int room_user_level_4 = 2130838727;
        public static final int room_user_level_5 = 2130838728;
        public static final int room_user_level_6 = 2130838729;
        public static final int room_user_level_7 = 2130838730;
        public static final int room_user_level_8 = 2130838731;
        public static final int room_user_level_9 = 2130838732;
    }

    public static final class id {
        public static final int bt_cancel = 2131427334;
        public static final int bt_logout = 2131427335;
        public static final int bt_net_warn_switch = 2131427336;
        public static final int bt_show_room_gift = 2131427540;
        public static final int bt_sure = 2131427337;
        public static final int bt_switch = 2131427338;
        public static final int content_rl = 2131427331;
        public static final int et_nickname = 2131427339;
        public static final int fl_my = 2131427340;
        public static final int gift_item_layout = 2131427341;
        public static final int global_title = 2131427343;
        public static final int header_add = 2131427344;
        public static final int header_all = 2131427345;
        public static final int header_container = 2131427346;
        public static final int header_div = 2131427347;
        public static final int header_more_div = 2131427348;
        public static final int header_scroller = 2131427349;
        public static final int iv_back = 2131427350;
        public static final int iv_close = 2131427351;
        public static final int iv_edit = 2131427352;
        public static final int iv_fan_level = 2131427353;
        public static final int iv_icon = 2131427354;
        public static final int iv_item_cover1 = 2131427355;
        public static final int iv_item_cover2 = 2131427356;
        public static final int iv_item_hp1 = 2131427357;
        public static final int iv_item_hp2 = 2131427358;
        public static final int iv_master_level = 2131427359;
        public static final int iv_more = 2131427360;
        public static final int iv_show_home_my = 2131427543;
        public static final int ll_logout = 2131427361;
        public static final int loading_progressBar = 2131427362;
        public static final int lv_anchor = 2131427363;
        public static final int lv_show_home_rooms = 2131427541;
        public static final int lv_show_roomlist = 2131427364;
        public static final int modify_warning_layout = 2131427367;
        public static final int more = 2131427368;
        public static final int nev_anchor_list = 2131427369;
        public static final int rl_edit = 2131427370;
        public static final int svv_show_room = 2131427539;
        public static final int tv_hao = 2131427371;
        public static final int tv_item_anchor_name1 = 2131427372;
        public static final int tv_item_anchor_name2 = 2131427373;
        public static final int tv_item_anchor_type1 = 2131427374;
        public static final int tv_item_anchor_type2 = 2131427375;
        public static final int tv_item_show_online_count1 = 2131427376;
        public static final int tv_item_show_online_count2 = 2131427377;
        public static final int tv_money = 2131427378;
        public static final int tv_name = 2131427379;
        public static final int tv_price = 2131427380;
        public static final int tv_show_gift_selected = 2131427538;
        public static final int tv_show_home_recommend = 2131427544;
        public static final int v_empty = 2131427381;
        public static final int v_item_show_flag_living1 = 2131427382;
        public static final int v_item_show_flag_living2 = 2131427383;
        public static final int v_item_show_room_left = 2131427384;
        public static final int v_item_show_room_right = 2131427385;
        public static final int v_show_home_empty = 2131427542;
        public static final int vp_show_gift = 2131427537;
        public static final int warning_text = 2131427386;
    }

    public static final class layout {
        public static final int mshow_act_show_recommend_list = 2130903230;
        public static final int mshow_activity_my = 2130903235;
        public static final int mshow_gift_gridview = 2130903248;
        public static final int mshow_item_gift = 2130903251;
        public static final int mshow_item_lv_show_room = 2130903255;
        public static final int mshow_main_layout = 2130903260;
        public static final int mshow_popwindow_gift = 2130903267;
        public static final int mshow_room_activity_layout = 2130903268;
        public static final int scrollable_header = 2130903354;
    }

    public static final class string {
        public static final int lib_show_vid = 2131165244;
        public static final int show_nogift = 2131165450;
        public static final int subscribe = 2131165547;
        public static final int subscribed = 2131165548;
    }
}
