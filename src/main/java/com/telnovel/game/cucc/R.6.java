package com.telnovel.game.cucc;

public final class R {

    public static final class string {
        public static final int refresh_fail2 = 2131165519;
        public static final int refresh_fail_404 = 2131165518;
        public static final int refresh_succ = 2131165515;
        public static final int remove_download = 2131165409;
        public static final int renren = 2131165464;
        public static final int resend = 2131165591;
        public static final int resume_download = 2131165412;
        public static final int retry_download = 2131165415;
        public static final int room_audience_listview_footer_loadmore = 2131165707;
        public static final int room_broad_input_hint = 2131165708;
        public static final int room_socket_DECODE_ERROR = 2131165691;
        public static final int room_socket_ERROR_AUTHORIZATIONFAILED = 2131165692;
        public static final int room_socket_ERROR_CANNOT_PUB_CHAT = 2131165704;
        public static final int room_socket_ERROR_CHAT_ANY_USER_CANNOT = 2131165701;
        public static final int room_socket_ERROR_CHAT_CT_EMPTY = 2131165699;
        public static final int room_socket_ERROR_CHAT_CT_LENGTH_MAX = 2131165706;
        public static final int room_socket_ERROR_CHAT_CT_LENGTH_MAX_NEW = 2131165700;
        public static final int room_socket_ERROR_CHAT_RECIEVER_NULL = 2131165702;
        public static final int room_socket_ERROR_ERROR = 2131165690;
        public static final int room_socket_ERROR_EXIST_ENTER = 2131165694;
        public static final int room_socket_ERROR_KICKED = 2131165695;
        public static final int room_socket_ERROR_PRIVATE_CHAT_USER_CHECK = 2131165703;
        public static final int room_socket_ERROR_REFUES_CHAT = 2131165696;
        public static final int room_socket_ERROR_REVEIVER_CANNOT_PRIVATECHAT = 2131165705;
        public static final int room_socket_ERROR_TOOMANYUSER = 2131165693;
        public static final int room_socket_ERROR_YONGHU_PINLV_CHAT = 2131165698;
        public static final int room_socket_ERROR_YOUKE_PINLV_CHAT = 2131165697;
        public static final int search = 2131165537;
        public static final int search_hint = 2131165538;
        public static final int search_live = 2131165539;
        public static final int search_null = 2131165540;
        public static final int select_one_plat_at_least = 2131165423;
        public static final int share = 2131165546;
        public static final int share_canceled = 2131165422;
        public static final int share_completed = 2131165421;
        public static final int share_failed = 2131165425;
        public static final int share_to = 2131165419;
        public static final int sharing = 2131165418;
        public static final int shortmessage = 2131165467;
        public static final int show_broadcast_rights = 2131165435;
        public static final int show_buy_vip_hao = 2131165429;
        public static final int show_buy_vip_hao_all = 2131165431;
        public static final int show_buy_vip_p = 2131165428;
        public static final int show_buy_vip_y = 2131165427;
        public static final int show_criterias = 2131165433;
        public static final int show_hao_text1 = 2131165438;
        public static final int show_hao_text2 = 2131165439;
        public static final int show_history_clear = 2131165709;
        public static final int show_history_delete = 2131165710;
        public static final int show_history_delete_with_num = 2131165711;
        public static final int show_history_list_empty_text = 2131165713;
        public static final int show_levelreq = 2131165436;
        public static final int show_month = 2131165437;
        public static final int show_nogift = 2131165450;
        public static final int show_price = 2131165432;
        public static final int show_recharge = 2131165430;
        public static final int show_recharge_account = 2131165440;
        public static final int show_recharge_fangshi = 2131165444;
        public static final int show_recharge_fangshi_other = 2131165446;
        public static final int show_recharge_fangshi_wangyin = 2131165445;
        public static final int show_recharge_jine = 2131165442;
        public static final int show_recharge_jine_lebi = 2131165447;
        public static final int show_recharge_jine_other = 2131165443;
        public static final int show_recharge_lebi = 2131165441;
        public static final int show_shop_buy_vip = 2131165448;
        public static final int show_title_shop = 2131165426;
        public static final int show_vip_rights = 2131165434;
        public static final int show_vip_rights_notice = 2131165449;
        public static final int sinaweibo = 2131165457;
        public static final int sohumicroblog = 2131165468;
        public static final int strategy_all = 2131165484;
        public static final int strategy_data_error = 2131165499;
        public static final int strategy_desktop = 2131165487;
        public static final int strategy_desktop_succ = 2131165490;
        public static final int strategy_ding = 2131165486;
        public static final int strategy_ding_succ = 2131165491;
        public static final int strategy_dyou = 2131165481;
        public static final int strategy_empty = 2131165492;
        public static final int strategy_import_error = 2131165495;
        public static final int strategy_import_hint = 2131165494;
        public static final int strategy_import_if = 2131165493;
        public static final int strategy_import_ing = 2131165496;
        public static final int strategy_import_succ = 2131165497;
        public static final int strategy_my = 2131165485;
        public static final int strategy_rank = 2131165483;
        public static final int strategy_recommend = 2131165482;
        public static final int strategy_redirect_error = 2131165498;
        public static final int strategy_search = 2131165502;
        public static final int strategy_sub_dialog_bt1 = 2131165505;
        public static final int strategy_sub_dialog_bt2 = 2131165506;
        public static final int strategy_sub_dialog_content1 = 2131165504;
        public static final int strategy_sub_dialog_title1 = 2131165503;
        public static final int strategy_sub_succ = 2131165488;
        public static final int strategy_syou = 2131165480;
        public static final int strategy_unsub_succ = 2131165489;
        public static final int subscribe = 2131165547;
        public static final int subscribe_list_empty_text = 2131165712;
        public static final int subscribed = 2131165548;
        public static final int tencentweibo = 2131165458;
        public static final int title_main = 2131165526;
        public static final int toast_add_fav = 2131165549;
        public static final int toast_low_storgae = 2131165598;
        public static final int toast_rm_fav = 2131165550;
        public static final int total = 2131165575;
        public static final int twitter = 2131165463;
        public static final int unbindMobilePhone = 2131165553;
        public static final int unknow_version = 2131165660;
        public static final int version = 2131165661;
        public static final int videoFav = 2131165559;
        public static final int video_news = 2131165544;
        public static final int video_news_live = 2131165545;
        public static final int video_player_error_server_access_fail = 2131165521;
        public static final int video_player_error_video_wrong = 2131165520;
        public static final int website = 2131165452;
        public static final int wechat = 2131165460;
        public static final int wechat_client_inavailable = 2131165454;
        public static final int wechatmoments = 2131165461;
        public static final int weibo_oauth_regiseter = 2131165451;
        public static final int weibo_upload_content = 2131165453;
        public static final int wifi_recommended_body = 2131165382;
        public static final int wifi_recommended_title = 2131165381;
        public static final int wifi_required_body = 2131165380;
        public static final int wifi_required_title = 2131165379;
        public static final int xlistview_footer_hint_loading = 2131165534;
        public static final int xlistview_footer_hint_normal = 2131165532;
        public static final int xlistview_footer_hint_ready = 2131165533;
        public static final int xlistview_footer_pull_up_to_refresh = 2131165531;
        public static final int xlistview_header_hint_loading = 2131165529;
        public static final int xlistview_header_hint_normal = 2131165527;
        public static final int xlistview_header_hint_ready = 2131165528;
        public static final int xlistview_header_no_time = 2131165530;
        public static final int xlistview_toast_fail = 2131165536;
        public static final int xlistview_toast_succ = 2131165535;
        public static final int youDontHavaTheLastestVersion = 2131165580;
        public static final int youHavaTheLastestVersion = 2131165579;
        public static final int youdao = 2131165471;
    }

