package com.selmerio.GrillNowTouch_1;

/* 
 *自动生成的R值
 */
public final class R {
    public static final class style {
        /**
         * Default theme for applications. GRILLNOW开发App主题
         */
        public static final int AppBaseTheme=0x7f0a0000;
        /**
         * Application theme. 应用主题
         */
        public static final int AppTheme=0x7f0a0001;
        /**
         * 底部菜单弹出框动画
         */
        public static final int PopupAnimation=0x7f0a0002;
        /**
         *弹出框主题--模拟中心弹出动画
         */
        public static final int dialog=0x7f0a0003;
        /**
         * 按钮样式
         */
        public static final int style_button=0x7f0a0004;
        /**
         * 取消按钮
         */
        public static final int style_button_cancel=0x7f0a0005;
        /**
         * GRILLNOW弹出提示确定取消按钮style
         */
        public static final int style_button_ensure=0x7f0a0006;
        /**
         * 选择按钮
         */
        public static final int style_button_item=0x7f0a0007;
        /**
         * 加载进度条文本
         */
        public static final int style_progress_dialog=0x7f0a0008;
        /**
         * 通知提示样式
         */
        public static final int style_setting_alarm=0x7f0a0009;
        /**
         * 暗色字体样式
         */
        public static final int style_text_dark=0x7f0a000a;
        /**
         * 蓝色字体样式
         */
        public static final int style_text_holo=0x7f0a000b;
        /**
         * 文本样式
         */
        public static final int style_text_item=0x7f0a000c;
        /**
         * 标题样式
         */
        public static final int style_text_title=0x7f0a000d;
        /**
         * 标题字体暗色样式
         */
        public static final int style_title_text_dark=0x7f0a000e;
        /**
         * 标题字体
         */
        public static final int style_title_text_holo=0x7f0a000f;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int cancel=0x7f090001;
        public static final int choice_food=0x7f090002;
        public static final int connection_fail=0x7f090003;
        public static final int copy_right=0x7f090004;
        public static final int custom=0x7f090005;
        public static final int delete=0x7f090006;
        public static final int delete_tips=0x7f090007;
        public static final int device_not_supported=0x7f090008;
        public static final int device_open_bluetooth=0x7f090009;
        public static final int device_scan=0x7f09000a;
        public static final int dialog_tips=0x7f09000b;
        public static final int feedback_tips=0x7f09000c;
        public static final int food_info=0x7f09000d;
        public static final int home_temperature_flag=0x7f09000e;
        public static final int home_temperature_welldone=0x7f09000f;
        public static final int home_type_tips=0x7f090010;
        public static final int index_about=0x7f090011;
        public static final int index_home=0x7f090012;
        public static final int index_setting=0x7f090013;
        public static final int index_timer=0x7f090014;
        public static final int info_about=0x7f090015;
        public static final int info_contactemail=0x7f090016;
        public static final int info_contactinfo=0x7f090017;
        public static final int info_contactus=0x7f090018;
        public static final int info_contactweb=0x7f090019;
        public static final int info_email=0x7f09001a;
        public static final int info_feedback=0x7f09001b;
        public static final int info_manual=0x7f09001c;
        public static final int info_setting=0x7f09001d;
        public static final int info_title=0x7f09001e;
        public static final int info_website=0x7f09001f;
        public static final int input_notempty=0x7f090020;
        public static final int input_welldone_notempty=0x7f090021;
        public static final int loading_flag=0x7f090022;
        public static final int no_signal=0x7f090023;
        public static final int ok=0x7f090024;
        public static final int setting_renamesernsor=0x7f090025;
        public static final int setting_ringtone1=0x7f090026;
        public static final int setting_ringtone2=0x7f090027;
        public static final int setting_ringtone3=0x7f090028;
        public static final int setting_temperaturealarm=0x7f090029;
        public static final int setting_timeralarm=0x7f09002a;
        public static final int setting_units=0x7f09002b;
        public static final int temp_digit=0x7f09002c;
        public static final int temp_illegal=0x7f09002d;
        public static final int temp_medinum=0x7f09002e;
        public static final int temp_medrare=0x7f09002f;
        public static final int temp_rare=0x7f090030;
        public static final int temp_targettemp=0x7f090031;
        public static final int temp_toohigh=0x7f090032;
        public static final int temp_unit_c=0x7f090033;
        public static final int temp_unit_f=0x7f090034;
        public static final int temp_welldone=0x7f090035;
        public static final int timer=0x7f090036;
        public static final int timer_reset=0x7f090037;
        public static final int timer_setting_flag=0x7f090038;
        public static final int timer_start=0x7f090039;
        public static final int timer_stop=0x7f09003a;
        public static final int warning=0x7f09003b;
    }
    /**
     * 响铃音乐
     */
    public static final class raw {
        public static final int alarm_beep_01=0x7f080000;
        public static final int alarm_beep_02=0x7f080001;
        public static final int alarm_beep_03=0x7f080002;
    }
    public static final class layout {
        public static final int act_notity=0x7f070000;
        public static final int activity_foodchoice=0x7f070001;
        public static final int activity_foodtype_info=0x7f070002;
        /**
         * 欢迎界面布局
         */
        public static final int activity_initialize=0x7f070003;
        public static final int activity_loading=0x7f070004;
        /**
         * 加载动画
         */
        public static final int activity_loading1=0x7f070005;
        /**
         * 主页布局
         */
        public static final int activity_main=0x7f070006;
        /**
         * 连接蓝牙布局
         */
        public static final int device_item_layout=0x7f070007;
        /**
         * 设置提示框
         */
        public static final int dialog_alarm_layout=0x7f070008;
        /**
         * 选择食物
         */
        public static final int dialog_pop_food=0x7f070009;
        /**
         * 弹出提示选择食物
         */
        public static final int dialog_pop_food1=0x7f07000a;
        public static final int dialog_prompt_layout=0x7f07000b;
        public static final int dialog_targettemp_layout=0x7f07000c;
        /**
         * 加载蓝牙提示
         */
        public static final int dialog_tips_loading_view=0x7f07000d;
        /**
         * 主页布局
         */
        public static final int fragment_home=0x7f07000e;
        /**
         * 主页
         */
        public static final int fragment_home_v2=0x7f07000f;
        public static final int fragment_info=0x7f070010;
        /**
         * 设置主页
         */
        public static final int fragment_setting=0x7f070011;
        /**
         * Timer主页
         */
        public static final int fragment_timer=0x7f070012;
        public static final int fragment_timerhint=0x7f070013;
        public static final int itextview_view=0x7f070014;
        public static final int setting_alarm_layout=0x7f070015;
        public static final int shot_view=0x7f070016;
        public static final int shot_view_list=0x7f070017;
        public static final int shot_view_null=0x7f070018;
        public static final int test_notity=0x7f070019;
        public static final int test_shot_view=0x7f07001a;
        public static final int test_shot_view_list=0x7f07001b;
    }
    public static final class id {
        /**
         * Timer中添加新的Tag
         */
        public static final int bt_addnew=0x7f060000;
        /**
         * 添加Tag按钮
         */
        public static final int bt_addnew_timer=0x7f060001;
        /**
         * 主页电池点击
         */
        public static final int bt_battery=0x7f060002;
        /**
         * 蓝牙提示框取消按钮
         */
        public static final int bt_cancel=0x7f060003;
        /**
         * 联系我们按钮点击
         */
        public static final int bt_contactus=0x7f060004;
        /**
         * 蓝牙提示框确定按钮
         */
        public static final int bt_ensure=0x7f060005;
        /**
         * 食品选择
         */
        public static final int bt_food_type=0x7f060006;
        /**
         * 食物选择
         */
        public static final int bt_food_type1=0x7f060007;
        /**
         * fresh
         */
        public static final int bt_fresh=0x7f060008;
        /**
         * mediumwell
         */
        public static final int bt_medinum=0x7f060009;
        /**
         * medium rare
         */
        public static final int bt_medrare=0x7f06000a;
        /**
         * 打开蓝牙按钮点击
         */
        public static final int bt_open_bluethooth=0x7f06000b;
        /**
         * rare
         */
        public static final int bt_rare=0x7f06000c;
        /**
         * Timer中删除Tag
         */
        public static final int bt_remove_timer=0x7f06000d;
        /**
         * 设置开始按钮reset
         */
        public static final int bt_resettimer=0x7f06000e;
        /**
         * 返回
         */
        public static final int bt_returen=0x7f06000f;
        public static final int bt_setting_ensure=0x7f060010;
        public static final int bt_signal=0x7f060011;
        public static final int bt_starttimer=0x7f060012;
        /**
         * 删除目标Tag
         */
        public static final int bt_target_delete=0x7f060013;
        /**
         * 确认目标温度
         */
        public static final int bt_target_ensure=0x7f060014;
        public static final int bt_temperature_unit=0x7f060015;
        public static final int bt_temperaturealarm=0x7f060016;
        public static final int bt_test=0x7f060017;
        public static final int bt_timeralarm=0x7f060018;
        /**
         * welldone
         */
        public static final int bt_welldone=0x7f060019;
        /**
         * 取消通知
         */
        public static final int cance_notity=0x7f06001a;
        public static final int ct_shot_list_line=0x7f06001b;
        public static final int ct_shot_list_view=0x7f06001c;
        /**
         * medium
         */
        public static final int ed_temp_medinum=0x7f06001d;
        public static final int ed_temp_medrare=0x7f06001e;
        public static final int ed_temp_name=0x7f06001f;
        public static final int ed_temp_rare=0x7f060020;
        /**
         * welldone
         */
        public static final int ed_temp_welldone=0x7f060021;
        public static final int fl_root=0x7f060022;
        public static final int gv_food_choice=0x7f060023;
        public static final int ly_contactus=0x7f060024;
        public static final int ly_content=0x7f060025;
        public static final int ly_devices=0x7f060026;
        public static final int ly_tabs=0x7f060027;
        public static final int not_checkBox=0x7f060028;
        public static final int not_checkBox1=0x7f060029;
        public static final int not_checkBox2=0x7f06002a;
        public static final int notity=0x7f06002b;
        public static final int pb_loading=0x7f06002c;
        public static final int rb_index_about=0x7f06002d;
        public static final int rb_index_home=0x7f06002e;
        public static final int rb_index_setting=0x7f06002f;
        public static final int rb_index_timer=0x7f060030;
        public static final int rb_ringtone1=0x7f060031;
        public static final int rb_ringtone2=0x7f060032;
        public static final int rb_ringtone3=0x7f060033;
        public static final int rg_ringtone=0x7f060034;
        public static final int rg_timers=0x7f060035;
        public static final int rl_food_but=0x7f060036;
        public static final int rl_food_welltemp=0x7f060037;
        public static final int rl_hinit=0x7f060038;
        public static final int rl_medinum=0x7f060039;
        public static final int rl_medrare=0x7f06003a;
        public static final int rl_rare=0x7f06003b;
        public static final int rl_time_chose=0x7f06003c;
        public static final int rl_time_content=0x7f06003d;
        public static final int rl_time_timer=0x7f06003e;
        public static final int rl_title=0x7f06003f;
        public static final int rl_welldone=0x7f060040;
        public static final int shot_list=0x7f060041;
        public static final int shot_view_c=0x7f060042;
        public static final int shot_view_c_name=0x7f060043;
        public static final int shot_view_display=0x7f060044;
        public static final int shot_view_layout=0x7f060045;
        public static final int show_view_ct_name=0x7f060046;
        public static final int show_view_dev_c=0x7f060047;
        public static final int test_shot_view=0x7f060048;
        public static final int test_shot_view_list=0x7f060049;
        /**
         * 弹出框中的文字
         */
        public static final int textView1=0x7f06004a;
        /**
         * fresh
         */
        public static final int textView2=0x7f06004b;
        /**
         * mediumwell
         */
        public static final int textView4=0x7f06004c;
        /**
         * 添加目标温度
         */
        public static final int textView7=0x7f06004d;
        /**
         * 显示提示消息
         */
        public static final int text_mess=0x7f06004e;
        /**
         * 蓝牙连接提示框内容
         */
        public static final int tips_loading_msg=0x7f06004f;
        public static final int tv_currenttemp=0x7f060050;
        public static final int tv_food_name1=0x7f060051;
        public static final int tv_food_welltemp=0x7f060052;
        public static final int tv_food_welltemp1=0x7f060053;
        public static final int tv_home_tips=0x7f060054;
        public static final int tv_index=0x7f060055;
        public static final int tv_message=0x7f060056;
        public static final int tv_temp_medinum=0x7f060057;
        public static final int tv_temp_medrare=0x7f060058;
        public static final int tv_temp_rare=0x7f060059;
        public static final int tv_temp_welldone=0x7f06005a;
        public static final int tv_title=0x7f06005b;
        public static final int tv_version=0x7f06005c;
        public static final int vp_indexpager=0x7f06005d;
    }
    public static final class drawable {
        public static final int app_loading=0x7f050000;
        public static final int app_loading1=0x7f050001;
        public static final int app_setup_bluttooth=0x7f050002;
        public static final int bk=0x7f050003;
        public static final int bk_shade=0x7f050004;
        public static final int bky1=0x7f050005;
        public static final int bky2=0x7f050006;
        public static final int btn_cancel_selector=0x7f050007;
        public static final int btn_ensure_selector=0x7f050008;
        public static final int btn_index_tab_selector=0x7f050009;
        public static final int btn_item_selector=0x7f05000a;
        public static final int btn_item_text_color_selector=0x7f05000b;
        public static final int btn_settingalarm_selector=0x7f05000c;
        public static final int btn_temp_item_selector=0x7f05000d;
        public static final int btn_temperature_units_selector=0x7f05000e;
        public static final int btn_timer_addnew_selector=0x7f05000f;
        public static final int btn_timer_remove_selector=0x7f050010;
        public static final int btn_timer_selector=0x7f050011;
        public static final int btn_timer_start_checked_selector=0x7f050012;
        public static final int dev_item1=0x7f050013;
        public static final int dev_item2=0x7f050014;
        public static final int dialog_waiting=0x7f050015;
        public static final int home_bk=0x7f050016;
        public static final int home_header_background=0x7f050017;
        public static final int ic_all_back=0x7f050018;
        public static final int ic_battery_ah0=0x7f050019;
        public static final int ic_battery_ah1=0x7f05001a;
        public static final int ic_battery_ah2=0x7f05001b;
        public static final int ic_battery_ah3=0x7f05001c;
        public static final int ic_battery_ah4=0x7f05001d;
        public static final int ic_food_choice_add=0x7f05001e;
        public static final int ic_fresh_ah1=0x7f05001f;
        public static final int ic_grill_now=0x7f050020;
        public static final int ic_grill_now_init=0x7f050021;
        public static final int ic_home_tips=0x7f050022;
        public static final int ic_home_type_beef=0x7f050023;
        public static final int ic_home_type_chicken=0x7f050024;
        public static final int ic_home_type_custom=0x7f050025;
        public static final int ic_home_type_fish=0x7f050026;
        public static final int ic_home_type_hamburg=0x7f050027;
        public static final int ic_home_type_lamb=0x7f050028;
        public static final int ic_home_type_pork=0x7f050029;
        public static final int ic_home_type_turkey=0x7f05002a;
        public static final int ic_home_type_veal=0x7f05002b;
        public static final int ic_item_rectangular_gray=0x7f05002c;
        public static final int ic_item_rectangular_white=0x7f05002d;
        public static final int ic_launcher=0x7f05002e;
        public static final int ic_launcher_b=0x7f05002f;
        public static final int ic_open_the_bluetooth=0x7f050030;
        public static final int ic_setting_alarm_chcked=0x7f050031;
        public static final int ic_signal_ah1=0x7f050032;
        public static final int ic_signal_ah2=0x7f050033;
        public static final int ic_signal_ah3=0x7f050034;
        public static final int ic_signal_unah=0x7f050035;
        public static final int ic_tempture_ah1=0x7f050036;
        public static final int ic_thermometer=0x7f050037;
        public static final int ic_thermometer_c=0x7f050038;
        public static final int ic_thermometer_f=0x7f050039;
        public static final int ic_thermometer_welldone=0x7f05003a;
        public static final int icon=0x7f05003b;
        public static final int icon_index_about=0x7f05003c;
        public static final int icon_index_houme=0x7f05003d;
        public static final int icon_index_setting=0x7f05003e;
        public static final int icon_index_timer=0x7f05003f;
        public static final int progressbar_loading=0x7f050040;
        public static final int sjx=0x7f050041;
        public static final int sjx1=0x7f050042;
        public static final int timer_add_timeline_normal=0x7f050043;
        public static final int timer_add_timeline_select=0x7f050044;
        public static final int timer_circle_base=0x7f050045;
        public static final int timer_delete_timeline_normal=0x7f050046;
        public static final int timer_delete_timeline_select=0x7f050047;
        public static final int timer_start_checked=0x7f050048;
        public static final int timer_start_normal=0x7f050049;
        public static final int timer_timeline_line=0x7f05004a;
        public static final int timer_tips_hint=0x7f05004b;
        public static final int timer_topnav_have=0x7f05004c;
        public static final int timer_topnav_nohave=0x7f05004d;
        public static final int waiting_dialog_bg=0x7f05004e;
    }
    public static final class dimen {
        /**
         * 默认内容文字尺寸
         */
        public static final int default_font_content_size=0x7f040000;
        public static final int default_font_content_size1=0x7f040001;
        /**
         * 特殊字体
         */
        public static final int default_font_flag_size=0x7f040002;
        /**
         * 标题GrillNow默认尺寸
         */
        public static final int default_font_title_size=0x7f040003;
        /**
         * 弹出框高度
         */
        public static final int dialog_view_height=0x7f040004;
        /**
         * 弹出窗口宽度
         */
        public static final int dialog_view_width=0x7f040005;
        /**
         * 主页标题高度
         */
        public static final int index_title_height=0x7f040006;
    }
    public static final class color {
        /**
         * 黑色
         */
        public static final int black=0x7f030000;
        /**
         * 蓝色
         */
        public static final int blue=0x7f030001;
        /**
         * 取消按钮backColor
         */
        public static final int button_cancle_default=0x7f030002;
        public static final int button_cancle_select=0x7f030003;
        /**
         * 主题颜色
         */
        public static final int button_ensure_default=0x7f030004;
        public static final int button_ensure_select=0x7f030005;
        /**
         * 食品选择颜色
         */
        public static final int button_temp_item_default=0x7f030006;
        public static final int button_temp_item_select=0x7f030007;
        public static final int grey=0x7f030008;
        public static final int index_default=0x7f030009;
        public static final int index_select=0x7f03000a;
        /**
         * 设置选中状态
         */
        public static final int item_select=0x7f03000b;
        /**
         * parkblue
         */
        public static final int parkblue=0x7f03000c;
        public static final int pinkblue=0x7f03000d;
        public static final int red=0x7f03000e;
        /**
         * timer_title_hint
         */
        public static final int timer_hinit=0x7f03000f;
        /**
         * 白色
         */
        public static final int white=0x7f030010;
        public static final int white_gray=0x7f030011;
        public static final int yellow=0x7f030012;
    }
    public static final class array {
        public static final int defaultfood=0x7f020000;
        public static final int defaultuuid=0x7f020001;
    }
    public static final class anim {
        public static final int popup_enter=0x7f010000;
        public static final int popup_exit=0x7f010001;
    }
}
