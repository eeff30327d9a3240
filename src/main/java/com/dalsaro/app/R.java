package com.dalsaro.app;

public final class R {
  private R() {}

  public static final class anim {
    public static int player_rotate = 0x7f010034;

    public static int player_rotate_45 = 0x7f010035;

    public static int player_rotate_d_45 = 0x7f010036;

    private anim() {}
  }

  public static final class array {
    public static int permission_icon = 0x7f030001;

    public static int permission_info = 0x7f030002;

    public static int permission_title = 0x7f030003;

    private array() {}
  }

  public static final class attr {
    public static int inputType = 0x7f040247;

    public static int lrcAnimationDuration = 0x7f0402d7;

    public static int lrcCurrentTextColor = 0x7f0402d8;

    public static int lrcDividerHeight = 0x7f0402d9;

    public static int lrcLabel = 0x7f0402da;

    public static int lrcNormalTextColor = 0x7f0402db;

    public static int lrcNormalTextSize = 0x7f0402dc;

    public static int lrcPadding = 0x7f0402dd;

    public static int lrcPlayDrawable = 0x7f0402de;

    public static int lrcTextGravity = 0x7f0402df;

    public static int lrcTextSize = 0x7f0402e0;

    public static int lrcTimeTextColor = 0x7f0402e1;

    public static int lrcTimeTextSize = 0x7f0402e2;

    public static int lrcTimelineColor = 0x7f0402e3;

    public static int lrcTimelineHeight = 0x7f0402e4;

    public static int lrcTimelineTextColor = 0x7f0402e5;

    public static int orientation = 0x7f04036a;

    public static int text = 0x7f040457;

    public static int textColor = 0x7f04047e;

    public static int textSize = 0x7f04048b;

    private attr() {}
  }

  public static final class color {
    public static int banner_bg_color = 0x7f060029;

    public static int black = 0x7f06002a;

    public static int color_checkbox_personal_unchecked = 0x7f06003a;

    public static int color_classify = 0x7f06003b;

    public static int color_classify_item = 0x7f06003c;

    public static int color_classify_more = 0x7f06003d;

    public static int color_count_down_text = 0x7f06003e;

    public static int color_desc_bg = 0x7f06003f;

    public static int color_detail_group_action = 0x7f060040;

    public static int color_detail_head = 0x7f060041;

    public static int color_history_fregment_top_infobar = 0x7f060042;

    public static int color_item_selected = 0x7f060043;

    public static int color_language_background = 0x7f060044;

    public static int color_mine_divider = 0x7f060045;

    public static int color_mine_edit_user_info = 0x7f060046;

    public static int color_mine_user_vip = 0x7f060047;

    public static int color_notice_background = 0x7f060048;

    public static int color_radio_background = 0x7f060049;

    public static int color_radio_play_background = 0x7f06004a;

    public static int color_read_button = 0x7f06004b;

    public static int color_video_info_background = 0x7f06004c;

    public static int color_vip_buy_header = 0x7f06004d;

    public static int light_black = 0x7f060086;

    public static int lrc_current_text_color = 0x7f060087;

    public static int lrc_normal_text_color = 0x7f060088;

    public static int lrc_time_text_color = 0x7f060089;

    public static int lrc_timeline_color = 0x7f06008a;

    public static int lrc_timeline_text_color = 0x7f06008b;

    public static int permission_dialog_btn_bg_color = 0x7f0602fd;

    public static int permission_dialog_btn_text_color = 0x7f0602fe;

    public static int permission_dialog_img_color = 0x7f0602ff;

    public static int permission_dialog_message_color = 0x7f060300;

    public static int permission_dialog_solid_color = 0x7f060301;

    public static int permission_dialog_title_color = 0x7f060302;

    public static int white = 0x7f06032f;

    private color() {}
  }

  public static final class dimen {
    public static int customactivityoncrash_activity_horizontal_margin = 0x7f070063;

    public static int customactivityoncrash_activity_vertical_margin = 0x7f070064;

    public static int customactivityoncrash_error_activity_error_details_text_size = 0x7f070065;

    public static int lrc_divider_height = 0x7f0700af;

    public static int lrc_drawable_width = 0x7f0700b0;

    public static int lrc_text_size = 0x7f0700b1;

    public static int lrc_time_text_size = 0x7f0700b2;

    public static int lrc_time_width = 0x7f0700b3;

    public static int lrc_timeline_height = 0x7f0700b4;

    public static int permission_dialog_btn_padding = 0x7f070317;

    public static int permission_dialog_btn_text_size = 0x7f070318;

    public static int permission_dialog_corners = 0x7f070319;

    public static int permission_dialog_margin = 0x7f07031a;

    public static int permission_dialog_message_text_size = 0x7f07031b;

    public static int permission_dialog_title_padding = 0x7f07031c;

    public static int permission_dialog_title_text_size = 0x7f07031d;

    public static int size_100_dp = 0x7f070325;

    public static int size_10_dp = 0x7f070326;

    public static int size_112_dp = 0x7f070327;

    public static int size_117_dp = 0x7f070328;

    public static int size_11_dp = 0x7f070329;

    public static int size_11_sp = 0x7f07032a;

    public static int size_120_dp = 0x7f07032b;

    public static int size_127_dp = 0x7f07032c;

    public static int size_12_sp = 0x7f07032d;

    public static int size_13_sp = 0x7f07032e;

    public static int size_14_sp = 0x7f07032f;

    public static int size_150_dp = 0x7f070330;

    public static int size_15_dp = 0x7f070331;

    public static int size_15_sp = 0x7f070332;

    public static int size_175_dp = 0x7f070333;

    public static int size_17_sp = 0x7f070334;

    public static int size_19_sp = 0x7f070335;

    public static int size_1_dp = 0x7f070336;

    public static int size_20_dp = 0x7f070337;

    public static int size_224_dp = 0x7f070338;

    public static int size_22_dp = 0x7f070339;

    public static int size_25_dp = 0x7f07033a;

    public static int size_27_dp = 0x7f07033b;

    public static int size_283_dp = 0x7f07033c;

    public static int size_28_dp = 0x7f07033d;

    public static int size_2_dp = 0x7f07033e;

    public static int size_30_dp = 0x7f07033f;

    public static int size_38_dp = 0x7f070340;

    public static int size_3_dp = 0x7f070341;

    public static int size_42_dp = 0x7f070342;

    public static int size_48_dp = 0x7f070343;

    public static int size_50_dp = 0x7f070344;

    public static int size_56_dp = 0x7f070345;

    public static int size_5_dp = 0x7f070346;

    public static int size_60_dp = 0x7f070347;

    public static int size_6_dp = 0x7f070348;

    public static int size_70_dp = 0x7f070349;

    public static int size_7_dp = 0x7f07034a;

    public static int size_80_dp = 0x7f07034b;

    public static int size_85_dp = 0x7f07034c;

    public static int size_87_dp = 0x7f07034d;

    public static int size_8_dp = 0x7f07034e;

    public static int size_9_sp = 0x7f07034f;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_audio_detail_collect_button = 0x7f080079;

    public static int bg_author_transparency_corner = 0x7f08007a;

    public static int bg_black_white_corner = 0x7f08007b;

    public static int bg_classify_button = 0x7f08007c;

    public static int bg_classify_button_more = 0x7f08007d;

    public static int bg_download_progress = 0x7f08007e;

    public static int bg_download_progress2 = 0x7f08007f;

    public static int bg_ebook_detail_read_button = 0x7f080080;

    public static int bg_forget_password_button = 0x7f080081;

    public static int bg_history_fregment_top_infobar = 0x7f080082;

    public static int bg_personal_integral = 0x7f080083;

    public static int bg_personal_task = 0x7f080084;

    public static int bg_play_list_button = 0x7f080085;

    public static int bg_popup_selected_corner = 0x7f080086;

    public static int bg_radio_list = 0x7f080087;

    public static int bg_round = 0x7f080088;

    public static int bg_title_personal_center_button = 0x7f080089;

    public static int bg_title_personal_center_corner = 0x7f08008a;

    public static int bg_video_list_index_number = 0x7f08008b;

    public static int bg_video_title_transparency_corner = 0x7f08008c;

    public static int bg_video_transparency_corner = 0x7f08008d;

    public static int bg_vip_cover_imageview = 0x7f08008e;

    public static int bg_vip_title_textview = 0x7f08008f;

    public static int bg_white_transparency_corner = 0x7f080090;

    public static int checkbox_history_audio = 0x7f0800a0;

    public static int checkbox_history_ebook = 0x7f0800a1;

    public static int checkbox_history_edit = 0x7f0800a2;

    public static int checkbox_history_video = 0x7f0800a3;

    public static int checkbox_login_license = 0x7f0800a4;

    public static int checkbox_notice_receive = 0x7f0800a5;

    public static int checkbox_notice_select = 0x7f0800a6;

    public static int checkbox_personal_desc = 0x7f0800a7;

    public static int checkbox_personal_integral = 0x7f0800a8;

    public static int checkbox_personal_task = 0x7f0800a9;

    public static int checkbox_personal_works = 0x7f0800aa;

    public static int checkbox_personal_works_audio = 0x7f0800ab;

    public static int checkbox_personal_works_ebook = 0x7f0800ac;

    public static int checkbox_personal_works_video = 0x7f0800ad;

    public static int checkbox_video_controller_backgroundcolor = 0x7f0800ae;

    public static int checkbox_video_controller_textcolor = 0x7f0800af;

    public static int checkbox_video_screen_lock = 0x7f0800b0;

    public static int circle = 0x7f0800b1;

    public static int circle_register_button = 0x7f0800b2;

    public static int dialog_button_bg = 0x7f0800b9;

    public static int dialog_button_bg_cn = 0x7f0800ba;

    public static int dialog_cancelbutton_bg = 0x7f0800bb;

    public static int dialog_okbutton_bg = 0x7f0800bc;

    public static int dialog_title_bg = 0x7f0800bd;

    public static int dialog_title_bg_cn = 0x7f0800be;

    public static int divider_mileage = 0x7f0800bf;

    public static int img = 0x7f080111;

    public static int lrc_play = 0x7f080115;

    public static int payment_checkbox = 0x7f080162;

    public static int permission_dialog_bg = 0x7f080163;

    public static int permission_dialog_one_btn_bg = 0x7f080164;

    public static int permission_ic_camera = 0x7f080165;

    public static int permission_ic_storage = 0x7f080166;

    public static int progress = 0x7f080167;

    public static int progress2 = 0x7f080168;

    public static int progress3 = 0x7f080169;

    public static int red_checkbox = 0x7f08016a;

    public static int screen_bitmap = 0x7f08016b;

    public static int shape_all_button_bg = 0x7f08016f;

    public static int shape_all_button_bg02 = 0x7f080170;

    public static int shape_all_dialog_bg = 0x7f080171;

    public static int shape_dialog_bg = 0x7f080172;

    public static int shape_left_dialog_bg = 0x7f080173;

    public static int shape_right_item_bg = 0x7f080174;

    public static int video_player_full_selector = 0x7f08017f;

    private drawable() {}
  }

  public static final class id {
    public static int alertdialogcomfirm_view = 0x7f090046;

    public static int app_bar = 0x7f09004c;

    public static int audio_close_btn = 0x7f090051;

    public static int bgmmMusicImageView = 0x7f09005d;

    public static int btn_play_start = 0x7f090067;

    public static int center = 0x7f09006c;

    public static int container = 0x7f090088;

    public static int customactivityoncrash_error_activity_image = 0x7f090093;

    public static int customactivityoncrash_error_activity_more_info_button = 0x7f090094;

    public static int customactivityoncrash_error_activity_restart_button = 0x7f090095;

    public static int dialog_confirm_btn = 0x7f0900a5;

    public static int exo_play_context_id = 0x7f0900d9;

    public static int header_content = 0x7f090117;

    public static int horizontal = 0x7f09011d;

    public static int hsvEditTextContainer = 0x7f090120;

    public static int id_about_us = 0x7f090123;

    public static int id_about_us_title_textview = 0x7f090124;

    public static int id_activity_background = 0x7f090125;

    public static int id_agree_button = 0x7f090126;

    public static int id_all_audio_grid = 0x7f090127;

