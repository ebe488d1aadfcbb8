package com.zenlanor.strategy_db_lib;

public final class R {

    public static final class color {
        public static final int app_bg = 2131034142;
        public static final int color_main_tab_indicator_text = 2131034390;
        public static final int filter_dark_brown = 2131034145;
        public static final int global_title_bottom_line = 2131034139;
        public static final int global_title_head_bg = 2131034137;
        public static final int global_title_text_color = 2131034138;
        public static final int menu_text_color = 2131034140;
        public static final int myreport_bg = 2131034144;
        public static final int new_detail_comment_text_color = 2131034143;
        public static final int strategy_search_color = 2131034141;
        public static final int tab_select_defealt_color = 2131034146;
    }

    public static final class drawable {
        public static final int bg_str_menu_big = 2130837595;
        public static final int bg_str_menu_normal = 2130837596;
        public static final int bg_str_menu_pressed = 2130837597;
        public static final int bg_strategy_main = 2130837601;
        public static final int delete_edit_button_bg = 2130837738;
        public static final int delete_edit_button_pressed_bg = 2130837739;
        public static final int global_filter_s = 2130837896;
        public static final int global_filter_u = 2130837897;
        public static final int icon_back_arrow_normal = 2130837988;
        public static final int icon_back_arrow_pressed = 2130837989;
        public static final int icon_cate_normal = 2130837997;
        public static final int icon_cate_pressed = 2130837998;
        public static final int icon_center_normal = 2130837999;
        public static final int icon_center_press = 2130838000;
        public static final int icon_comment_count = 2130838006;
        public static final int icon_edit_finish_normal = 2130838015;
        public static final int icon_edit_finish_pressed = 2130838016;
        public static final int icon_game_download_normal = 2130838025;
        public static final int icon_game_download_press = 2130838026;
        public static final int icon_gameshare_s = 2130838041;
        public static final int icon_gameshare_u = 2130838042;
        public static final int icon_recyle_normal = 2130838116;
        public static final int icon_recyle_pressed = 2130838117;
        public static final int icon_search_normal = 2130838121;
        public static final int icon_search_pressed = 2130838122;
        public static final int icon_sendmessage_comment_normal = 2130838127;
        public static final int icon_sendmessage_comment_pressed = 2130838128;
        public static final int icon_strategy_game_install = 2130838150;
        public static final int icon_strategy_game_load = 2130838151;
        public static final int icon_strategy_game_start = 2130838152;
        public static final int icon_strategy_game_update = 2130838153;
        public static final int icon_tab_indicator_game = 2130838164;
        public static final int icon_tab_indicator_game_selected = 2130838165;
        public static final int icon_tab_indicator_show = 2130838168;
        public static final int icon_tab_indicator_show_selected = 2130838169;
        public static final int icon_tab_indicator_topline = 2130838170;
        public static final int icon_tab_indicator_topline_selected = 2130838171;
        public static final int my_game_update_count_bg = 2130838484;
        public static final int notification_download_icon = 2130838554;
        public static final int notification_download_icon_bg = 2130838555;
        public static final int setting_logo = 2130838819;
    }

    public static final class string {
        public static final int CacheProvider_Show = 2131165245;
        public static final int PPUserBeanProvider_Show = 2131165249;
        public static final int ShowGiftBeanProvider_Show = 2131165248;
        public static final int ShowHistoryProvider_Show = 2131165247;
        public static final int ShowUserBeanProvider_Show = 2131165246;
        public static final int lib_show_vid = 2131165244;
    }
}