    public static final class style {
        public static final int AnimationFastSubPop = 2131230782;
        public static final int AppBaseTheme = 2131230765;
        public static final int AppTheme = 2131230766;
        public static final int CMCC_Transparent = 2131230800;
        public static final int Category_Flag = 2131230739;
        public static final int Category_Text = 2131230740;
        public static final int Content_Item_Arrow = 2131230743;
        public static final int Content_Item_Image = 2131230741;
        public static final int Content_Item_Text = 2131230742;
        public static final int CustomProgressStyle100dip = 2131230771;
        public static final int CustomProgressStyle_31dip = 2131230772;
        public static final int Dialog_Activity = 2131230769;
        public static final int EmptyNoContentTextStyle = 2131230784;
        public static final int EmptyTextStyle = 2131230783;
        public static final int Fill_Fill = 2131230737;
        public static final int Fill_Wrap = 2131230736;
        public static final int LogIn_Button = 2131230744;
        public static final int LogIn_Warning_Text = 2131230745;
        public static final int MediaController_Text = 2131230777;
        public static final int MessageCenterCheckboxTheme = 2131230839;
        public static final int My_Setting_TextView_Style = 2131230746;
        public static final int My_Setting_user_login_TextView_Style = 2131230747;
        public static final int PassportAppBaseTheme = 2131230720;
        public static final int PassportAppTheme = 2131230721;
        public static final int PassportDefaultTheme = 2131230722;
        public static final int Setting_About_Me = 2131230762;
        public static final int Setting_Edit_Layout = 2131230756;
        public static final int Setting_Item_Line = 2131230751;
        public static final int Setting_Item_RL = 2131230749;
        public static final int Setting_Item_RadionButton = 2131230755;
        public static final int Setting_Item_Right = 2131230752;
        public static final int Setting_Item_Right_TV = 2131230753;
        public static final int Setting_Item_TV = 2131230750;
        public static final int Setting_RL = 2131230757;
        public static final int Setting_TV = 2131230754;
        public static final int Setting_View = 2131230758;
        public static final int Setting_View_Background = 2131230759;
        public static final int Setting_Wrap_Content = 2131230748;
        public static final int Setting_download_line = 2131230764;
        public static final int Share_Icon_Style = 2131230761;
        public static final int Theme_NoTitleDialog = 2131230781;
        public static final int Theme_Translucent = 2131230735;
        public static final int Theme_TransparentDialog = 2131230780;
        public static final int Transparent = 2131230767;
        public static final int TransparentDialogBG = 2131230760;
        public static final int Transparent_Activity = 2131230768;
        public static final int Transparent_Dialog = 2131230779;
        public static final int Wrap_Wrap = 2131230738;
        public static final int azpopup_anim = 2131230773;
        public static final int commentsTextViewStyle = 2131230792;
        public static final int comments_num_style = 2131230789;
        public static final int cyou_title_text = 2131230724;
        public static final int detail_control_text_size = 2131230808;
        public static final int detail_gift_type_text = 2131230813;
        public static final int detail_info_text1 = 2131230809;
        public static final int detail_info_text2 = 2131230810;
        public static final int detail_info_text3 = 2131230811;
        public static final int detail_lable_text = 2131230812;
        public static final int detail_video_enter_text = 2131230814;
        public static final int dialog = 2131230798;
        public static final int download_detail_progress = 2131230819;
        public static final int game_100orange_textview = 2131230837;
        public static final int game_108write_textview = 2131230830;
        public static final int game_28write_textview = 2131230831;
        public static final int game_32gray_listitem_textview_title = 2131230821;
        public static final int game_36gray_listitem_textview_title = 2131230822;
        public static final int game_38gray_listitem_textview_title = 2131230823;
        public static final int game_38orange_listitem_textview_title = 2131230824;
        public static final int game_38write_textview = 2131230828;
        public static final int game_40black_textview = 2131230833;
        public static final int game_40gray_dark_textview_title = 2131230826;
        public static final int game_40write_textview = 2131230829;
        public static final int game_48black_textview = 2131230834;
        public static final int game_50gray_dark_textview_title = 2131230827;
        public static final int game_50write_textview = 2131230832;
        public static final int game_52black_textview = 2131230835;
        public static final int game_58black_textview = 2131230836;
        public static final int game_58orange_textview = 2131230825;
        public static final int game_60write_textview = 2131230838;
        public static final int game_classify_filter_textview = 2131230818;
        public static final int game_classify_main_textview = 2131230817;
        public static final int game_listitem_textview_title = 2131230820;
        public static final int gift_dialog_animation = 2131230799;
        public static final int global_loadable_default_text = 2131230805;
        public static final int global_textview_listitem_content = 2131230806;
        public static final int global_textview_listitem_title = 2131230807;
        public static final int home_func_btn = 2131230803;
        public static final int list_image_style = 2131230790;
        public static final int media_controller_anim_landscape = 2131230775;
        public static final int media_controller_anim_portrait = 2131230776;
        public static final int media_controller_titlebar_anim = 2131230774;
        public static final int mshow_AppBaseTheme = 2131230723;
        public static final int mshow_AppTheme = 2131230725;
        public static final int mshow_CustomProgressStyle100dip = 2131230726;
        public static final int mshow_CustomProgressStyle_31dip = 2131230727;
        public static final int mshow_EmptyTextStyle = 2131230729;
        public static final int mshow_FeedbackText = 2131230734;
        public static final int mshow_MessageCenterCheckboxTheme = 2131230730;
        public static final int mshow_Transparent_Activity = 2131230733;
        public static final int mshow_cyou_title_text = 2131230732;
        public static final int mshow_show_shop_item_margin = 2131230728;
        public static final int mshow_styleBack = 2131230731;
        public static final int myreport_game_text = 2131230816;
        public static final int myreport_lable_text = 2131230815;
        public static final int new_tab_time_style = 2131230788;
        public static final int news_teminal_title_text = 2131230778;
        public static final int progressbar = 2131230770;
        public static final int recommend_list_item_text = 2131230804;
        public static final int setting_downlaod_text_style = 2131230763;
        public static final int show_shop_item_margin = 2131230801;
        public static final int strategy_menu = 2131230797;
        public static final int strategy_menu_item = 2131230795;
        public static final int strategy_menu_item_image = 2131230793;
        public static final int strategy_menu_item_text = 2131230794;
        public static final int strategy_menu_line = 2131230796;
        public static final int styleBack = 2131230786;
        public static final int styleName = 2131230785;
        public static final int title_text_style = 2131230787;
        public static final int translucent = 2131230791;
        public static final int view_pager_tab = 2131230802;
    }