    public static int id_all_audio_title = 0x7f090128;

    public static int id_all_radio_grid = 0x7f090129;

    public static int id_all_radio_title = 0x7f09012a;

    public static int id_all_video_grid = 0x7f09012b;

    public static int id_all_video_title = 0x7f09012c;

    public static int id_artist_dir_layout = 0x7f09012d;

    public static int id_audio_author_textview = 0x7f09012e;

    public static int id_audio_book_detail_desc = 0x7f09012f;

    public static int id_audio_book_detail_title = 0x7f090130;

    public static int id_audio_classify = 0x7f090131;

    public static int id_audio_classify_data_list = 0x7f090132;

    public static int id_audio_dir_layout = 0x7f090133;

    public static int id_audio_layout = 0x7f090134;

    public static int id_audio_list_count = 0x7f090135;

    public static int id_audio_play_count = 0x7f090136;

    public static int id_audio_series_bookcount_textview = 0x7f090137;

    public static int id_audio_series_cover = 0x7f090138;

    public static int id_audio_series_grid = 0x7f090139;

    public static int id_audio_series_title = 0x7f09013a;

    public static int id_audio_series_total_time = 0x7f09013b;

    public static int id_audio_title_textview = 0x7f09013c;

    public static int id_author_grid = 0x7f09013d;

    public static int id_author_grid_container = 0x7f09013e;

    public static int id_author_header = 0x7f09013f;

    public static int id_author_home = 0x7f090140;

    public static int id_author_home_button = 0x7f090141;

    public static int id_author_lick_count = 0x7f090142;

    public static int id_author_read_count = 0x7f090143;

    public static int id_author_work_count = 0x7f090144;

    public static int id_background_cover = 0x7f090145;

    public static int id_banner = 0x7f090146;

    public static int id_banner_bg = 0x7f090147;

    public static int id_btn_audios = 0x7f090148;

    public static int id_btn_books = 0x7f090149;

    public static int id_btn_radios = 0x7f09014a;

    public static int id_btn_videos = 0x7f09014b;

    public static int id_cache_file_size = 0x7f09014d;

    public static int id_cancel_button_textview = 0x7f09014e;

    public static int id_change_lang_step_textview = 0x7f09014f;

    public static int id_change_order_button = 0x7f090150;

    public static int id_change_order_button_imageview = 0x7f090151;

    public static int id_change_order_button_textview = 0x7f090152;

    public static int id_change_related_video_button = 0x7f090153;

    public static int id_change_related_video_button_imageview = 0x7f090154;

    public static int id_change_related_video_button_textview = 0x7f090155;

    public static int id_classify_hide_more = 0x7f090156;

    public static int id_classify_title = 0x7f090157;

    public static int id_collect_button = 0x7f090158;

    public static int id_collect_button1 = 0x7f090159;

    public static int id_collect_count_container = 0x7f09015a;

    public static int id_collect_count_imageview = 0x7f09015b;

    public static int id_collect_count_textview = 0x7f09015c;

    public static int id_collect_imageview = 0x7f09015d;

    public static int id_collect_status = 0x7f09015e;

    public static int id_collect_textview = 0x7f09015f;

    public static int id_collected_audio_listview = 0x7f090160;

    public static int id_collected_ebook_listview = 0x7f090161;

    public static int id_collected_video_listview = 0x7f090162;

    public static int id_contact_us = 0x7f090163;

    public static int id_content = 0x7f090164;

    public static int id_content_textview = 0x7f090165;

    public static int id_coordinator_layout = 0x7f090166;

    public static int id_count_down_15_container = 0x7f090167;

    public static int id_count_down_30_container = 0x7f090168;

    public static int id_count_down_60_container = 0x7f090169;

    public static int id_count_down_close_container = 0x7f09016a;

    public static int id_count_down_text_view0 = 0x7f09016b;

    public static int id_count_down_text_view15 = 0x7f09016c;

    public static int id_count_down_text_view30 = 0x7f09016d;

    public static int id_count_down_text_view60 = 0x7f09016e;

    public static int id_cover = 0x7f09016f;

    public static int id_cover_click_button = 0x7f090170;

    public static int id_cover_container = 0x7f090171;

    public static int id_cover_image_container = 0x7f090172;

    public static int id_cover_imageview = 0x7f090173;

    public static int id_desc_button = 0x7f090174;

    public static int id_desc_textview = 0x7f090175;

    public static int id_dialog_and = 0x7f090176;

    public static int id_dialog_bg_imageview = 0x7f090177;

    public static int id_dialog_content = 0x7f090178;

    public static int id_dialog_one = 0x7f090179;

    public static int id_dialog_title = 0x7f09017a;

    public static int id_dialog_two = 0x7f09017b;

    public static int id_double_click_button = 0x7f09017c;

    public static int id_download_all_button = 0x7f09017d;

    public static int id_download_all_button_icon = 0x7f09017e;

    public static int id_download_all_button_progress = 0x7f09017f;

    public static int id_download_all_button_textview = 0x7f090180;

    public static int id_download_button = 0x7f090181;

    public static int id_download_button_item = 0x7f090182;

    public static int id_download_button_item_progress = 0x7f090183;

    public static int id_downloaded_audio_listview = 0x7f090184;

    public static int id_downloaded_video_listview = 0x7f090185;

    public static int id_duration_time = 0x7f090186;

    public static int id_ebook_column = 0x7f090187;

    public static int id_ebook_count_container = 0x7f090188;

    public static int id_ebook_series_column = 0x7f090189;

    public static int id_edit_user_info_button = 0x7f09018a;

    public static int id_edit_user_info_title_textview = 0x7f09018b;

    public static int id_editor_temp = 0x7f09018c;

    public static int id_edittext_clearfix = 0x7f09018d;

    public static int id_edti_user_info_address_button = 0x7f09018e;

    public static int id_edti_user_info_address_button_textview = 0x7f09018f;

    public static int id_edti_user_info_birth_button = 0x7f090190;

    public static int id_edti_user_info_birth_button_textview = 0x7f090191;

    public static int id_edti_user_info_checkupdate = 0x7f090192;

    public static int id_edti_user_info_clearcache = 0x7f090193;

    public static int id_edti_user_info_desc_button = 0x7f090194;

    public static int id_edti_user_info_desc_button_textview = 0x7f090195;

    public static int id_edti_user_info_header_button = 0x7f090196;

    public static int id_edti_user_info_header_button_textview = 0x7f090197;

    public static int id_edti_user_info_jpush = 0x7f090198;

    public static int id_edti_user_info_logout = 0x7f090199;

    public static int id_edti_user_info_logout_textview = 0x7f09019a;

    public static int id_edti_user_info_nickname_button = 0x7f09019b;

    public static int id_edti_user_info_nickname_button_textview = 0x7f09019c;

    public static int id_edti_user_info_sex_button = 0x7f09019d;

    public static int id_edti_user_info_sex_button_textview = 0x7f09019e;

    public static int id_edti_user_info_unregister = 0x7f09019f;

    public static int id_edti_user_info_unregister_textview = 0x7f0901a0;

    public static int id_end_time_textview = 0x7f0901a1;

    public static int id_from_album = 0x7f0901a2;

    public static int id_from_album_textview = 0x7f0901a3;

    public static int id_from_camra = 0x7f0901a4;

    public static int id_from_camra_textview = 0x7f0901a5;

    public static int id_go_sms_button = 0x7f0901a6;

    public static int id_go_sms_button_imageview = 0x7f0901a7;

    public static int id_go_sms_button_textview = 0x7f0901a8;

    public static int id_go_username_button = 0x7f0901a9;

    public static int id_go_username_button_imageview = 0x7f0901aa;

    public static int id_go_username_button_textview = 0x7f0901ab;

    public static int id_header_container = 0x7f0901ac;

    public static int id_header_layout = 0x7f0901ad;

    public static int id_history_audio_checkbox = 0x7f0901ae;

    public static int id_history_ebook_checkbox = 0x7f0901af;

    public static int id_history_edit = 0x7f0901b0;

    public static int id_history_header_radio_group = 0x7f0901b1;

    public static int id_history_header_tab1 = 0x7f0901b2;

    public static int id_history_header_tab1_textview = 0x7f0901b3;

    public static int id_history_header_tab1_view = 0x7f0901b4;

    public static int id_history_header_tab2 = 0x7f0901b5;

    public static int id_history_header_tab2_textview = 0x7f0901b6;

    public static int id_history_header_tab2_view = 0x7f0901b7;

    public static int id_history_header_tab3 = 0x7f0901b8;

    public static int id_history_header_tab3_textview = 0x7f0901b9;

    public static int id_history_header_tab3_view = 0x7f0901ba;

    public static int id_history_top_radio_group = 0x7f0901bb;

    public static int id_history_video_checkbox = 0x7f0901bc;

    public static int id_idea_textview = 0x7f0901bd;

    public static int id_ignore_button_textview = 0x7f0901be;

    public static int id_imagebook_content = 0x7f0901bf;

    public static int id_integral_textview = 0x7f0901c0;

    public static int id_item_author_name = 0x7f0901c1;

    public static int id_item_author_type = 0x7f0901c2;

    public static int id_item_container = 0x7f0901c3;

    public static int id_item_count_imageview = 0x7f0901c4;

    public static int id_item_count_textview = 0x7f0901c5;

    public static int id_item_index_number_textview = 0x7f0901c6;

    public static int id_item_publisher_name = 0x7f0901c7;

    public static int id_item_root = 0x7f0901c8;

    public static int id_item_type_icon = 0x7f0901c9;

    public static int id_item_video_time_length = 0x7f0901ca;

    public static int id_lang_action_tip_imageview = 0x7f0901cb;

    public static int id_lang_step_one = 0x7f0901cc;

    public static int id_lang_step_two = 0x7f0901cd;

    public static int id_lang_tip_china_button = 0x7f0901ce;

    public static int id_lang_tip_china_button_imageview = 0x7f0901cf;

    public static int id_lang_tip_china_button_textview = 0x7f0901d0;

    public static int id_lang_tip_exit_button = 0x7f0901d1;

    public static int id_lang_tip_mongol_button = 0x7f0901d2;

    public static int id_lang_tip_mongol_button_imageview = 0x7f0901d3;

    public static int id_lang_tip_mongol_button_textview = 0x7f0901d4;

    public static int id_lang_tip_next_button = 0x7f0901d5;

    public static int id_language_exit_button = 0x7f0901d6;

    public static int id_language_next_button = 0x7f0901d7;

    public static int id_language_textview = 0x7f0901d8;

    public static int id_language_tip_title_textview = 0x7f0901d9;

    public static int id_last_play_title = 0x7f0901da;

    public static int id_license1 = 0x7f0901db;

    public static int id_license2 = 0x7f0901dc;

    public static int id_lick_count_textview = 0x7f0901dd;

    public static int id_like_button1 = 0x7f0901de;

    public static int id_like_count_container = 0x7f0901df;

    public static int id_like_count_imageview = 0x7f0901e0;

    public static int id_like_count_textview = 0x7f0901e1;

    public static int id_like_imageview = 0x7f0901e2;

    public static int id_list_empty = 0x7f0901e3;

    public static int id_login_bar_container_linearlayout = 0x7f0901e4;

    public static int id_login_buttons_group = 0x7f0901e5;

    public static int id_lrc_container = 0x7f0901e6;

    public static int id_main_layout = 0x7f0901e7;

    public static int id_main_nav_c = 0x7f0901e8;

    public static int id_main_nav_r = 0x7f0901e9;

    public static int id_mine_user_aboutus_linear_button = 0x7f0901ea;

    public static int id_mine_user_audio_collect_status_imageview = 0x7f0901eb;

    public static int id_mine_user_collect_audio_count_textview = 0x7f0901ec;

    public static int id_mine_user_collect_audio_textview = 0x7f0901ed;

    public static int id_mine_user_collect_ebook_textview = 0x7f0901ee;

    public static int id_mine_user_collect_video_count_textview = 0x7f0901ef;

    public static int id_mine_user_collect_video_textview = 0x7f0901f0;

    public static int id_mine_user_ebook_collect_status_imageview = 0x7f0901f1;

    public static int id_mine_user_feedback_linear_button = 0x7f0901f2;

