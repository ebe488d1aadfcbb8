package com.zenlanor.mobileshow;

public final class R {
    public static final class color {
        public static final int app_bg = 2131034142;
        public static final int transparent = 2131034250;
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
        public static final int game_manager_title_count = 2130837837;
        public static final int icon_comment_count = 2130838006;
        public static final int icon_more_drop = 2130838100;
        public static final int icon_more_undrop = 2130838105;
        public static final int mshow_def_gray_normal = 2130838990;
        public static final int mshow_edit_frame = 2130838991;
        public static final int mshow_my_setting_switch_false = 2130838992;
        public static final int mshow_my_setting_switch_true = 2130838993;
        public static final int mshow_transparent = 2130838994;
        public static final int notification_download_icon = 2130838554;
    }

    public static final class id {
        public static final int bt_cancel = 2131427334;
        public static final int bt_logout = 2131427335;
        public static final int bt_net_warn_switch = 2131427336;
        public static final int bt_sure = 2131427337;
        public static final int bt_switch = 2131427338;
        public static final int content_rl = 2131427331;
        public static final int et_nickname = 2131427339;
        public static final int fl_my = 2131427340;
        public static final int gift_item_layout = 2131427341;
        public static final int global_page_contain = 2131427342;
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
        public static final int ll_logout = 2131427361;
        public static final int loading_progressBar = 2131427362;
        public static final int lv_anchor = 2131427363;
        public static final int lv_show_roomlist = 2131427364;
        public static final int manager_button_all_update = 2131427365;
        public static final int manager_relative = 2131427366;
        public static final int modify_warning_layout = 2131427367;
        public static final int more = 2131427368;
        public static final int nev_anchor_list = 2131427369;
        public static final int rl_edit = 2131427370;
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
        public static final int v_empty = 2131427381;
        public static final int v_item_show_flag_living1 = 2131427382;
        public static final int v_item_show_flag_living2 = 2131427383;
        public static final int v_item_show_room_left = 2131427384;
        public static final int v_item_show_room_right = 2131427385;
        public static final int warning_text = 2131427386;
    }

    public static final class layout {
        public static final int activity_game_home = 2130903058;
        public static final int game_manager_activity = 2130903150;
        public static final int mshow_act_show_recommend_list = 2130903230;
        public static final int mshow_activity_my = 2130903235;
        public static final int mshow_item_gift = 2130903251;
        public static final int mshow_item_lv_show_room = 2130903255;
        public static final int scrollable_header = 2130903354;
    }

    public static final class string {
        public static final int event_search_click_GAME_MAIN = 2131165714;
        public static final int search_hint = 2131165538;
    }
}