    public static final class styleable {
        public static final int BorderImageView_borderColor = 0;
        public static final int BorderImageView_borderWidth = 1;
        public static final int CYouMenuItem_channel_id = 12;
        public static final int CYouMenuItem_interfacetype = 11;
        public static final int CYouMenuItem_isdisplay_newcount = 8;
        public static final int CYouMenuItem_item_bg_click_color = 4;
        public static final int CYouMenuItem_item_bg_color = 3;
        public static final int CYouMenuItem_item_data = 6;
        public static final int CYouMenuItem_item_image = 2;
        public static final int CYouMenuItem_item_image_url = 5;
        public static final int CYouMenuItem_item_text = 1;
        public static final int CYouMenuItem_relative_id = 9;
        public static final int CYouMenuItem_style = 10;
        public static final int CYouMenuItem_title_name = 7;
        public static final int CYouMenuItem_type = 0;
        public static final int CyouSlidingDrawer_allowSingleTap = 5;
        public static final int CyouSlidingDrawer_animateOnClick = 6;
        public static final int CyouSlidingDrawer_bottomOffset = 3;
        public static final int CyouSlidingDrawer_content = 2;
        public static final int CyouSlidingDrawer_direction = 0;
        public static final int CyouSlidingDrawer_handle = 1;
        public static final int CyouSlidingDrawer_topOffset = 4;
        public static final int DownloadStateButton_DBDrawablePadding = 0;
        public static final int DownloadStateButton_DBDrawablePos = 1;
        public static final int DownloadStateButton_DBPadding = 4;
        public static final int DownloadStateButton_DBProgress = 5;
        public static final int DownloadStateButton_DBTextColor = 3;
        public static final int DownloadStateButton_DBTextSize = 2;
        public static final int MyReportStatisticsView_image_text_size = 0;
        public static final int Passport_DefaultTheme_passport_contentButtonTextColor = 16;
        public static final int Passport_DefaultTheme_passport_contentButtonTextSize = 15;
        public static final int Passport_DefaultTheme_passport_contentEditTextBackground = 19;
        public static final int Passport_DefaultTheme_passport_contentEditTextTextSize = 20;
        public static final int Passport_DefaultTheme_passport_contentLinkTextColor = 14;
        public static final int Passport_DefaultTheme_passport_contentLinkTextSize = 13;
        public static final int Passport_DefaultTheme_passport_contentLoginButtonBackground = 17;
        public static final int Passport_DefaultTheme_passport_contentRegisterButtonBackground = 18;
        public static final int Passport_DefaultTheme_passport_contentTextColorBlack = 10;
        public static final int Passport_DefaultTheme_passport_contentTextColorGray = 11;
        public static final int Passport_DefaultTheme_passport_contentTextColorRed = 12;
        public static final int Passport_DefaultTheme_passport_contentTextSizeBig = 9;
        public static final int Passport_DefaultTheme_passport_contentTextSizeLarge = 7;
        public static final int Passport_DefaultTheme_passport_contentTextSizeMid = 6;
        public static final int Passport_DefaultTheme_passport_contentTextSizeSmall = 8;
        public static final int Passport_DefaultTheme_passport_titleBackgroundColor = 0;
        public static final int Passport_DefaultTheme_passport_titleButtonBackground = 3;
        public static final int Passport_DefaultTheme_passport_titleButtonTextColor = 5;
        public static final int Passport_DefaultTheme_passport_titleButtonTextSize = 4;
        public static final int Passport_DefaultTheme_passport_titleTextColor = 1;
        public static final int Passport_DefaultTheme_passport_titleTextSize = 2;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int StarView_star_empty_drawable = 0;
        public static final int StarView_star_full_drawable = 1;
        public static final int VerticalProgressTipView_icon_drawable = 0;
        public static final int ViewPagerBar_barBackground = 2;
        public static final int ViewPagerBar_bottomLineColor = 5;
        public static final int ViewPagerBar_bottomLineDrawable = 4;
        public static final int ViewPagerBar_dividerLineColor = 7;
        public static final int ViewPagerBar_isButtomLineVisible = 8;
        public static final int ViewPagerBar_isButtomPressLineVisible = 9;
        public static final int ViewPagerBar_pressBackground = 3;
        public static final int ViewPagerBar_scrollLineColor = 6;
        public static final int ViewPagerBar_selectColor = 0;
        public static final int ViewPagerBar_unselectColor = 1;
        public static final int ViewPagerTab_background = 2;
        public static final int ViewPagerTab_backgroundOnPress = 3;
        public static final int ViewPagerTab_paddingBottom = 8;
        public static final int ViewPagerTab_paddingLeft = 5;
        public static final int ViewPagerTab_paddingRight = 6;
        public static final int ViewPagerTab_paddingTop = 7;
        public static final int ViewPagerTab_textColor = 0;
        public static final int ViewPagerTab_textColorOnPress = 4;
        public static final int ViewPagerTab_textSize = 1;
        public static final int circleimageview_circle_dst_drawable = 0;
        public static final int imageloadview_targetx = 0;
        public static final int imageloadview_targety = 1;
        public static final int mshow_VerticalProgressTipView_mshow_icon_drawable = 0;
        public static final int mshow_ViewPagerTab_mshow_background = 2;
        public static final int mshow_ViewPagerTab_mshow_backgroundOnPress = 3;
        public static final int mshow_ViewPagerTab_mshow_paddingBottom = 8;
        public static final int mshow_ViewPagerTab_mshow_paddingLeft = 5;
        public static final int mshow_ViewPagerTab_mshow_paddingRight = 6;
        public static final int mshow_ViewPagerTab_mshow_paddingTop = 7;
        public static final int mshow_ViewPagerTab_mshow_textColor = 0;
        public static final int mshow_ViewPagerTab_mshow_textColorOnPress = 4;
        public static final int mshow_ViewPagerTab_mshow_textSize = 1;
        public static final int mshow_circleimageview_mshow_circle_dst_drawable = 0;
        public static final int mshow_imageloadview_mshow_targetx = 0;
        public static final int mshow_imageloadview_mshow_targety = 1;
        public static final int[] BorderImageView = new int[] {2130772045, 2130772046};
        public static final int[] CYouMenuItem = new int[] {
        2130772009, 2130772010, 2130772011, 2130772012, 2130772013,
        2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021
        };
        public static final int[] CyouSlidingDrawer = new int[] {
        2130772002, 2130772003, 2130772004, 2130772005, 2130772006,
        2130772007, 2130772008
        };
        public static final int[] DownloadStateButton = new int[] {
        2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
        2130772055
        };
        public static final int[] MyReportStatisticsView = new int[] { 2130772047 };
        public static final int[] Passport_DefaultTheme = new int[] {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984,
        2130771985,
        2130771986,
        2130771987,
        2130771988
        };
        public static final int[] RoundAngleImageView = new int[] {
        2130772056, 2130772057
        };
        public static final int[] StarView = new int[] {
        2130772048, 2130772049
        };
        public static final int[] VerticalProgressTipView = new int[] { 2130772025 };
        public static final int[] ViewPagerBar = new int[] {
        2130772035, 2130772036, 2130772037, 2130772038,
        2130772039, 2130772040, 2130772041, 2130772042,
        2130772043, 2130772044
        };
        public static final int[] ViewPagerTab = new int[] {
        2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
        2130772031, 2130772032, 2130772033, 2130772034
        };
        public static final int[] circleimageview = new int[] { 2130772024 };
        public static final int[] imageloadview = new int[] { 2130772022, 2130772023 };
        public static final int[] mshow_VerticalProgressTipView = new int[] { 2130771992 };
        public static final int[] mshow_ViewPagerTab = new int[] {
        2130771993,
        2130771994,
        2130771995,
        2130771996,
        2130771997,
        2130771998,
        2130771999,
        2130772000,
        2130772001
        };
        public static final int[] mshow_circleimageview = new int[] { 2130771991 };
        public static final int[] mshow_imageloadview = new int[] { 2130771989, 2130771990 };
    }
}