    public static int id_mine_user_header_imageview = 0x7f0901f3;

    public static int id_mine_user_id_textview = 0x7f0901f4;

    public static int id_mine_user_info_edit_imagebutton = 0x7f0901f5;

    public static int id_mine_user_integral_linear_button = 0x7f0901f6;

    public static int id_mine_user_language_linear_button = 0x7f0901f7;

    public static int id_mine_user_setting_linear_button = 0x7f0901f8;

    public static int id_mine_user_video_collect_status_imageview = 0x7f0901f9;

    public static int id_mine_user_vip_enddate_textview = 0x7f0901fa;

    public static int id_mine_user_vip_enddate_value_textview = 0x7f0901fb;

    public static int id_mine_user_vip_linear_button = 0x7f0901fc;

    public static int id_mine_user_vipstatus_imageview = 0x7f0901fd;

    public static int id_mine_user_vipstatus_textview = 0x7f0901fe;

    public static int id_money_textview = 0x7f0901ff;

    public static int id_mongol_edittext = 0x7f090200;

    public static int id_mongol_edittext_submit = 0x7f090201;

    public static int id_msg = 0x7f090202;

    public static int id_nav_backbutton = 0x7f090203;

    public static int id_nav_bar = 0x7f090204;

    public static int id_nav_refresh = 0x7f090205;

    public static int id_nestedscrollview = 0x7f090206;

    public static int id_next = 0x7f090207;

    public static int id_next_button = 0x7f090208;

    public static int id_notice_button = 0x7f090209;

    public static int id_notice_detail_content_webview = 0x7f09020a;

    public static int id_notice_editable_button = 0x7f09020b;

    public static int id_notice_editable_done_button = 0x7f09020c;

    public static int id_notice_empty_imageview = 0x7f09020d;

    public static int id_notice_item_background_layout = 0x7f09020e;

    public static int id_notice_notice_date_textview = 0x7f09020f;

    public static int id_notice_notice_title_textview = 0x7f090210;

    public static int id_notice_notice_watch_textview = 0x7f090211;

    public static int id_notice_read_status_imageview = 0x7f090212;

    public static int id_notice_select_checkbox = 0x7f090213;

    public static int id_notice_status_checkbox = 0x7f090214;

    public static int id_ok_button_textview = 0x7f090215;

    public static int id_password_edit = 0x7f090216;

    public static int id_pay_alibaba = 0x7f090217;

    public static int id_pay_integral = 0x7f090218;

    public static int id_pay_money_textview = 0x7f090219;

    public static int id_pay_wechat = 0x7f09021a;

    public static int id_personal_center_desc_container = 0x7f09021b;

    public static int id_personal_center_user_desc = 0x7f09021c;

    public static int id_personal_center_works_audio_recyclerview = 0x7f09021d;

    public static int id_personal_center_works_container = 0x7f09021e;

    public static int id_personal_center_works_ebook_recyclerview = 0x7f09021f;

    public static int id_personal_center_works_item_group = 0x7f090220;

    public static int id_personal_center_works_video_recyclerview = 0x7f090221;

    public static int id_personal_desc_checkbox = 0x7f090222;

    public static int id_personal_desc_textview = 0x7f090223;

    public static int id_personal_followers_button = 0x7f090224;

    public static int id_personal_followers_button_textview = 0x7f090225;

    public static int id_personal_followers_count_textview = 0x7f090226;

    public static int id_personal_followers_title_textview = 0x7f090227;

    public static int id_personal_header_imageview = 0x7f090228;

    public static int id_personal_integral_add_size_textview = 0x7f090229;

    public static int id_personal_integral_container = 0x7f09022a;

    public static int id_personal_integral_desc_button = 0x7f09022b;

    public static int id_personal_integral_desc_button_textview = 0x7f09022c;

    public static int id_personal_integral_desc_detail = 0x7f09022d;

    public static int id_personal_integral_int = 0x7f09022e;

    public static int id_personal_integral_int_container = 0x7f09022f;

    public static int id_personal_integral_int_textview = 0x7f090230;

    public static int id_personal_integral_listview = 0x7f090231;

    public static int id_personal_integral_radiogroup = 0x7f090232;

    public static int id_personal_integral_task = 0x7f090233;

    public static int id_personal_integral_task_container = 0x7f090234;

    public static int id_personal_integral_task_textview = 0x7f090235;

    public static int id_personal_task_listview = 0x7f090236;

    public static int id_personal_user_integral_list_title_textview = 0x7f090237;

    public static int id_personal_user_integral_textview = 0x7f090238;

    public static int id_personal_user_integral_title_textview = 0x7f090239;

    public static int id_personal_user_language_china_textview = 0x7f09023a;

    public static int id_personal_user_language_mongol_textview = 0x7f09023b;

    public static int id_personal_user_language_title_textview = 0x7f09023c;

    public static int id_personal_user_language_value_textview = 0x7f09023d;

    public static int id_personal_user_payment_list_title_textview = 0x7f09023e;

    public static int id_personal_username_textview = 0x7f09023f;

    public static int id_personal_usertype_textview = 0x7f090240;

    public static int id_personal_vip_buy_button = 0x7f090241;

    public static int id_personal_vip_buy_button_textview = 0x7f090242;

    public static int id_personal_works_audio_checkbox = 0x7f090243;

    public static int id_personal_works_audio_textview = 0x7f090244;

    public static int id_personal_works_checkbox = 0x7f090245;

    public static int id_personal_works_count_textview = 0x7f090246;

    public static int id_personal_works_count_title_textview = 0x7f090247;

    public static int id_personal_works_ebook_checkbox = 0x7f090248;

    public static int id_personal_works_ebook_textview = 0x7f090249;

    public static int id_personal_works_textview = 0x7f09024a;

    public static int id_personal_works_video_checkbox = 0x7f09024b;

    public static int id_personal_works_video_textview = 0x7f09024c;

    public static int id_phone_edit = 0x7f09024d;

    public static int id_picture_container = 0x7f09024e;

    public static int id_plaied_count_textview = 0x7f09024f;

    public static int id_play_count_textview = 0x7f090250;

    public static int id_play_hold_list = 0x7f090251;

    public static int id_play_status_imageview = 0x7f090252;

    public static int id_play_style = 0x7f090253;

    public static int id_play_time_counter = 0x7f090254;

    public static int id_player_animation_container = 0x7f090255;

    public static int id_player_back = 0x7f090256;

    public static int id_player_collect = 0x7f090257;

    public static int id_player_download = 0x7f090258;

    public static int id_player_download_progress = 0x7f090259;

    public static int id_player_fullscreen = 0x7f09025a;

    public static int id_player_history_continu = 0x7f09025b;

    public static int id_player_item_list = 0x7f09025c;

    public static int id_player_like = 0x7f09025d;

    public static int id_player_mediaspeed = 0x7f09025e;

    public static int id_player_more = 0x7f09025f;

    public static int id_player_series_list_container = 0x7f090260;

    public static int id_player_share = 0x7f090261;

    public static int id_player_shut_volume = 0x7f090262;

    public static int id_player_timertask_popup = 0x7f090263;

    public static int id_playing_cover_imageview = 0x7f090264;

    public static int id_popup_cancelbutton = 0x7f090265;

    public static int id_popup_okbutton = 0x7f090266;

    public static int id_previous = 0x7f090267;

    public static int id_quick_back = 0x7f090268;

    public static int id_quick_forward = 0x7f090269;

    public static int id_radio_cover = 0x7f09026a;

    public static int id_radio_cover_imageview = 0x7f09026b;

    public static int id_radio_like_imagebutton = 0x7f09026c;

    public static int id_radio_like_textview = 0x7f09026d;

    public static int id_radio_list_item_container = 0x7f09026e;

    public static int id_radio_plaing = 0x7f09026f;

    public static int id_radio_play_count_imagebutton = 0x7f090270;

    public static int id_radio_play_count_textview = 0x7f090271;

    public static int id_radio_share_imagebutton = 0x7f090272;

    public static int id_radio_share_textview = 0x7f090273;

    public static int id_radio_timer_imagebutton = 0x7f090274;

    public static int id_radio_timer_textview = 0x7f090275;

    public static int id_radio_title = 0x7f090276;

    public static int id_radio_title_cn = 0x7f090277;

    public static int id_radio_title_textview = 0x7f090278;

    public static int id_read_button = 0x7f090279;

    public static int id_read_count_imageview = 0x7f09027a;

    public static int id_read_textview = 0x7f09027b;

    public static int id_reader_content_view = 0x7f09027c;

    public static int id_recomend_audio_grid = 0x7f09027d;

    public static int id_recomend_audio_more_button = 0x7f09027e;

    public static int id_recomend_audio_title = 0x7f09027f;

    public static int id_recomend_ebook_grid = 0x7f090280;

    public static int id_recomend_ebook_more_button = 0x7f090281;

    public static int id_recomend_ebook_title = 0x7f090282;

    public static int id_recomend_video_grid = 0x7f090283;

    public static int id_recomend_video_more_button = 0x7f090284;

    public static int id_recomend_video_title = 0x7f090285;

    public static int id_recommend_audio_more = 0x7f090286;

    public static int id_recommend_video_more = 0x7f090287;

    public static int id_register_button_textview = 0x7f090288;

    public static int id_register_login_button = 0x7f090289;

    public static int id_register_login_button_imageview = 0x7f09028a;

    public static int id_row_duaration = 0x7f09028b;

    public static int id_row_number = 0x7f09028c;

    public static int id_row_play_number = 0x7f09028d;

    public static int id_row_title = 0x7f09028e;

    public static int id_search_action_button = 0x7f09028f;

    public static int id_search_button = 0x7f090290;

    public static int id_search_edittext = 0x7f090291;

    public static int id_search_layout = 0x7f090292;

    public static int id_search_placeholder_textview = 0x7f090293;

    public static int id_search_result_container = 0x7f090294;

    public static int id_search_result_item_type = 0x7f090295;

    public static int id_search_result_listview = 0x7f090296;

    public static int id_search_result_tip_imageview = 0x7f090297;

    public static int id_second = 0x7f090298;

    public static int id_series_audio_more = 0x7f090299;

    public static int id_series_item_listview = 0x7f09029a;

    public static int id_series_number_container = 0x7f09029b;

    public static int id_series_number_textview = 0x7f09029c;

    public static int id_seting_textview = 0x7f09029d;

    public static int id_share_button = 0x7f09029e;

    public static int id_share_count_container = 0x7f09029f;

    public static int id_share_count_textview = 0x7f0902a0;

    public static int id_share_to_wechat_friends = 0x7f0902a1;

    public static int id_share_to_wechat_timeline = 0x7f0902a2;

    public static int id_show_item_edit_checkbox = 0x7f0902a3;

    public static int id_show_item_edit_checkbox_imageview = 0x7f0902a4;

    public static int id_show_item_edit_checkbox_textview = 0x7f0902a5;

    public static int id_show_item_edit_done = 0x7f0902a6;

    public static int id_show_item_edit_done_imageview = 0x7f0902a7;

    public static int id_show_item_edit_done_textview = 0x7f0902a8;

    public static int id_show_item_group_dialog = 0x7f0902a9;

    public static int id_show_item_group_dialog_textview = 0x7f0902aa;

    public static int id_show_picture_dialog = 0x7f0902ab;

    public static int id_show_speed_popup = 0x7f0902ac;

    public static int id_sms_activity_login = 0x7f0902ad;

    public static int id_sms_activity_login_imageview = 0x7f0902ae;

    public static int id_sms_edit = 0x7f0902af;

    public static int id_sms_send_button = 0x7f0902b0;

    public static int id_song_progress = 0x7f0902b1;

    public static int id_speed_container01 = 0x7f0902b2;

    public static int id_speed_container02 = 0x7f0902b3;

    public static int id_speed_container03 = 0x7f0902b4;

    public static int id_speed_container04 = 0x7f0902b5;

    public static int id_speed_container05 = 0x7f0902b6;

    public static int id_speed_container06 = 0x7f0902b7;

    public static int id_start_time_textview = 0x7f0902b8;

    public static int id_sub_classify_list = 0x7f0902b9;

    public static int id_sub_title = 0x7f0902ba;

