package com.example.tongxinyuan;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f070000;

        public static final int hello_world = 0x7f070002;

        public static final int action_settings = 0x7f070001;
        // 中部文字
        public static final int text_tag_chat = 0x7f070013;// 聊天
        public static final int text_tag_find = 0x7f070014;// 发现
        public static final int text_tag_contacts = 0x7f070015;// 通讯录
        public final static int menu_settings = 0x7f070012;// 设置

        public static final int video_apily = 0x7f070139;
        public static final int moneybag_apily = 0x7f070138;


        // 照片拍摄、录像等
        public static final int Files = 0x7f070003;
        public static final int Image = 0x7f070004;
        public static final int Thumbnail = 0x7f070005;
        public static final int Video = 0x7f070006;
        public final static int api_cancel = 0x7f070008;
        public final static int album_photo_select_tip = 0x7f070009;
        public final static int album_enter_select = 0x7f070007;
        public final static int album_phoot_select_all = 0x7f07000a;
        public final static int album_phoot_unselect_all = 0x7f07000b;
        public final static int album_title = 0x7f07000c;
        public final static int pgcommon_share = 0x7f07000d;
        public final static int common_cut = 0x7f07000e;
        public final static int common_delete = 0x7f07000f;
        public final static int common_edit = 0x7f070010;
        public final static int album_message = 0x7f070011;
        public final static int title_activity_grow_picture_preview = 0x7f070030;
        public final static int title_activity_select_grow_picture = 0x7f070031;
        public final static int yuan = 0x7f07002e;
        public final static int bt_ok = 0x7f070064;
        public final static int complete_txt = 0x7f070068;

        // 登陆

        public static final int login = 0x7f070016;
        /** 用户名：内容提示 */
        public static final int username = 0x7f070019;
        /** 密码： 内容提示 */
        public static final int password = 0x7f070017;
        /** 忘記密碼 */
        public static final int forgotpassword = 0x7f07001a;
        /** 下一步 */
        public static final int next = 0x7f07001c;
        public static final int versiontishi = 0x7f07001d;
        public static final int sms_hine = 0x7f07001f;
        public static final int in_phone = 0x7f07001e;
        public static final int sms_num = 0x7f070021;
        public static final int writephone = 0x7f070020;
        public static final int closelock_sms = 0x7f070022;
        public static final int write_hint = 0x7f070023;
        public static final int repde_send = 0x7f070024;
        public static final int biaotihint = 0x7f070029;
        /** 內容提示 */
        public static final int neironghint = 0x7f07002a;
        public static final int shuminghint = 0x7f07002b;
        public static final int writenum = 0x7f070025;
        public final static int addgroupname = 0x7f070028;
        /** 校驗用戶名 */
        public static final int check_username = 0x7f070026;
        public static final int confire = 0x7f070027;
        /** 確認密碼 */
        public static final int confire_password = 0x7f070018;
        public static final int yulan = 0x7f07002c;
        public static final int sure = 0x7f07002d;


        // 發現模塊
        public final static int kindergartenInformation = 0x7f07003d;
        /** 普通幼教資訊 */
        public static final int kindergartennormalInformation = 0x7f07003e;
        /** 幼兒時間保健 */
        public static final int kindergarten_health = 0x7f07003f;
        /** 幼兒環境衛生 */
        public static final int kindergarten_sanitation = 0x7f070040;
        public static final int kindergarten_up = 0x7f070049;
        public static final int kindergarten_down = 0x7f07004a;
        /** 投稿 */
        public final static int addkindergarten = 0x7f07004b;
        public static final int message_kindergarten_toast = 0x7f07004c;
        public static final int message_kindergarten_title_toast = 0x7f07004d;
        public static final int title = 0x7f070041;
        public static final int appellation = 0x7f070042;
        public static final int content = 0x7f070043;
        public static final int sign = 0x7f070044;
        public final static int picture = 0x7f070048;
        public static final int type = 0x7f070047;
        public static final int publish = 0x7f070046;
        public static final int time = 0x7f070045;
        public final static int smart_match = 0x7f07004f;

        public final static int every_teacher = 0x7f070050;
        public final static int every_parent_teacher = 0x7f07004e;
        public final static int school_add = 0x7f070052;
        public static final int no = 0x7f070051;
        public static final int all_parent = 0x7f070055;
        /** 選擇班級 */
        public final static int select_classes = 0x7f070054;
        /** 閱讀詳情 */
        public static final int read_detail = 0x7f070056;
        /** 沒有網絡 */
        public final static int nonet = 0x7f070057;

        public final static int et_title = 0x7f070058;
        public final static int et_content = 0x7f070059;
        public final static int et_sign = 0x7f07005b;
        public final static int et_hr = 0x7f07005a;

        // 发现模块结束

        // 消息页面
        public final static int classes = 0x7f070053;

        public final static int tv_photo = 0x7f07005c;
        public final static int tv_code = 0x7f07005d;
        /** 班级信息 */
        public final static int tv_class = 0x7f07005e;
        /** 健康资料 */
        public final static int tv_health = 0x7f07005f;
        public final static int tv_houre = 0x7f070060;
        /** 成长树 */
        public final static int tv_grow = 0x7f070061;

        public final static int tv_attence = 0x7f070062;

        public final static int tv_groupchat = 0x7f070063;
        public final static int tv_baby_information = 0x7f070065;

        public static final int login_bottom = 0x7f070036;
        public final static int function = 0x7f07002f;
        public final static int accounts = 0x7f07001b;
        /** 切換帳號 */
        public final static int switch_account = 0x7f070037;
        public final static int open_video = 0x7f070038;
        /** 我的訂單 */
        public final static int my_order = 0x7f070039;
        public final static int my_moneybag = 0x7f07003a;

        public final static int dir = 0x7f07003b;
        public final static int db_dir = 0x7f07003c;
        public final static int close_txy = 0x7f070032;
        public final static int close_txy_info = 0x7f070033;
        public final static int close_login = 0x7f070034;
        public final static int close_login_info = 0x7f070035;

        public final static int update_exit = 0x7f07006f;
        /** 验证码已经收到 */
        public static final int sms_verify_code_received = 0x7f070070;
        public static final int please_input_platform_accesstoken_txt = 0x7f07006d;
        /** 请输入用户手机号 */
        public static final int please_input_phonenumber_txt = 0x7f07006e;
        /** 平台登陆  */
        public static final int platform_login_button_txt = 0x7f07006c;
        /** 网站登陆  */
        public static final int web_login_button_txt = 0x7f07006b;
        /** 登陆密码  */
        public final static int login_password_tv_txt = 0x7f07006a;
        public static final int common_passwd_error = 0x7f070069;
        public static final int refresh = 0x7f070067;
        /** 摄像头列表获取失败  */
        public final static int get_camera_list_fail = 0x7f070066;
        public static final int added_camera_success_txt = 0x7f070075;
        public static final int device_picture = 0x7f0700c4;
        public static final int localmgt_video_square_txt = 0x7f070073;
        public static final int please_input_sign_txt = 0x7f070071;
        public final static int please_input_userid_txt = 0x7f070072;
        public static final int wifi_set = 0x7f070074;
        /** 摄像机编码错误  */
        public static final int serial_number_error = 0x7f070077;
        /** 打开摄像机失败  */
        public static final int open_camera_fail = 0x7f070076;
        public static final int realplay_play_fail = 0x7f070078;
        public static final int realplay_password_error_title = 0x7f070079;
        public static final int realplay_encrypt_password_error_title = 0x7f07007a;
        public static final int realplay_password_error_message1 = 0x7f07007b;
        public static final int realplay_encrypt_password_error_message = 0x7f07007c;
        public static final int realplay_password_error_message3 = 0x7f07007d;
        public static final int realplay_play_fail_becauseof_network = 0x7f07007e;
        public static final int realplay_play_talkback_fail = 0x7f07007f;
        public static final int realplay_play_talkback_fail_ison = 0x7f070080;
        public static final int realplay_play_talkback_fail_privacy = 0x7f070081;
        public static final int realplay_set_vediomode_fail = 0x7f070082;
        public static final int realplay_set_fail_network = 0x7f070083;
        public static final int realplay_set_fail_status = 0x7f070084;
        public static final int realplay_fail_device_not_exist = 0x7f070085;
        public static final int realplay_fail_connect_device = 0x7f070086;
        public static final int realplay_loading = 0x7f070087;
        public static final int realplay_login_password_error = 0x7f070088;
        public static final int realplay_login_password_msg = 0x7f070089;
        /** 摄像机不在线 */
        public static final int camera_not_online = 0x7f07008a;
        /** 远程回放失败  */
        public static final int remoteplayback_fail = 0x7f07008b;
        public static final int remoteplayback_over_link = 0x7f07008c;
        /** 远程回放连接服务器失败  */
        public static final int remoteplayback_connect_server_error = 0x7f07008d;
        /** 远程回放连接设备失败  */
        public static final int remoteplayback_connect_device_error = 0x7f07008e;
        /** 远程回查找录像文件失败  */
        public static final int remoteplayback_searchfile_fail_for_network = 0x7f07008f;
        public static final int remoteplayback_searchfile_fail_for_device = 0x7f070090;
        /** 没有录像文件  */
        public static final int remoteplayback_norecordfile = 0x7f070091;
        /** 没有报警录像文件  */
        public static final int remoteplayback_norecordfile_alarm = 0x7f070092;
        /** 抓拍失败  */
        public static final int remoteplayback_capture_fail = 0x7f070093;
        /** 抓拍失败,内存不足  */
        public static final int remoteplayback_capture_fail_for_memory = 0x7f070094;
        /** 录像失败  */
        public static final int remoteplayback_record_fail = 0x7f070095;
        public static final int remoteplayback_record_fail_for_memory = 0x7f070096;
        public static final int remoteplayback_SDCard_disable_use = 0x7f070097;
        public static final int scan_cue_txt = 0x7f070098;
        public static final int scan_title_txt = 0x7f070099;
        public static final int later_alarm = 0x7f07009a;
        public static final int today = 0x7f07009b;
        /** 选择日期  */
        public static final int select_date = 0x7f07009c;
        public static final int detail_del_device_btn_tip = 0x7f07009d;
        public static final int detail_del_device_success = 0x7f07009e;
        /** 消息没有数据   */
        public static final int message_no_data_text = 0x7f07009f;
        /** 下拉刷新  */
        public static final int xlistview_header_hint_normal = 0x7f0700a0;
        /** 松开刷新  */
        public static final int xlistview_header_hint_ready = 0x7f0700a1;
        /** 更多  */
        public static final int xlistview_header_hint_more = 0x7f0700a2;
        /** 正在加载  */
        public static final int xlistview_header_hint_loading = 0x7f0700a3;
        /** 上次更新时间 */
        public static final int xlistview_header_last_time = 0x7f0700a4;
        /**  点击加载更多 */
        public static final int xlistview_footer_hint_normal = 0x7f0700a5;
        /**  松开加载更多 */
        public static final int xlistview_footer_hint_ready = 0x7f0700a7;
        public static final int xlistview_footer_hint_no_more_device = 0x7f0700a6;
        public static final int xlistview_footer_no_more = 0x7f0700a8;
        /**  没有更多消息  */
        public static final int xlistview_footer_no_more_msg = 0x7f0700a9;
        public static final int message_refresh_fail_network_exception = 0x7f0700ab;
        public static final int message_refresh_fail_server_exception = 0x7f0700ac;

        public static final int message_come_from_tip = 0x7f0700ad;
        public final static int message_video = 0x7f0700ae;
        public final static int message_live = 0x7f0700af;
        /** 遥控报警 */
        public final static int alarm_type_remotecontrol = 0x7f0700b0;
        /** 红外报警 */
        public static final int alarm_type_infrared = 0x7f0700b1;
        /** 门磁报警 */
        public static final int alarm_type_door = 0x7f0700b2;
        /** 烟感报警 */
        public static final int alarm_type_smoke = 0x7f0700b3;
        /** 气感报警 */
        public static final int alarm_type_gas = 0x7f0700b4;
        /** 水感报警 */
        public static final int alarm_type_water = 0x7f0700b5;
        /** 求救报警 */
        public static final int alarm_type_urgent_button = 0x7f0700b6;
        public static final int alarm_type_person_alarm = 0x7f0700b7;
        /** 移动侦测 */
        public static final int alarm_type_motion_detection = 0x7f0700b8;
        /** 婴儿报警 */
        public static final int alarm_type_baby_cry = 0x7f0700b9;
        /** 未知报警类型 */
        public static final int alarm_type_unknown = 0x7f0700ba;
        /** 删除报警消息失败*/
        public static final int alarm_message_del_fail_txt = 0x7f0700bb;
        /** 删除报警消息失败 */
        public static final int alarm_message_del_fail_network_exception = 0x7f0700bc;
        /** 获取报警消息失败*/
        public static final int get_message_fail_service_exception = 0x7f0700aa;
        public static final int local_network_exception = 0x7f0700bd;
        public static final int push_event_get = 0x7f0700be;
        public static final int push_event_get_count = 0x7f0700bf;
        public static final int push_event_from = 0x7f0700c0;
        public static final int input_device_picture_uuid = 0x7f0700c2;
        public static final int input_device_picture_size = 0x7f0700c3;
        public static final int get_device_picture_fail = 0x7f0700c1;
        /** 输入视频的uuid */
        public static final int input_device_video_uuid = 0x7f0700c5;
        public static final int open_ys_service_success = 0x7f0700fa;
        public static final int open_ys_service_fail = 0x7f0700f9;
        /** 安全验证 */
        public static final int secure_validate = 0x7f070102;
        /** 校验安全验证码成功 */
        public static final int secure_validate_success = 0x7f0700fc;
        /** 校验安全验证码失败 */
        public static final int secure_validatee_fail = 0x7f0700fb;
        /** 获取短信验证码失败 */
        public static final int get_sms_code_fail = 0x7f0700f6;
        /** 短信验证码校验失败 */
        public static final int verify_sms_code_fail = 0x7f0700f7;
        /** 短信验证码校验成功 */
        public static final int verify_sms_code_success = 0x7f0700f8;
        /** 提交短信验证码 */
        public static final int submit_sms_code = 0x7f070100;
        /** 前往摄像列表界面 */
        public static final int goto_cameralist_page_txt = 0x7f0700ff;
        /** 请输入手机号 */
        public static final int please_input_phone_txt = 0x7f0700fe;
        /** 请输入安全验证码,同时获取短信验证码 */
        public static final int please_input_sign_get_sms_txt = 0x7f0700fd;
        /** 获取短信验证码 */
        public static final int get_sms_code = 0x7f0700f5;
        /** 提交安全验证码 */
        public static final int submit_secure_validate = 0x7f070103;
        /** 开启萤石服务 */
        public static final int open_ys_service = 0x7f070101;
        public static final int check_feature_code_fail = 0x7f070104;
        /** 设备已经添加 */
        public static final int device_is_added = 0x7f070105;
        /** 设备不存在 */
        public static final int device_not_exist = 0x7f070106;
        public static final int sms_verify_bind_error = 0x7f070107;
        /** 刷新的时候已经是最新的数据 */
        public static final int refresh_empty_hint = 0x7f070108;
        /** 刷新失败的提示 */
        public static final int refresh_fail_hint = 0x7f070109;
        /** 收藏成功 */
        public static final int collect_success = 0x7f07010b;
        /** 收藏失败 */
        public static final int collect_fail = 0x7f07010d;
        /** 取消收藏成功 */
        public static final int cancel_collect_success = 0x7f07010c;
        /** 取消收藏失败 */
        public static final int cancel_collect_fail = 0x7f07010e;
        /** 我的收藏 */
        public static final int my_collect = 0x7f07010a;
        public static final int cities = 0x7f07010f;
        /** 选择城市 */
        public static final int cityConfig = 0x7f070111;
        /** 搜索城市 */
        public static final int search = 0x7f070110;
        /** 平台已连接 */
        public static final int plat_connected = 0x7f07011c;
        /** wifi已连接 */
        public static final int wifi_connected = 0x7f07011b;
        /** 扫描页面提示 */
        public static final int scan_device_add_by_others = 0x7f0700f2;
        public static final int unknow_ssid = 0x7f0700f3;
        public static final int video_square = 0x7f0700f4;
        /** 设置 */
        public static final int set = 0x7f0700f0;
        public static final int push_out_event_alarm_title = 0x7f0700f1;
        public static final int receice_leave_msg_video = 0x7f0700ed;
        public static final int receice_leave_msg_audio = 0x7f0700ee;
        public static final int setting_video_level = 0x7f0700ef;
        public final static int add_device_scan = 0x7f070112;
        public final static int add_device_discover = 0x7f070113;
        public final static int add_device_input = 0x7f070114;
        public final static int add_device = 0x7f070116;
        public final static int add_device_success = 0x7f070117;
        public final static int add_device_fail = 0x7f070118;
        public final static int discovering_device = 0x7f070119;
        public final static int discover_device_done = 0x7f07011a;
        public final static int input_device_verify_code = 0x7f070115;
        public final static int already_reset = 0x7f0700e2;
        public static final int auto_wifi_title_add_device = 0x7f0700c6;
        public static final int auto_wifi_dialog_connecting_msg = 0x7f0700c7;
        public static final int auto_wifi_connecting_msg1 = 0x7f0700c8;
        public static final int auto_wifi_connecting_msg2 = 0x7f0700c9;
        public static final int auto_wifi_connecting_msg3 = 0x7f0700ca;
        public static final int auto_wifi_register_failed = 0x7f0700cd;
        public static final int auto_wifi_connecting_failed = 0x7f0700cc;
        public static final int aotu_wifi_add_device_success = 0x7f0700cb;
        public static final int auto_wifi_network_add_device = 0x7f0700ec;
        public static final int auto_wifi_add_device_failed = 0x7f0700ce;
        public static final int auto_wifi_dialog_title_wifi_required = 0x7f0700cf;
        public static final int auto_wifi_dialog_btn_wifi = 0x7f0700d0;
        public static final int auto_wifi_line_msg = 0x7f0700d1;
        public static final int auto_wifi_line_connected = 0x7f0700d2;
        public static final int auto_wifi_line_connect = 0x7f0700d3;
        public static final int auto_wifi_config_tip = 0x7f0700d4;
        public static final int auto_wifi_net = 0x7f0700d5;
        public static final int auto_wifi_ssid = 0x7f0700d6;
        public static final int auto_wifi_cer_config_title = 0x7f0700d7;
        public static final int countdown = 0x7f0700d8;
        public static final int press_to_talk_release_to_listen = 0x7f0700da;
        public static final int talking = 0x7f0700d9;
        public static final int loading = 0x7f0700db;
        public static final int reset_10_sec_to_release = 0x7f0700dc;
        public static final int connect_device_to_router = 0x7f0700dd;
        public static final int if_your_device_has_been_used = 0x7f0700e0;
        public static final int wired_connection = 0x7f0700df;
        public static final int if_your_device_has_set_time = 0x7f0700de;
        public static final int how_to_reset = 0x7f0700e1;
        public static final int please_open_wifi_network = 0x7f0700e3;
        /** 如果你的设备没有设置过wifi网络就需要设备wifi网络 */
        public static final int set_device_wifi_network_need_reset_the_device = 0x7f0700e8;
        public static final int device_wificonfig_hasline_introduce = 0x7f0700eb;
        public static final int no_more_alarm_tip = 0x7f0700e9;
        public static final int no_more_leave_tip = 0x7f0700ea;
        public static final int wifi_connection_finish_need_refresh = 0x7f0700e5;
        public static final int reset_device = 0x7f0700e6;
        public static final int start_voice_talk = 0x7f0700e7;
        public static final int retry = 0x7f0700e4;
        /** 确认 */
        public final static int confirm = 0x7f070133;
        /** 等待 */
        public final static int wait = 0x7f070136;
        /**退出*/
        public final static int exit = 0x7f070131;
        /**退出提示*/
        public final static int exit_tip = 0x7f070132;
        public static final int cancel = 0x7f070134;
        public static final int certain = 0x7f070135;
        public static final int next_button_txt = 0x7f070137;
        public final static int ptz_is_preseting = 0x7f070126;
        public final static int ptz_control_timeout_sound_lacalization_failed = 0x7f070127;
        public final static int ptz_control_timeout_cruise_track_failed = 0x7f070128;
        public final static int ptz_preset_invalid_position_failed = 0x7f070129;
        public final static int ptz_preset_current_position_failed = 0x7f07012a;
        public final static int ptz_preset_sound_localization_failed = 0x7f07012b;
        public final static int ptz_operation_failed = 0x7f07012c;
        public final static int ptz_operation_too_frequently = 0x7f07012d;
        /** 设置了太多预置位 */
        public final static int ptz_preset_exceed_maxnum_failed = 0x7f07012e;
        public final static int ptz_privacying_failed = 0x7f07012f;
        public final static int ptz_mirroring_failed = 0x7f070130;
        public final static int camera_lens_too_busy = 0x7f070125;
        public final static int device_defence_open_fail = 0x7f070122;
        public final static int device_defence_open_success = 0x7f070121;
        public final static int device_defence_close_success = 0x7f070123;
        public final static int device_defence_close_fail = 0x7f070124;
        public final static int device_password_is_null = 0x7f070120;
        public final static int local_realplay = 0x7f07011f;
        public static final int added_by_me = 0x7f07011d;
        public static final int added_by_other = 0x7f07011e;
    }

    // 樣式
    public static final class style {

        public static final int AppBaseTheme = 0x7f080000;
        /** Application theme */
        public static final int AppTheme = 0x7f080001;
        public static final int CheckBoxStyle = 0x7f080002;
        public static final int video_detail_player_bottom_btn = 0x7f080003;
        public static final int video_detail_player = 0x7f080004;
        public static final int dialog = 0x7f080005;
        public static final int dalogtheme = 0x7f080006;
        public static final int Animations = 0x7f080007;
        public static final int progressDialog = 0x7f08000e;
        public static final int Animations_PopDownMenuRight = 0x7f080008;
        public static final int Animations_PopDownMenuLeft = 0x7f080009;
        public static final int Animations_GrowFromBottomRight = 0x7f08000a;
        public static final int Animations_GrowFromBottom = 0x7f08000b;
        public static final int Animations_GrowFromTop = 0x7f08000c;
        public static final int roomRatingBar = 0x7f08000d;
        public static final int checkbox_bg = 0x7f08000f;
        public static final int ContentOverlay = 0x7f080012;
        public static final int like_toast_dialog_style = 0x7f080010;
        public static final int roomRatingBar1 = 0x7f080011;
    }

    public static final class styleable {

        public static final int[] GenericDraweeView = {0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b};
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        /**
         * 
         * 图片加载有三种状态：加载显示，成功显示，失败显示
         */
        public static final int[] FocusImageView = {0x7f010001, 0x7f010002, 0x7f010003};
        /**
         * 
         * 对焦图片
         */
        public static final int FocusImageView_focus_focusing_id = 0;
        /**
         * 
         * 对焦成功图片
         */
        public static final int FocusImageView_focus_success_id = 1;
        /**
         * 
         * 对焦失败图片
         */
        public static final int FocusImageView_focus_fail_id = 2;
        /**
         * 
         * 闪现效果
         */
        public static final int[] TempImageView = {0x7f010000};
        public static final int TempImageView_animat_id = 0;
        
        /**
         * 
         * 扩展自己的Edittext
         */
        public static final int[] myedittext = {0x7f01001c};
        /**
         * 
         * 控制 登入時候 隐藏密码 和 明文密码
         */
        public static final int myedittext_isshow = 0;
        /**
         * 滑动页的指示，下划线
         * Attributes that can be used with a PagerSlidingTabStrip.
         */
        public static final int[] PagerSlidingTabStrip = {0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027};
		/**
		 * 
		 * 指示器的颜色
		 */
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		/**
		 * 
		 * 下划线的颜色
		 */
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		/**
		 * 
		 * 底部条目之前的 分隔 符 颜色
		 */
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		/**
		 * 
		 * 底部指示器标签的高度
		 */
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		/**
		 * 
		 * 下划线高度
		 */
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		/**
		 * 
		 * 底部条目之前的分隔符高度
		 */
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		/**
		 * 
		 * 单个tab的padding
		 */
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		/**
		 * 
		 * 上一页下一页滚动的偏移
		 */
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		/**
		 * 
		 * tab的背景色
		 */
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		/**
		 * 
		 * tab的宽度是否占满整个屏幕宽度
		 */
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		/**
		 * 
		 * tab的文字是否全部大写
		 */
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

		/**
		 * 录像：MovieRecorderView
		 */
		public static final int[] MovieRecorderView = {0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b};
		/** 最大时间 */
		public static final int MovieRecorderView_record_max_time = 1;   
		
		
		/** 是否打开照相机 */
		public static final int MovieRecorderView_is_open_camera = 0;   
		/** 视频高度 */
		public static final int MovieRecorderView_video_height = 3;   
		/** 视频宽度 */
		public static final int MovieRecorderView_video_width = 2;
	}
}