    public static int id_submit_button_textview = 0x7f0902bb;

    public static int id_swipe_refreshlayout = 0x7f0902bc;

    public static int id_tab_add = 0x7f0902bd;

    public static int id_tab_add_img = 0x7f0902be;

    public static int id_tab_add_imgx = 0x7f0902bf;

    public static int id_tab_history = 0x7f0902c0;

    public static int id_tab_history_img = 0x7f0902c1;

    public static int id_tab_home = 0x7f0902c2;

    public static int id_tab_home_img = 0x7f0902c3;

    public static int id_tab_mine = 0x7f0902c4;

    public static int id_tab_mine_img = 0x7f0902c5;

    public static int id_tab_vip = 0x7f0902c6;

    public static int id_tab_vip_img = 0x7f0902c7;

    public static int id_timer_count_down0 = 0x7f0902c8;

    public static int id_timer_count_down15 = 0x7f0902c9;

    public static int id_timer_count_down30 = 0x7f0902ca;

    public static int id_timer_count_down60 = 0x7f0902cb;

    public static int id_title = 0x7f0902cc;

    public static int id_title_container = 0x7f0902cd;

    public static int id_title_date = 0x7f0902ce;

    public static int id_title_scroll_view = 0x7f0902cf;

    public static int id_title_textview = 0x7f0902d0;

    public static int id_tmp_time_textview = 0x7f0902d1;

    public static int id_tmp_title = 0x7f0902d2;

    public static int id_tmp_title1 = 0x7f0902d3;

    public static int id_tmp_title2 = 0x7f0902d4;

    public static int id_toolbar = 0x7f0902d5;

    public static int id_user_forget_password_button = 0x7f0902d6;

    public static int id_user_forget_password_textview = 0x7f0902d7;

    public static int id_user_header = 0x7f0902d8;

    public static int id_user_info_address_textview = 0x7f0902d9;

    public static int id_user_info_birth_textview = 0x7f0902da;

    public static int id_user_info_desc_textview = 0x7f0902db;

    public static int id_user_info_edit_title_textview = 0x7f0902dc;

    public static int id_user_info_gender_textview = 0x7f0902dd;

    public static int id_user_info_header_imageview = 0x7f0902de;

    public static int id_user_info_nickname_textview = 0x7f0902df;

    public static int id_user_license = 0x7f0902e0;

    public static int id_user_license_and = 0x7f0902e1;

    public static int id_user_name = 0x7f0902e2;

    public static int id_user_nickname = 0x7f0902e3;

    public static int id_user_secure_license = 0x7f0902e4;

    public static int id_username_activity_login = 0x7f0902e5;

    public static int id_username_activity_login_imageview = 0x7f0902e6;

    public static int id_username_activity_login_textview = 0x7f0902e7;

    public static int id_username_edit = 0x7f0902e8;

    public static int id_version_code = 0x7f0902e9;

    public static int id_video_area = 0x7f0902ea;

    public static int id_video_classify = 0x7f0902eb;

    public static int id_video_classify_data_list = 0x7f0902ec;

    public static int id_video_collect_count_textview = 0x7f0902ed;

    public static int id_video_cover_container = 0x7f0902ee;

    public static int id_video_cover_imageview = 0x7f0902ef;

    public static int id_video_definition_radiogroup = 0x7f0902f0;

    public static int id_video_definition_radiogroup_1080 = 0x7f0902f1;

    public static int id_video_definition_radiogroup_540 = 0x7f0902f2;

    public static int id_video_definition_radiogroup_720 = 0x7f0902f3;

    public static int id_video_definition_title_textview = 0x7f0902f4;

    public static int id_video_desc = 0x7f0902f5;

    public static int id_video_detail_group_info_imageview = 0x7f0902f6;

    public static int id_video_detail_group_info_textview = 0x7f0902f7;

    public static int id_video_dir_author_lick_count = 0x7f0902f8;

    public static int id_video_dir_collect_count_container = 0x7f0902f9;

    public static int id_video_dir_collect_count_imageview = 0x7f0902fa;

    public static int id_video_dir_layout = 0x7f0902fb;

    public static int id_video_layout = 0x7f0902fc;

    public static int id_video_like_count_textview = 0x7f0902fd;

    public static int id_video_play_count = 0x7f0902fe;

    public static int id_video_player_ahead_imageview = 0x7f0902ff;

    public static int id_video_player_name_textview = 0x7f090300;

    public static int id_video_speed_radiogroup = 0x7f090301;

    public static int id_video_speed_radiogroup_05 = 0x7f090302;

    public static int id_video_speed_radiogroup_1 = 0x7f090303;

    public static int id_video_speed_radiogroup_125 = 0x7f090304;

    public static int id_video_speed_radiogroup_15 = 0x7f090305;

    public static int id_video_speed_radiogroup_20 = 0x7f090306;

    public static int id_video_speed_title_textview = 0x7f090307;

    public static int id_video_time_textview = 0x7f090308;

    public static int id_video_timer_radiogroup = 0x7f090309;

    public static int id_video_timer_radiogroup_0 = 0x7f09030a;

    public static int id_video_timer_radiogroup_15 = 0x7f09030b;

    public static int id_video_timer_radiogroup_30 = 0x7f09030c;

    public static int id_video_timer_radiogroup_60 = 0x7f09030d;

    public static int id_video_timer_title_textview = 0x7f09030e;

    public static int id_video_title_textview = 0x7f09030f;

    public static int id_vip = 0x7f090310;

    public static int id_vip_cover = 0x7f090311;

    public static int id_vip_cover_imageview = 0x7f090312;

    public static int id_vip_desc = 0x7f090313;

    public static int id_vip_desc_textview = 0x7f090314;

    public static int id_vip_item_container = 0x7f090315;

    public static int id_vip_item_title_container = 0x7f090316;

    public static int id_vip_listview = 0x7f090317;

    public static int id_vip_price = 0x7f090318;

    public static int id_vip_recyclerview = 0x7f090319;

    public static int id_vip_title_textview = 0x7f09031a;

    public static int id_watched_audio_listview = 0x7f09031b;

    public static int id_watched_ebook_listview = 0x7f09031c;

    public static int id_watched_video_listview = 0x7f09031d;

    public static int id_word_count_textview = 0x7f09031e;

    public static int id_work_count_imageview = 0x7f09031f;

    public static int id_year_classify = 0x7f090320;

    public static int id_year_classify_data_list = 0x7f090321;

    public static int imageView1 = 0x7f090326;

    public static int imageView2 = 0x7f090327;

    public static int itemTextView = 0x7f09032d;

    public static int item_delbutton = 0x7f09032e;

    public static int item_imageview = 0x7f09032f;

    public static int item_img = 0x7f090330;

    public static int item_info = 0x7f090331;

    public static int item_title = 0x7f090332;

    public static int iv_arrow = 0x7f090334;

    public static int iv_progress = 0x7f090339;

    public static int lastImageView = 0x7f090340;

    public static int layout_list = 0x7f090342;

    public static int layout_pan = 0x7f090343;

    public static int left = 0x7f090344;

    public static int ll_more_loading = 0x7f09034c;

    public static int lrc_view = 0x7f09034f;

    public static int mRadioButton = 0x7f090351;

    public static int mRadioButton1 = 0x7f090352;

    public static int mRadioButton2 = 0x7f090353;

    public static int mRadioButton3 = 0x7f090354;

    public static int mRadioButton4 = 0x7f090355;

    public static int mRadioButton5 = 0x7f090356;

    public static int mRadioGroup = 0x7f090357;

    public static int musicTitleTextView = 0x7f0903a3;

    public static int nextImageView = 0x7f0903ac;

    public static int number = 0x7f0903b3;

    public static int pb_progress = 0x7f0903c9;

    public static int permission_dialog_list_scroll = 0x7f0903cc;

    public static int permission_dialog_message = 0x7f0903cd;

    public static int permission_dialog_title = 0x7f0903ce;

    public static int right = 0x7f0903e1;

    public static int rvNumbers = 0x7f0903e9;

    public static int select_secure_license = 0x7f090411;

    public static int select_user_license = 0x7f090412;

    public static int stopImageView = 0x7f090434;

    public static int temp_top = 0x7f090447;

    public static int text = 0x7f090448;

    public static int tmp1 = 0x7f09045f;

    public static int tmp2 = 0x7f090460;

    public static int tmp_audio = 0x7f090461;

    public static int tmp_bg_id = 0x7f090462;

    public static int tmp_count_down_text0 = 0x7f090463;

    public static int tmp_count_down_text15 = 0x7f090464;

    public static int tmp_count_down_text30 = 0x7f090465;

    public static int tmp_count_down_text60 = 0x7f090466;

    public static int tmp_down = 0x7f090467;

    public static int tmp_ebook = 0x7f090468;

    public static int tmp_end = 0x7f090469;

    public static int tmp_foot_bar = 0x7f09046a;

    public static int tmp_headline = 0x7f09046b;

    public static int tmp_icon = 0x7f09046c;

    public static int tmp_ima = 0x7f09046d;

    public static int tmp_item1 = 0x7f09046e;

    public static int tmp_item2 = 0x7f09046f;

    public static int tmp_item3 = 0x7f090470;

    public static int tmp_logo = 0x7f090471;

    public static int tmp_logo_text = 0x7f090472;

    public static int tmp_more = 0x7f090473;

    public static int tmp_points = 0x7f090474;

    public static int tmp_start = 0x7f090475;

    public static int tmp_status = 0x7f090476;

    public static int tmp_time = 0x7f090477;

    public static int tmp_title = 0x7f090478;

    public static int tmp_top = 0x7f090479;

    public static int tmp_top_bar = 0x7f09047a;

    public static int tmp_video = 0x7f09047b;

    public static int tmp_vip = 0x7f09047c;

    public static int toolbar_layout = 0x7f09047e;

    public static int tv_more_failed = 0x7f090495;

    public static int tv_no_more = 0x7f090496;

    public static int tv_refresh_tip = 0x7f090499;

    public static int vertical = 0x7f0904a4;

    public static int video_layout = 0x7f0904a6;

    public static int view_bottom = 0x7f0904a7;

    private id() {}
  }

  public static final class integer {
    public static int lrc_animation_duration = 0x7f0a000c;

    private integer() {}
  }

  public static final class layout {
    public static int activity_audio_classify_list = 0x7f0c002d;

    public static int activity_audio_list = 0x7f0c002e;

    public static int activity_audio_recommend_more_list = 0x7f0c002f;

    public static int activity_audio_series_book_list = 0x7f0c0030;

    public static int activity_ebook_detail_mn = 0x7f0c0032;

    public static int activity_forget_password = 0x7f0c0033;

    public static int activity_imagebook = 0x7f0c0035;

    public static int activity_integral = 0x7f0c0036;

    public static int activity_language = 0x7f0c0037;

    public static int activity_language_tips = 0x7f0c0038;

    public static int activity_license = 0x7f0c0039;

    public static int activity_login_bind = 0x7f0c003a;

    public static int activity_login_register = 0x7f0c003b;

    public static int activity_login_sms = 0x7f0c003c;

    public static int activity_login_username = 0x7f0c003d;

    public static int activity_main = 0x7f0c003e;

    public static int activity_mine_about_us = 0x7f0c003f;

    public static int activity_mine_settings = 0x7f0c0040;

    public static int activity_mongolian_edittext = 0x7f0c0041;

    public static int activity_music_detail_mn = 0x7f0c0042;

    public static int activity_notice_detail = 0x7f0c0043;

    public static int activity_notice_list = 0x7f0c0044;

    public static int activity_online_reader = 0x7f0c0045;

    public static int activity_personal_center = 0x7f0c0046;

    public static int activity_player = 0x7f0c0047;

    public static int activity_radio_list = 0x7f0c0049;

    public static int activity_radio_player = 0x7f0c004a;

    public static int activity_report = 0x7f0c004b;

    public static int activity_search_list = 0x7f0c004c;

    public static int activity_secure_license = 0x7f0c004d;

    public static int activity_special_audio_list = 0x7f0c004e;

    public static int activity_special_video_list = 0x7f0c004f;

    public static int activity_user_info_edit = 0x7f0c0050;

    public static int activity_video_classify_list = 0x7f0c0051;

    public static int activity_video_detail = 0x7f0c0052;

    public static int activity_video_list = 0x7f0c0053;

    public static int activity_video_recommend_more_list = 0x7f0c0054;

    public static int activity_vip = 0x7f0c0055;

    public static int audio_music_notifi = 0x7f0c0059;

    public static int cactivity_audio_classify_list = 0x7f0c005a;

    public static int cactivity_audio_list = 0x7f0c005b;

    public static int cactivity_audio_recommend_more_list = 0x7f0c005c;

    public static int cactivity_audio_series_book_list = 0x7f0c005d;

    public static int cactivity_ebook_detail_mn = 0x7f0c005e;

    public static int cactivity_forget_password = 0x7f0c005f;

    public static int cactivity_integral = 0x7f0c0060;

    public static int cactivity_kepu_video_list = 0x7f0c0061;

    public static int cactivity_language = 0x7f0c0062;

    public static int cactivity_language_tips = 0x7f0c0063;

    public static int cactivity_login_bind = 0x7f0c0064;

    public static int cactivity_login_register = 0x7f0c0065;

    public static int cactivity_login_sms = 0x7f0c0066;

    public static int cactivity_login_username = 0x7f0c0067;

    public static int cactivity_mine_about_us = 0x7f0c0068;

    public static int cactivity_mine_settings = 0x7f0c0069;

    public static int cactivity_mongolian_edittext = 0x7f0c006a;

    public static int cactivity_music_detail_mn = 0x7f0c006b;

    public static int cactivity_personal_center = 0x7f0c006c;

    public static int cactivity_player = 0x7f0c006d;

    public static int cactivity_radio_list = 0x7f0c006e;

    public static int cactivity_radio_player = 0x7f0c006f;

    public static int cactivity_report = 0x7f0c0070;

    public static int cactivity_search_list = 0x7f0c0071;

    public static int cactivity_special_audio_list = 0x7f0c0072;

    public static int cactivity_special_video_list = 0x7f0c0073;

    public static int cactivity_user_info_edit = 0x7f0c0074;

    public static int cactivity_video_classify_list = 0x7f0c0075;

    public static int cactivity_video_detail = 0x7f0c0076;

    public static int cactivity_video_list = 0x7f0c0077;

    public static int cactivity_video_recommend_more_list = 0x7f0c0078;

    public static int cactivity_video_year_classify_list = 0x7f0c0079;

    public static int cactivity_vip = 0x7f0c007a;

    public static int cfragment_history = 0x7f0c007b;

    public static int cfragment_home = 0x7f0c007c;

    public static int cfragment_mine = 0x7f0c007d;

    public static int cfragment_vip = 0x7f0c007e;

    public static int citem_audio_book_music = 0x7f0c007f;

    public static int citem_audio_classify_list = 0x7f0c0080;

    public static int citem_audio_series_list = 0x7f0c0081;

    public static int citem_author_list = 0x7f0c0082;

    public static int citem_history_audio_list = 0x7f0c0083;

    public static int citem_history_video_list = 0x7f0c0084;

    public static int citem_home_audio_list = 0x7f0c0085;

    public static int citem_home_ebook_list = 0x7f0c0086;

    public static int citem_home_video_list = 0x7f0c0087;

    public static int citem_home_vip_list = 0x7f0c0088;

    public static int citem_kepu_author_list = 0x7f0c0089;

    public static int citem_notice_result_msg = 0x7f0c008a;

    public static int citem_personal_audio_list = 0x7f0c008b;

    public static int citem_personal_integral_list = 0x7f0c008c;

    public static int citem_personal_task_list = 0x7f0c008d;

    public static int citem_personal_video_list = 0x7f0c008e;

    public static int citem_personal_vip_list = 0x7f0c008f;

    public static int citem_radio_list = 0x7f0c0090;

    public static int citem_related_ebook = 0x7f0c0091;

    public static int citem_search_result = 0x7f0c0092;

    public static int citem_search_result_artist_dir = 0x7f0c0093;

    public static int citem_search_result_audio = 0x7f0c0094;

    public static int citem_search_result_audio_dir = 0x7f0c0095;

    public static int citem_search_result_video = 0x7f0c0096;

    public static int citem_search_result_video_dir = 0x7f0c0097;

    public static int citem_video_related_list = 0x7f0c0098;

    public static int cpopup_audio_book_detail_desc = 0x7f0c0099;

    public static int cpopup_bottom_countdown_timer = 0x7f0c009a;

    public static int cpopup_bottom_delete_comfrim = 0x7f0c009b;

    public static int cpopup_bottom_double_speed = 0x7f0c009c;

    public static int cpopup_bottom_payment_type = 0x7f0c009d;

    public static int cpopup_bottom_video_controller = 0x7f0c009e;

    public static int cpopup_center_contact_us = 0x7f0c009f;

    public static int cpopup_center_wait_us = 0x7f0c00a0;

    public static int cpopup_language_confirm = 0x7f0c00a1;

    public static int cpopup_picture_selector = 0x7f0c00a2;

    public static int ctemp2 = 0x7f0c00a3;

    public static int custom_down_time_exo_belowview = 0x7f0c00a5;

    public static int custom_exo_belowview = 0x7f0c00a6;

    public static int custom_exo_playback_top_view = 0x7f0c00a7;

    public static int custom_speed_exo_belowview = 0x7f0c00a8;

    public static int customactivityoncrash_default_error_activity = 0x7f0c00a9;

    public static int fragment_history = 0x7f0c00c0;

    public static int fragment_home = 0x7f0c00c1;

    public static int fragment_mine = 0x7f0c00c2;

    public static int fragment_vip = 0x7f0c00c3;

    public static int in_banner_layout = 0x7f0c00c6;

    public static int in_main_bot = 0x7f0c00c7;

    public static int in_main_top = 0x7f0c00c8;

    public static int in_menu_layout = 0x7f0c00c9;

    public static int in_menu_layout_mn = 0x7f0c00ca;

    public static int item = 0x7f0c00cc;

    public static int item_audio_book_music = 0x7f0c00cd;

    public static int item_audio_classify_list = 0x7f0c00ce;

    public static int item_audio_series_list = 0x7f0c00cf;

    public static int item_author_list = 0x7f0c00d0;

    public static int item_history_audio_list = 0x7f0c00d1;

    public static int item_history_video_list = 0x7f0c00d2;

    public static int item_home_audio_list = 0x7f0c00d3;

    public static int item_home_ebook_list = 0x7f0c00d4;

    public static int item_home_video_list = 0x7f0c00d5;

    public static int item_home_vip_list = 0x7f0c00d6;

    public static int item_notice_result = 0x7f0c00d7;

    public static int item_notice_result_msg = 0x7f0c00d8;

    public static int item_personal_audio_list = 0x7f0c00d9;

    public static int item_personal_integral_list = 0x7f0c00da;

    public static int item_personal_task_list = 0x7f0c00db;

    public static int item_personal_video_list = 0x7f0c00dc;

    public static int item_personal_vip_list = 0x7f0c00dd;

    public static int item_popup_bottom_double_speed = 0x7f0c00de;

    public static int item_radio_list = 0x7f0c00df;

    public static int item_related_ebook = 0x7f0c00e0;

    public static int item_report_image_window = 0x7f0c00e1;

    public static int item_search_result = 0x7f0c00e2;

    public static int item_search_result_artist_dir = 0x7f0c00e3;

    public static int item_search_result_audio = 0x7f0c00e4;

    public static int item_search_result_audio_dir = 0x7f0c00e5;

    public static int item_search_result_video = 0x7f0c00e6;

    public static int item_search_result_video_dir = 0x7f0c00e7;

    public static int item_series_list = 0x7f0c00e8;

    public static int item_video_related_list = 0x7f0c00e9;

    public static int load_header_view_horizontal = 0x7f0c00ee;

    public static int load_more_view_horizontal = 0x7f0c00ef;

    public static int permission_dialog_layout = 0x7f0c012b;

    public static int permission_list_item = 0x7f0c012c;

    public static int popup_audio_book_detail_desc = 0x7f0c012f;

    public static int popup_bottom_audio_list = 0x7f0c0130;

    public static int popup_bottom_countdown_timer = 0x7f0c0131;

    public static int popup_bottom_delete_comfrim = 0x7f0c0132;

    public static int popup_bottom_double_speed = 0x7f0c0133;

    public static int popup_bottom_payment_type = 0x7f0c0134;

    public static int popup_bottom_share_wechat = 0x7f0c0135;

    public static int popup_bottom_video_controller = 0x7f0c0136;

    public static int popup_center_contact_us = 0x7f0c0137;

    public static int popup_center_wait_us = 0x7f0c0138;

    public static int popup_language_confirm = 0x7f0c0139;

    public static int popup_picture_selector = 0x7f0c013a;

    public static int popup_unregister_confirm = 0x7f0c013b;

    public static int popup_video_play_list = 0x7f0c013c;

    public static int temp2 = 0x7f0c0152;

    private layout() {}
  }

  public static final class mipmap {
    public static int bg_classify_list = 0x7f0e0000;

    public static int biz_video_progress_thumb = 0x7f0e0001;

    public static int ic_about_logo = 0x7f0e0002;

    public static int ic_about_text = 0x7f0e0003;

    public static int ic_about_text_cn = 0x7f0e0004;

    public static int ic_about_us = 0x7f0e0005;

    public static int ic_action_done = 0x7f0e0006;

    public static int ic_add_picture = 0x7f0e0007;

    public static int ic_audio_collect_count = 0x7f0e0008;

    public static int ic_avatar_default = 0x7f0e0009;

    public static int ic_button_bg002 = 0x7f0e000a;

    public static int ic_button_bg002_cn = 0x7f0e000b;

    public static int ic_button_bg003 = 0x7f0e000c;

    public static int ic_button_bg003_cn = 0x7f0e000d;

    public static int ic_button_bg005 = 0x7f0e000e;

    public static int ic_checkbox_history_video = 0x7f0e000f;

    public static int ic_checkbox_history_video_checked = 0x7f0e0010;

    public static int ic_checkbox_login_license = 0x7f0e0011;

    public static int ic_checkbox_login_license_checked = 0x7f0e0012;

    public static int ic_checkbox_payment = 0x7f0e0013;

    public static int ic_checkbox_payment_ed = 0x7f0e0014;

    public static int ic_class_01 = 0x7f0e0015;

    public static int ic_class_02 = 0x7f0e0016;

    public static int ic_class_03 = 0x7f0e0017;

    public static int ic_class_04 = 0x7f0e0018;

    public static int ic_close = 0x7f0e0019;

    public static int ic_collect = 0x7f0e001a;

    public static int ic_collect_delete = 0x7f0e001b;

    public static int ic_collect_ed = 0x7f0e001c;

    public static int ic_cornor_image = 0x7f0e001d;

    public static int ic_count_down = 0x7f0e001e;

    public static int ic_count_down_ed = 0x7f0e001f;

    public static int ic_cover_holder = 0x7f0e0020;

    public static int ic_dialog_bg = 0x7f0e0021;

    public static int ic_down = 0x7f0e0022;

    public static int ic_drop_holder = 0x7f0e0023;

    public static int ic_duaration = 0x7f0e0024;

    public static int ic_duaration_cn = 0x7f0e0025;

    public static int ic_ebook_collect_count = 0x7f0e0026;

    public static int ic_from_album = 0x7f0e0027;

    public static int ic_from_camra = 0x7f0e0028;

    public static int ic_go_register = 0x7f0e00db;

    public static int ic_go_wechat = 0x7f0e0029;

    public static int ic_group = 0x7f0e002a;

    public static int ic_history_edit = 0x7f0e002b;

    public static int ic_history_edit_checked = 0x7f0e002c;

    public static int ic_horizantal_logo = 0x7f0e002d;

    public static int ic_integral = 0x7f0e002e;

    public static int ic_integral_int = 0x7f0e002f;

    public static int ic_integral_int_ed = 0x7f0e0030;

    public static int ic_integral_task = 0x7f0e0031;

    public static int ic_integral_task_ed = 0x7f0e0032;

    public static int ic_lang_china = 0x7f0e0033;

    public static int ic_lang_china_act = 0x7f0e0034;

    public static int ic_lang_mongol = 0x7f0e0035;

    public static int ic_lang_mongol_act = 0x7f0e0036;

    public static int ic_language_tip_cn = 0x7f0e0037;

    public static int ic_language_tip_mn = 0x7f0e0038;

    public static int ic_launcher = 0x7f0e0039;

    public static int ic_launcher_round = 0x7f0e003a;

    public static int ic_lick = 0x7f0e003b;

    public static int ic_lick_ed = 0x7f0e003c;

    public static int ic_load_error = 0x7f0e003d;

    public static int ic_login_background = 0x7f0e003e;

    public static int ic_login_button_background = 0x7f0e003f;

    public static int ic_login_password = 0x7f0e0040;

    public static int ic_login_phone = 0x7f0e0041;

    public static int ic_login_sms = 0x7f0e0042;

    public static int ic_login_username = 0x7f0e0043;

    public static int ic_main_play_played = 0x7f0e0044;

    public static int ic_main_play_stoped = 0x7f0e0045;

    public static int ic_more = 0x7f0e0046;

    public static int ic_more_cn = 0x7f0e0047;

    public static int ic_more_cn_classify = 0x7f0e0048;

    public static int ic_nav_back_button = 0x7f0e0049;

    public static int ic_notice = 0x7f0e004a;

    public static int ic_notice_checkbox = 0x7f0e004b;

    public static int ic_notice_checkbox_selected = 0x7f0e004c;

    public static int ic_notice_delete_confrim = 0x7f0e004d;

    public static int ic_notice_empty = 0x7f0e004e;

    public static int ic_notice_icon = 0x7f0e004f;

    public static int ic_notice_icon_flag = 0x7f0e0050;

    public static int ic_notice_icon_view = 0x7f0e0051;

    public static int ic_notice_off = 0x7f0e0052;

    public static int ic_notice_on = 0x7f0e0053;

    public static int ic_notice_select_done = 0x7f0e0054;

    public static int ic_notification_icon = 0x7f0e0055;

    public static int ic_payment_alibaba = 0x7f0e0056;

    public static int ic_payment_integral = 0x7f0e0057;

    public static int ic_payment_wechat = 0x7f0e0058;

    public static int ic_personal_desc = 0x7f0e0059;

    public static int ic_personal_desc_act = 0x7f0e005a;

    public static int ic_personal_works = 0x7f0e005b;

    public static int ic_personal_works_act = 0x7f0e005c;

    public static int ic_personal_works_audio = 0x7f0e005d;

    public static int ic_personal_works_audio_act = 0x7f0e005e;

    public static int ic_personal_works_audio_checked = 0x7f0e005f;

    public static int ic_personal_works_count = 0x7f0e0060;

    public static int ic_personal_works_ebook = 0x7f0e0061;

    public static int ic_personal_works_ebook_checked = 0x7f0e0062;

    public static int ic_personal_works_video = 0x7f0e0063;

    public static int ic_personal_works_video_act = 0x7f0e0064;

    public static int ic_play2 = 0x7f0e0065;

    public static int ic_play3 = 0x7f0e0066;

    public static int ic_play_count = 0x7f0e0067;

    public static int ic_play_count_list = 0x7f0e0068;

    public static int ic_play_for = 0x7f0e0069;

    public static int ic_play_game01 = 0x7f0e006a;

    public static int ic_play_game02 = 0x7f0e006b;

    public static int ic_play_game03 = 0x7f0e006c;

    public static int ic_play_game04 = 0x7f0e006d;

    public static int ic_play_game05 = 0x7f0e006e;

    public static int ic_play_game06 = 0x7f0e006f;

    public static int ic_play_game07 = 0x7f0e0070;

    public static int ic_play_game08 = 0x7f0e0071;

    public static int ic_play_like = 0x7f0e0072;

    public static int ic_play_list = 0x7f0e0073;

    public static int ic_play_random = 0x7f0e0074;

    public static int ic_play_share = 0x7f0e0075;

    public static int ic_play_single = 0x7f0e0076;

    public static int ic_play_time = 0x7f0e0077;

    public static int ic_player_alerm = 0x7f0e0078;

    public static int ic_player_back = 0x7f0e0079;

    public static int ic_player_card = 0x7f0e007a;

    public static int ic_player_clarity = 0x7f0e007b;

    public static int ic_player_clarity_high = 0x7f0e007c;

    public static int ic_player_clarity_low = 0x7f0e007d;

    public static int ic_player_clarity_middle = 0x7f0e007e;

    public static int ic_player_collect_video = 0x7f0e007f;

    public static int ic_player_collect_video_ed = 0x7f0e0080;

    public static int ic_player_download = 0x7f0e0081;

    public static int ic_player_download_ed = 0x7f0e0082;

    public static int ic_player_download_video = 0x7f0e0083;

    public static int ic_player_download_video_ed = 0x7f0e0084;

    public static int ic_player_forward = 0x7f0e0085;

    public static int ic_player_fullscreen = 0x7f0e0086;

    public static int ic_player_fullscreen_un = 0x7f0e0087;

    public static int ic_player_like_video = 0x7f0e0088;

    public static int ic_player_like_video_ed = 0x7f0e0089;

    public static int ic_player_menu = 0x7f0e008a;

    public static int ic_player_next = 0x7f0e008b;

    public static int ic_player_pause_video = 0x7f0e008c;

    public static int ic_player_pin = 0x7f0e008d;

    public static int ic_player_play = 0x7f0e008e;

    public static int ic_player_play_video = 0x7f0e008f;

    public static int ic_player_prev = 0x7f0e0090;

    public static int ic_player_puase = 0x7f0e0091;

    public static int ic_player_screen_locked = 0x7f0e0092;

    public static int ic_player_screen_lockon = 0x7f0e0093;

    public static int ic_player_share_video = 0x7f0e0094;

    public static int ic_player_single = 0x7f0e0095;

    public static int ic_player_speed = 0x7f0e0096;

    public static int ic_player_speed_05 = 0x7f0e0097;

    public static int ic_player_speed_125 = 0x7f0e0098;

    public static int ic_player_speed_15 = 0x7f0e0099;

    public static int ic_player_speed_20 = 0x7f0e009a;

    public static int ic_player_speed_75 = 0x7f0e009b;

    public static int ic_player_time_counter = 0x7f0e009c;

    public static int ic_player_time_counter15 = 0x7f0e009d;

    public static int ic_player_time_counter30 = 0x7f0e009e;

    public static int ic_player_time_counter60 = 0x7f0e009f;

    public static int ic_player_volumn_close = 0x7f0e00a0;

    public static int ic_player_volumn_open = 0x7f0e00a1;

    public static int ic_radio_count = 0x7f0e00a2;

    public static int ic_radio_cover_background = 0x7f0e00a3;

    public static int ic_radio_next = 0x7f0e00a4;

    public static int ic_radio_pause = 0x7f0e00a5;

    public static int ic_radio_plaing = 0x7f0e00a6;

    public static int ic_radio_play_state = 0x7f0e00a7;

    public static int ic_radio_prev = 0x7f0e00a8;

    public static int ic_radio_resume = 0x7f0e00a9;

    public static int ic_radio_share = 0x7f0e00aa;

    public static int ic_radio_status_01 = 0x7f0e00ab;

    public static int ic_radio_status_02 = 0x7f0e00ac;

    public static int ic_radio_timer = 0x7f0e00ad;

    public static int ic_read_count = 0x7f0e00ae;

    public static int ic_right = 0x7f0e00af;

    public static int ic_search = 0x7f0e00b0;

    public static int ic_search_result_empty = 0x7f0e00b1;

    public static int ic_share = 0x7f0e00b2;

    public static int ic_share_to_friends = 0x7f0e00b3;

    public static int ic_share_to_timeline = 0x7f0e00b4;

    public static int ic_sort_asc = 0x7f0e00b5;

    public static int ic_sort_desc = 0x7f0e00b6;

    public static int ic_splash_center = 0x7f0e00b7;

    public static int ic_splash_logo = 0x7f0e00b8;

    public static int ic_splash_top = 0x7f0e00b9;

    public static int ic_splash_word = 0x7f0e00ba;

    public static int ic_tab_01 = 0x7f0e00bb;

    public static int ic_tab_01_selected = 0x7f0e00bc;

    public static int ic_tab_02 = 0x7f0e00bd;

    public static int ic_tab_02_selected = 0x7f0e00be;

    public static int ic_tab_03 = 0x7f0e00bf;

    public static int ic_tab_03_selected = 0x7f0e00c0;

    public static int ic_tab_04 = 0x7f0e00c1;

    public static int ic_tab_04_selected = 0x7f0e00c2;

    public static int ic_tab_05 = 0x7f0e00c3;

    public static int ic_tab_05_selected = 0x7f0e00c4;

    public static int ic_tabbar_background = 0x7f0e00c5;

    public static int ic_user = 0x7f0e00c6;

    public static int ic_user_aboutus = 0x7f0e00c7;

    public static int ic_user_feedback = 0x7f0e00c8;

    public static int ic_user_integral = 0x7f0e00c9;

    public static int ic_user_language = 0x7f0e00ca;

    public static int ic_user_setting = 0x7f0e00cb;

    public static int ic_user_vip = 0x7f0e00cc;

    public static int ic_user_vip_big = 0x7f0e00cd;

    public static int ic_user_vip_not = 0x7f0e00ce;

    public static int ic_video_collect_count = 0x7f0e00cf;

    public static int ic_video_info = 0x7f0e00d0;

    public static int ic_video_info_ac = 0x7f0e00d1;

    public static int ic_video_more = 0x7f0e00d2;

    public static int ic_video_play_count = 0x7f0e00d3;

    public static int ic_video_play_icon = 0x7f0e00d4;

    public static int ic_video_related = 0x7f0e00d5;

    public static int ic_video_related_ac = 0x7f0e00d6;

    public static int ic_vip = 0x7f0e00d7;

    public static int ic_vip_bg = 0x7f0e00d8;

    public static int screen = 0x7f0e00d9;

    public static int stackblur_default = 0x7f0e00da;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f10001c;

    public static int cpermission_dialog_message = 0x7f100031;

    public static int cpermission_dialog_title = 0x7f100032;

    public static int customactivityoncrash_error_activity_close_app = 0x7f100033;

    public static int customactivityoncrash_error_activity_error_details = 0x7f100034;

    public static int customactivityoncrash_error_activity_error_details_clipboard_label = 0x7f100035;

    public static int customactivityoncrash_error_activity_error_details_close = 0x7f100036;

    public static int customactivityoncrash_error_activity_error_details_copied = 0x7f100037;

    public static int customactivityoncrash_error_activity_error_details_copy = 0x7f100038;

    public static int customactivityoncrash_error_activity_error_details_title = 0x7f100039;

    public static int customactivityoncrash_error_activity_error_occurred_explanation = 0x7f10003a;

    public static int customactivityoncrash_error_activity_restart_app = 0x7f10003b;

    public static int lrc_label = 0x7f100075;

    public static int lrc_label_mn = 0x7f100076;

    public static int msg_detail_error = 0x7f10009d;

    public static int msg_download_failure = 0x7f10009e;

    public static int msg_download_failure_mn = 0x7f10009f;

    public static int msg_get_album = 0x7f1000a0;

    public static int msg_get_album_mn = 0x7f1000a1;

    public static int msg_is_first = 0x7f1000a2;

    public static int msg_is_first_mn = 0x7f1000a3;

    public static int msg_is_last = 0x7f1000a4;

    public static int msg_is_last_mn = 0x7f1000a5;

    public static int msg_license = 0x7f1000a6;

    public static int msg_license_mn = 0x7f1000a7;

    public static int msg_mine_json_error = 0x7f1000a8;

    public static int msg_mine_json_error_mn = 0x7f1000a9;

    public static int msg_mine_json_loading = 0x7f1000aa;

    public static int msg_mine_json_loading_mn = 0x7f1000ab;

    public static int msg_phone_error = 0x7f1000ac;

    public static int msg_phone_error_mn = 0x7f1000ad;

    public static int msg_register_empty = 0x7f1000ae;

    public static int msg_register_empty_mn = 0x7f1000af;

    public static int msg_save_like_error = 0x7f1000b0;

    public static int msg_server_connect_error = 0x7f1000b1;

    public static int msg_server_connect_error_mn = 0x7f1000b2;

    public static int msg_server_error = 0x7f1000b3;

    public static int msg_server_error_mn = 0x7f1000b4;

    public static int msg_sms_empty = 0x7f1000b5;

    public static int msg_sms_empty_mn = 0x7f1000b6;

    public static int msg_username_empty = 0x7f1000b7;

    public static int msg_username_empty_mn = 0x7f1000b8;

    public static int str_add_next = 0x7f10011b;

    public static int str_add_next_mn = 0x7f10011c;

    public static int str_add_submit = 0x7f10011d;

    public static int str_add_submit_mn = 0x7f10011e;

    public static int str_agree = 0x7f10011f;

    public static int str_agree_mn = 0x7f100120;

    public static int str_all_audio = 0x7f100121;

    public static int str_all_audio_list = 0x7f100122;

    public static int str_all_audio_list_mn = 0x7f100123;

    public static int str_all_audio_mn = 0x7f100124;

    public static int str_all_ebook = 0x7f100125;

    public static int str_all_ebook_mn = 0x7f100126;

    public static int str_all_video_info = 0x7f100127;

    public static int str_all_video_info_mn = 0x7f100128;

    public static int str_all_video_list = 0x7f100129;

    public static int str_all_video_list_mn = 0x7f10012a;

    public static int str_all_video_related = 0x7f10012b;

    public static int str_all_video_related_mn = 0x7f10012c;

    public static int str_audio_book_desc = 0x7f10012d;

    public static int str_audio_book_desc_mn = 0x7f10012e;

    public static int str_audio_detail_audio_list_downloadall = 0x7f10012f;

    public static int str_audio_detail_audio_list_downloadall_mn = 0x7f100130;

    public static int str_audio_detail_audio_list_group = 0x7f100131;

    public static int str_audio_detail_audio_list_group_mn = 0x7f100132;

    public static int str_audio_detail_audio_list_order = 0x7f100133;

    public static int str_audio_detail_audio_list_order_mn = 0x7f100134;

    public static int str_audio_time_length = 0x7f100135;

    public static int str_audio_time_length_mn = 0x7f100136;

    public static int str_auther_desc = 0x7f100137;

    public static int str_auther_desc_mn = 0x7f100138;

    public static int str_bind = 0x7f100139;

    public static int str_bind_mn = 0x7f10013a;

    public static int str_classify_parent = 0x7f10013b;

    public static int str_classify_parent_mn = 0x7f10013c;

    public static int str_classify_sub = 0x7f10013d;

    public static int str_classify_sub_mn = 0x7f10013e;

    public static int str_classify_year = 0x7f10013f;

    public static int str_collect = 0x7f100140;

    public static int str_collect_ed = 0x7f100141;

    public static int str_collect_ed_mn = 0x7f100142;

    public static int str_collect_mn = 0x7f100143;

    public static int str_count_down_15 = 0x7f100144;

    public static int str_count_down_15_mn = 0x7f100145;

    public static int str_count_down_30 = 0x7f100146;

    public static int str_count_down_30_mn = 0x7f100147;

    public static int str_count_down_60 = 0x7f100148;

    public static int str_count_down_60_mn = 0x7f100149;

    public static int str_count_down_close = 0x7f10014a;

    public static int str_count_down_close_mn = 0x7f10014b;

    public static int str_count_down_model = 0x7f10014c;

    public static int str_delete = 0x7f10014d;

    public static int str_delete_comfrim = 0x7f10014e;

    public static int str_delete_comfrim_mn = 0x7f10014f;

    public static int str_delete_mn = 0x7f100150;

    public static int str_ebook_desc = 0x7f100151;

    public static int str_ebook_desc_mn = 0x7f100152;

    public static int str_ebook_read = 0x7f100153;

    public static int str_ebook_read_mn = 0x7f100154;

    public static int str_exit_warn = 0x7f100155;

    public static int str_exit_warn_mn = 0x7f100156;

    public static int str_file_size = 0x7f100157;

    public static int str_file_size_mn = 0x7f100158;

    public static int str_header_success = 0x7f100159;

    public static int str_header_success_mn = 0x7f10015a;

    public static int str_history_collect = 0x7f10015b;

    public static int str_history_collect_audiobook = 0x7f10015c;

    public static int str_history_collect_audiobook_mn = 0x7f10015d;

    public static int str_history_collect_mn = 0x7f10015e;

    public static int str_history_collect_videobook = 0x7f10015f;

    public static int str_history_collect_videobook_mn = 0x7f100160;

    public static int str_history_download = 0x7f100161;

    public static int str_history_download_mn = 0x7f100162;

    public static int str_history_edit = 0x7f100163;

    public static int str_history_edit_done = 0x7f100164;

    public static int str_history_edit_done_mn = 0x7f100165;

    public static int str_history_edit_done_ok_mn = 0x7f100166;

    public static int str_history_edit_mn = 0x7f100167;

    public static int str_history_watch = 0x7f100168;

    public static int str_history_watch_mn = 0x7f100169;

    public static int str_item_need_vip = 0x7f10016a;

    public static int str_item_need_vip_mn = 0x7f10016b;

    public static int str_key_empty = 0x7f10016c;

    public static int str_key_empty_mn = 0x7f10016d;

    public static int str_license1 = 0x7f10016e;

    public static int str_license1_mn = 0x7f10016f;

    public static int str_license2 = 0x7f100170;

    public static int str_license2_mn = 0x7f100171;

    public static int str_licenseand = 0x7f100172;

    public static int str_licenseand_mn = 0x7f100173;

    public static int str_login = 0x7f100174;

    public static int str_login_mn = 0x7f100175;

    public static int str_login_mobile = 0x7f100176;

    public static int str_login_mobile_mn = 0x7f100177;

    public static int str_login_password = 0x7f100178;

    public static int str_login_password_mn = 0x7f100179;

    public static int str_login_sms = 0x7f10017a;

    public static int str_login_sms_mn = 0x7f10017b;

    public static int str_login_sms_send = 0x7f10017c;

    public static int str_login_sms_send_mn = 0x7f10017d;

    public static int str_login_sms_send_success = 0x7f10017e;

    public static int str_login_sms_send_success_mn = 0x7f10017f;

    public static int str_login_smscode = 0x7f100180;

    public static int str_login_smscode_mn = 0x7f100181;

    public static int str_login_username = 0x7f100182;

    public static int str_login_username_mn = 0x7f100183;

    public static int str_mengwen = 0x7f100184;

    public static int str_mine_user_aboutus = 0x7f100185;

    public static int str_mine_user_aboutus_mn = 0x7f100186;

    public static int str_mine_user_checkupdate = 0x7f100187;

    public static int str_mine_user_checkupdate_mn = 0x7f100188;

    public static int str_mine_user_clear_catch_comfrim = 0x7f100189;

    public static int str_mine_user_clear_catch_comfrim_mn = 0x7f10018a;

    public static int str_mine_user_clearcache = 0x7f10018b;

    public static int str_mine_user_clearcache_mn = 0x7f10018c;

    public static int str_mine_user_collect_audiobook = 0x7f10018d;

    public static int str_mine_user_collect_audiobook_mn = 0x7f10018e;

    public static int str_mine_user_collect_videobook = 0x7f10018f;

    public static int str_mine_user_collect_videobook_mn = 0x7f100190;

    public static int str_mine_user_contact_address = 0x7f100191;

    public static int str_mine_user_contact_address_mn = 0x7f100192;

    public static int str_mine_user_contact_email = 0x7f100193;

    public static int str_mine_user_contact_email_mn = 0x7f100194;

    public static int str_mine_user_contact_phone = 0x7f100195;

    public static int str_mine_user_contact_phone_mn = 0x7f100196;

    public static int str_mine_user_contact_us = 0x7f100197;

    public static int str_mine_user_contact_us_mn = 0x7f100198;

    public static int str_mine_user_feedback = 0x7f100199;

    public static int str_mine_user_feedback_mn = 0x7f10019a;

    public static int str_mine_user_integral = 0x7f10019b;

    public static int str_mine_user_integral_mn = 0x7f10019c;

    public static int str_mine_user_jpush = 0x7f10019d;

    public static int str_mine_user_jpush_mn = 0x7f10019e;

    public static int str_mine_user_language = 0x7f10019f;

    public static int str_mine_user_language_mn = 0x7f1001a0;

    public static int str_mine_user_license1 = 0x7f1001a1;

    public static int str_mine_user_license1_mn = 0x7f1001a2;

    public static int str_mine_user_license2 = 0x7f1001a3;

    public static int str_mine_user_license2_mn = 0x7f1001a4;

    public static int str_mine_user_logout = 0x7f1001a5;

    public static int str_mine_user_logout_mn = 0x7f1001a6;

    public static int str_mine_user_setting = 0x7f1001a7;

    public static int str_mine_user_setting_mn = 0x7f1001a8;

    public static int str_mine_user_settings = 0x7f1001a9;

    public static int str_mine_user_settings__sex_femal = 0x7f1001aa;

    public static int str_mine_user_settings__sex_femal_mn = 0x7f1001ab;

    public static int str_mine_user_settings_address = 0x7f1001ac;

    public static int str_mine_user_settings_address_mn = 0x7f1001ad;

    public static int str_mine_user_settings_birth = 0x7f1001ae;

    public static int str_mine_user_settings_birth_mn = 0x7f1001af;

    public static int str_mine_user_settings_desc = 0x7f1001b0;

    public static int str_mine_user_settings_desc_mn = 0x7f1001b1;

    public static int str_mine_user_settings_edit_exit = 0x7f1001b2;

    public static int str_mine_user_settings_head = 0x7f1001b3;

    public static int str_mine_user_settings_head_mn = 0x7f1001b4;

    public static int str_mine_user_settings_mn = 0x7f1001b5;

    public static int str_mine_user_settings_name = 0x7f1001b6;

    public static int str_mine_user_settings_name_mn = 0x7f1001b7;

    public static int str_mine_user_settings_sex = 0x7f1001b8;

    public static int str_mine_user_settings_sex_man = 0x7f1001b9;

    public static int str_mine_user_settings_sex_man_mn = 0x7f1001ba;

    public static int str_mine_user_settings_sex_mn = 0x7f1001bb;

    public static int str_mine_user_unregister = 0x7f1001bc;

    public static int str_mine_user_unregister_comfrim = 0x7f1001bd;

    public static int str_mine_user_unregister_comfrim_mn = 0x7f1001be;

    public static int str_mine_user_unregister_mn = 0x7f1001bf;

    public static int str_mine_user_vip = 0x7f1001c0;

    public static int str_mine_user_vip_enddate = 0x7f1001c1;

    public static int str_mine_user_vip_enddate_mn = 0x7f1001c2;

    public static int str_mine_userid = 0x7f1001c3;

    public static int str_mine_uservip = 0x7f1001c4;

    public static int str_mine_uservip_mn = 0x7f1001c5;

    public static int str_net_work_error = 0x7f1001c6;

    public static int str_net_work_error_mn = 0x7f1001c7;

    public static int str_no = 0x7f1001c8;

    public static int str_no_mn = 0x7f1001c9;

    public static int str_notice_subtitle = 0x7f1001cb;

    public static int str_notice_subtitle_mn = 0x7f1001cc;

    public static int str_notice_title = 0x7f1001cd;

    public static int str_password_reset = 0x7f1001ce;

    public static int str_password_reset_mn = 0x7f1001cf;

    public static int str_personal_buy = 0x7f1001d0;

    public static int str_personal_buy_mn = 0x7f1001d1;

    public static int str_personal_center_desc = 0x7f1001d2;

    public static int str_personal_center_desc_mn = 0x7f1001d3;

    public static int str_personal_center_fans_count = 0x7f1001d4;

    public static int str_personal_center_fans_count_mn = 0x7f1001d5;

    public static int str_personal_center_flow = 0x7f1001d6;

    public static int str_personal_center_flow_mn = 0x7f1001d7;

    public static int str_personal_center_flowed = 0x7f1001d8;

    public static int str_personal_center_flowed_mn = 0x7f1001d9;

    public static int str_personal_center_in = 0x7f1001da;

    public static int str_personal_center_in_mn = 0x7f1001db;

    public static int str_personal_center_works = 0x7f1001dc;

    public static int str_personal_center_works_audio = 0x7f1001dd;

    public static int str_personal_center_works_audio_mn = 0x7f1001de;

    public static int str_personal_center_works_count = 0x7f1001df;

    public static int str_personal_center_works_count_mn = 0x7f1001e0;

    public static int str_personal_center_works_ebook = 0x7f1001e1;

    public static int str_personal_center_works_ebook_mn = 0x7f1001e2;

    public static int str_personal_center_works_mn = 0x7f1001e3;

    public static int str_personal_center_works_video = 0x7f1001e4;

    public static int str_personal_center_works_video_mn = 0x7f1001e5;

    public static int str_personal_integral = 0x7f1001e6;

    public static int str_personal_integral_desc = 0x7f1001e7;

    public static int str_personal_integral_desc_mn = 0x7f1001e8;

    public static int str_personal_integral_detail = 0x7f1001e9;

    public static int str_personal_integral_detail_mn = 0x7f1001ea;

    public static int str_personal_integral_mn = 0x7f1001eb;

    public static int str_personal_language_change_tip = 0x7f1001ec;

    public static int str_personal_language_change_tip_mn = 0x7f1001ed;

    public static int str_personal_language_change_to = 0x7f1001ee;

    public static int str_personal_language_change_to_mn = 0x7f1001ef;

    public static int str_personal_language_china = 0x7f1001f0;

    public static int str_personal_language_mongol = 0x7f1001f1;

    public static int str_personal_language_mongol_mn = 0x7f1001f2;

    public static int str_personal_language_title = 0x7f1001f3;

    public static int str_personal_language_title_mn = 0x7f1001f4;

    public static int str_personal_language_value = 0x7f1001f5;

    public static int str_personal_language_value_mn = 0x7f1001f6;

    public static int str_personal_pay = 0x7f1001f7;

    public static int str_personal_pay_mn = 0x7f1001f8;

    public static int str_personal_pay_type = 0x7f1001f9;

    public static int str_personal_pay_type_alibaba = 0x7f1001fa;

    public static int str_personal_pay_type_alibaba_mn = 0x7f1001fb;

    public static int str_personal_pay_type_intgral = 0x7f1001fc;

    public static int str_personal_pay_type_intgral_mn = 0x7f1001fd;

    public static int str_personal_pay_type_mn = 0x7f1001fe;

    public static int str_personal_pay_type_wechat = 0x7f1001ff;

    public static int str_personal_pay_type_wechat_mn = 0x7f100200;

    public static int str_personal_type_integral = 0x7f100201;

    public static int str_personal_type_integral_mn = 0x7f100202;

    public static int str_personal_type_task = 0x7f100203;

    public static int str_personal_type_task_mn = 0x7f100204;

    public static int str_personal_type_task_title = 0x7f100205;

    public static int str_personal_type_task_title_mn = 0x7f100206;

    public static int str_photo_from_album = 0x7f100207;

    public static int str_photo_from_album_mn = 0x7f100208;

    public static int str_photo_from_camra = 0x7f100209;

    public static int str_photo_from_camra_mn = 0x7f10020a;

    public static int str_publish_time = 0x7f10020b;

    public static int str_publish_time_mn = 0x7f10020c;

    public static int str_publish_unit = 0x7f10020d;

    public static int str_publish_unit_mn = 0x7f10020e;

    public static int str_recomended_audio = 0x7f10020f;

    public static int str_recomended_audio_mn = 0x7f100210;

    public static int str_recomended_ebook = 0x7f100211;

    public static int str_recomended_ebook_mn = 0x7f100212;

    public static int str_recomended_radio = 0x7f100213;

    public static int str_recomended_radio_mn = 0x7f100214;

    public static int str_recomended_video = 0x7f100215;

    public static int str_recomended_video_mn = 0x7f100216;

    public static int str_register = 0x7f100217;

    public static int str_register_mn = 0x7f100218;

    public static int str_register_success = 0x7f100219;

    public static int str_register_success_mn = 0x7f10021a;

    public static int str_related_ebook = 0x7f10021b;

    public static int str_related_ebook_mn = 0x7f10021c;

    public static int str_reset_password_success = 0x7f10021d;

    public static int str_reset_password_success_mn = 0x7f10021e;

    public static int str_search_button = 0x7f10021f;

    public static int str_search_button_mn = 0x7f100220;

    public static int str_search_item_type = 0x7f100221;

    public static int str_search_type_audio = 0x7f100222;

    public static int str_search_type_audio_mn = 0x7f100223;

    public static int str_search_type_audiobook = 0x7f100224;

    public static int str_search_type_audiobook_mn = 0x7f100225;

    public static int str_search_type_video = 0x7f100226;

    public static int str_search_type_video_mn = 0x7f100227;

    public static int str_search_type_videobook = 0x7f100228;

    public static int str_search_type_videobook_mn = 0x7f100229;

    public static int str_select_language = 0x7f10022a;

    public static int str_select_language_mn = 0x7f10022b;

    public static int str_select_language_step = 0x7f10022c;

    public static int str_select_language_step_mn = 0x7f10022d;

    public static int str_server_error = 0x7f10022e;

    public static int str_server_error_mn = 0x7f10022f;

    public static int str_to_agree = 0x7f100230;

    public static int str_type_audiobook = 0x7f100231;

    public static int str_type_audiobook_mn = 0x7f100232;

    public static int str_video_player_definition = 0x7f100234;

    public static int str_video_player_definition_mn = 0x7f100235;

    public static int str_video_player_speed = 0x7f100236;

    public static int str_video_player_speed_mn = 0x7f100237;

    public static int str_video_player_timer = 0x7f100238;

    public static int str_video_player_timer_mn = 0x7f100239;

    public static int str_video_time_length = 0x7f10023a;

    public static int str_video_time_length_mn = 0x7f10023b;

    public static int str_watched_date = 0x7f10023c;

    public static int str_watched_date_mn = 0x7f10023d;

    public static int str_watched_item = 0x7f10023e;

    public static int str_watched_item_mn = 0x7f10023f;

    public static int str_yes = 0x7f100240;

    public static int str_yes_mn = 0x7f100241;

    private string() {}
  }

  public static final class style {
    public static int CustomNoticeCheckboxTheme = 0x7f11011e;

    public static int PaymentCheckboxTheme = 0x7f110148;

    public static int RadioButtonStyleIntegral = 0x7f110157;

    public static int RadioButtonStyleTask = 0x7f110158;

    public static int Theme_BluePrairie = 0x7f110233;

    public static int TimerCheckboxTheme = 0x7f1102f3;

    public static int roundedImageViewRounded = 0x7f110471;

    public static int splash = 0x7f110472;

    public static int style_permission_dialog = 0x7f110473;

    private style() {}
  }

  public static final class styleable {
    /**
     * Attributes that can be used with a LrcView.
     * <p>Includes the following declare-styleable:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #LrcView_lrcAnimationDuration com.dalsaro.app:lrcAnimationDuration}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcCurrentTextColor com.dalsaro.app:lrcCurrentTextColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcDividerHeight com.dalsaro.app:lrcDividerHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcLabel com.dalsaro.app:lrcLabel}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcNormalTextColor com.dalsaro.app:lrcNormalTextColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcNormalTextSize com.dalsaro.app:lrcNormalTextSize}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcPadding com.dalsaro.app:lrcPadding}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcPlayDrawable com.dalsaro.app:lrcPlayDrawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTextGravity com.dalsaro.app:lrcTextGravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTextSize com.dalsaro.app:lrcTextSize}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTimeTextColor com.dalsaro.app:lrcTimeTextColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTimeTextSize com.dalsaro.app:lrcTimeTextSize}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTimelineColor com.dalsaro.app:lrcTimelineColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTimelineHeight com.dalsaro.app:lrcTimelineHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #LrcView_lrcTimelineTextColor com.dalsaro.app:lrcTimelineTextColor}</code></td><td></td></tr>
     * </table>
     */
    public static int[] LrcView = {
      0x7f0402d7, 0x7f0402d8, 0x7f0402d9, 0x7f0402da,
      0x7f0402db, 0x7f0402dc, 0x7f0402dd, 0x7f0402de,
      0x7f0402df, 0x7f0402e0, 0x7f0402e1, 0x7f0402e2,
      0x7f0402e3, 0x7f0402e4, 0x7f0402e5
    };

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcAnimationDuration}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcAnimationDuration
     */
    public static int LrcView_lrcAnimationDuration = 0;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcCurrentTextColor}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcCurrentTextColor
     */
    public static int LrcView_lrcCurrentTextColor = 1;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcDividerHeight}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcDividerHeight
     */
    public static int LrcView_lrcDividerHeight = 2;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcLabel}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcLabel
     */
    public static int LrcView_lrcLabel = 3;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcNormalTextColor}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcNormalTextColor
     */
    public static int LrcView_lrcNormalTextColor = 4;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcNormalTextSize}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcNormalTextSize
     */
    public static int LrcView_lrcNormalTextSize = 5;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcPadding}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcPadding
     */
    public static int LrcView_lrcPadding = 6;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcPlayDrawable}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcPlayDrawable
     */
    public static int LrcView_lrcPlayDrawable = 7;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTextGravity}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTextGravity
     */
    public static int LrcView_lrcTextGravity = 8;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTextSize}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTextSize
     */
    public static int LrcView_lrcTextSize = 9;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTimeTextColor}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTimeTextColor
     */
    public static int LrcView_lrcTimeTextColor = 10;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTimeTextSize}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTimeTextSize
     */
    public static int LrcView_lrcTimeTextSize = 11;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTimelineColor}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTimelineColor
     */
    public static int LrcView_lrcTimelineColor = 12;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTimelineHeight}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTimelineHeight
     */
    public static int LrcView_lrcTimelineHeight = 13;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#lrcTimelineTextColor}
     * attribute's value can be found in the {@link #LrcView} array.
     *  @attr name com.dalsaro.app:lrcTimelineTextColor
     */
    public static int LrcView_lrcTimelineTextColor = 14;

    /**
     * Attributes that can be used with a MongolianTextView.
     * <p>Includes the following declare-styleable:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #MongolianTextView_inputType com.dalsaro.app:inputType}</code></td><td></td></tr>
     * <tr><td><code>{@link #MongolianTextView_orientation com.dalsaro.app:orientation}</code></td><td></td></tr>
     * <tr><td><code>{@link #MongolianTextView_text com.dalsaro.app:text}</code></td><td></td></tr>
     * <tr><td><code>{@link #MongolianTextView_textColor com.dalsaro.app:textColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #MongolianTextView_textSize com.dalsaro.app:textSize}</code></td><td></td></tr>
     * </table>
     */
    public static int[] MongolianTextView = {
      0x7f040247, 0x7f04036a, 0x7f040457, 0x7f04047e,
      0x7f04048b
    };

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#inputType}
     * attribute's value can be found in the {@link #MongolianTextView} array.
     *  @attr name com.dalsaro.app:inputType
     */
    public static int MongolianTextView_inputType = 0;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#orientation}
     * attribute's value can be found in the {@link #MongolianTextView} array.
     *  @attr name com.dalsaro.app:orientation
     */
    public static int MongolianTextView_orientation = 1;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#text}
     * attribute's value can be found in the {@link #MongolianTextView} array.
     *  @attr name com.dalsaro.app:text
     */
    public static int MongolianTextView_text = 2;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#textColor}
     * attribute's value can be found in the {@link #MongolianTextView} array.
     *  @attr name com.dalsaro.app:textColor
     */
    public static int MongolianTextView_textColor = 3;

    /**
     * <p>This symbol is the offset where the {@link com.dalsaro.app.R.attr#textSize}
     * attribute's value can be found in the {@link #MongolianTextView} array.
     *  @attr name com.dalsaro.app:textSize
     */
    public static int MongolianTextView_textSize = 4;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int file_paths = 0x7f130002;

    public static int network_security_config = 0x7f130004;

    private xml() {}
  }
}
