package com.obronia.gjs;

public final class R {

    public static final class string {

        public static final int string_add_drop = 2131231120;
        public static final int cancel_newplay = 2131231119;
        public static final int hot = 2131231115;

        public static final int notice = 2131231114;
        public static final int add_newplay = 2131231118;

        public static final int open_account_again = 2131231117;

        public static final int open_account_confirm_success = 2131231053;

        public static final int account_confirm_info = 2131231054;

        public static final int next_step = 2131231051;

        public static final int complete = 2131231052;

        public static final int start_youbi = 2131231055;

        public static final int string_authing = 2131231050;

        public static final int signup_now = 2131231056;

        public static final int find_password = 2131231057;

        public static final int input_visa_number = 2131231096;

        public static final int choose_trade_place = 2131231073;

        public static final int re_upload = 2131231075;

        public static final int search_tips = 2131231078;

        public static final int search_ybk = 2131231077;

        public static final int phone_number_error = 2131231086;

        public static final int current_price = 2131231092;

        public static final int product_name = 2131231090;

        public static final int product_code = 2131231091;

        public static final int product_rise = 2131231093;

        public static final int alipay_client_inavailable = 2131230918;

        public static final int app_channel_zhanghu = 2131230977;
        public static final int app_channel_trade = 2131230978;
        public static final int app_channel_news = 2131230979;
        public static final int app_channel_market = 2131230980;
        public static final int app_channel_home = 2131230981;

        public static final int qq_client_inavailable = 2131230908;

        public static final int action_settings = 2131230868;

        public static final int app_name = 2131230866;
        public static final int hello_world = 2131230867;
        public static final int instapager_login_html   =   2131230869;

        public static final int sharing = 2131230872;

        public static final int share_to = 2131230873;

        public static final int cancel = 2131230870;

        public static final int finish = 2131230871;

        public static final int list_friends = 2131230879;

        public static final int multi_share = 2131230875;

        public static final int share_completed = 2131230876;

        public static final int share_canceled = 2131230877;

        public static final int select_one_plat_at_least = 2131230878;

        public static final int share_failed = 2131230880;

        public static final int pull_to_refresh = 2131230881;

        public static final int release_to_refresh = 2131230882;

        public static final int refreshing = 2131230883;

        public static final int select_a_friend = 2131230885;

        public static final int shake2share = 2131230884;

        public static final int google_plus_client_inavailable = 2131230907;

        public static final int instagram_client_inavailable = 2131230910;
        public static final int pinterest_client_inavailable = 2131230909;

        public static final int ssdk_recomm_app_friends_title = 2131230887;

        public static final int ssdk_recomm_download = 2131230888;

        public static final int ssdk_recomm_view_count = 2131230889;

        public static final int ssdk_recomm_friends_sharing = 2131230890;

        public static final int ssdk_recomm_share_before_second = 2131230891;

        public static final int ssdk_recomm_share_before_minute = 2131230892;

        public static final int ssdk_recomm_share_before_hour = 2131230893;

        public static final int ssdk_recomm_share_before_date = 2131230894;

        public static final int ssdk_recomm_share_to = 2131230895;

        public static final int ssdk_recomm_share_msg_link = 2131230896;

        public static final int ssdk_recomm_today_news = 2131230897;

        public static final int ssdk_recomm_share_share_to_another_plats = 2131230886;

        public static final int ssdk_recomm_webpage_def_title = 2131230900;

        public static final int ssdk_recomm_share_completed = 2131230901;

        public static final int ssdk_recomm_share_failed = 2131230902;

        public static final int ssdk_recomm_close = 2131230898;

        public static final int ssdk_recomm_click_for_more = 2131230899;

        public static final int line_client_inavailable = 2131230912;

        public static final int kakaotalk_client_inavailable = 2131230913;

        public static final int kakaostory_client_inavailable = 2131230914;

        public static final int oneHour = 2131230975;

        public static final int more = 2131230976;

        public static final int bluetooth = 2131230953;
        public static final int baidutieba_client_inavailable = 2131230916;
        public static final int laiwang_client_inavailable = 2131230917;

        public static final int string_account_setting = 2131230987;
        public static final int choose_visa = 2131231095;

        public static final int sdcard_not_exist = 2131231101;
        public static final int choose_img_error = 2131231100;

        public static final int cyberpay_app_name = 2131230795;
        public static final int cyberpay_common_cancel = 2131230796;
        public static final int cyberpay_common_ok = 2131230797;
        public static final int cyberpay_pay_loading_text = 2131230798;
        public static final int cyberpay_common_next = 2131230799;

        public static final int cyberpay_okpay = 2131230800;
        public static final int cyberpay_moresupportbank = 2131230801;
        public static final int cyberpay_pay_common_supportbanks = 2131230802;
        public static final int cyberpay_pay_search_banks = 2131230803;

        public static final int cyberpay_checktopmoney = 2131230804;
        public static final int cyberpay_order_document = 2131230805;
        public static final int cyberpay_order_orderno = 2131230808;
        public static final int cyberpay_order_ordertime = 2131230809;
        public static final int cyberpay_order_tips = 2131230810;

        public static final int cyberpay_inputcardinfo_modifyphone = 2131230813;

        public static final int cyberpay_card_validdate_hint = 2131230818;
        public static final int cyberpay_card_savecommonbank = 2131230822;
        public static final int cyberpay_pay_error_mobilefalse = 2131230815;

        public static final int cyberpay_pay_error_mobilenull = 2131230816;

        public static final int cyberpay_pay_common_payend_success = 2131230831;

        public static final int back_to_today = 2131231626;

        public static final int buysellOpen = 2131231640;

        public static final int buysellClose = 2131231639;

        public static final int errorPwd = 2131231642;
        
        public static final int setPwd = 2131231641;

        public static final int loginPwd = 2131231633;

        public static final int repeatPwdHant = 2131231635;
        
        public static final int repeatPwdHint_NUM = 2131231636;
        
        public static final int errorpwdInput = 2131231643;

        public static final int home_open_tips = 2131231644;
        
        public static final int string_bid_tips = 2131231165;
        
        public static final int string_ask_tips = 2131231166;

        public static final int string_aomunt = 2131231142;
        
        public static final int off_sell = 2131231140;
        
        public static final int on_sell = 2131231139;
        
        public static final int person_info_tips = 2131231135;
        
        public static final int reset_password = 2131231136;
        
        public static final int old_password = 2131231123;
        
        public static final int new_password = 2131231126;
        
        public static final int person_cid = 2131231125;
        
        public static final int hint_input_old_password = 2131231124;
        
        public static final int input_idcaed_number = 2131231058;
        
        public static final int input_person_cid = 2131231128;
        
        public static final int confirm_password = 2131231131;
        
        public static final int input_old_password = 2131231130;

        public static final int input_new_password = 2131231129;
        
        public static final int input_new_password_again = 2131231132;
        
        public static final int error_password_same_msg = 2131231133;
        
        public static final int string_be_sure = 2131231134;
        
        public static final int password_modify = 2131231106;
        
        public static final int string_abountus = 2131231148;
        
        public static final int articles_of_agreement = 2131231068;
        
        public static final int articles_of_open_agreement = 2131231094;
        
        public static final int laiwangmoments = 2131230965;

        public static final int facebook = 2131230925;

        public static final int qzone = 2131230921;

        public static final int renren = 2131230927;

        public static final int kaixin = 2131230928;

        public static final int email = 2131230929;

        public static final int shortmessage = 2131230930;

        public static final int sohusuishenkan = 2131230932;

        public static final int sohumicroblog = 2131230931;

        public static final int neteasemicroblog = 2131230933;

        public static final int douban = 2131230934;

        public static final int googleplus = 2131230938;

        public static final int linkedin = 2131230937;
        
        public static final int qq = 2131230940;
        
        public static final int pinterest = 2131230941;
        
        public static final int flickr = 2131230942;
        
        public static final int dropbox = 2131230944;
        
        public static final int foursquare = 2131230939;
        
        public static final int evernote = 2131230936;
        
        public static final int instagram = 2131230946;
        
        public static final int facebookmessenger = 2131230962;

        public static final int mingdao = 2131230949;
        
        public static final int line = 2131230952;
        
        public static final int kakaotalk = 2131230950;
        
        public static final int kakaostory = 2131230951;
        
        public static final int instapaper = 2131230956;
        
        public static final int pocket = 2131230955;
        
        public static final int instapaper_email = 2131230957;
        
        public static final int instapaper_pwd = 2131230958;
        
        public static final int instapaper_login = 2131230959;
        
        public static final int instapaper_logining = 2131230960;
        
        public static final int instapager_email_or_password_incorrect = 2131230961;
        
        public static final int baidutieba = 2131230963;
        
        public static final int laiwang = 2131230964;
        
        public static final int share_to_baidutieba = 2131230967;
        
        public static final int share_to_qzone = 2131230968;
        
        public static final int share_to_qq = 2131230969;
        
        public static final int share_to_mingdao = 2131230971;
        
        public static final int share_to_qzone_default = 2131230972;
        
        public static final int mingdao_share_content = 2131230970;

        public static final int one_day = 2131231012;
        
        public static final int kline_oneday = 2131231122;
        
        public static final int fenshi = 2131230974;
        
        public static final int string_bind_tips = 2131231503;

        public static final int string_bind_visa_tips = 2131231500;
        
        public static final int string_bind_visa = 2131231499;
        
        public static final int string_bindvisa = 2131231502;
        
        public static final int string_bank_bind_info = 2131231179;
        
        public static final int string_bank_card = 2131231178;

        public static final int string_amount = 2131231278;

        public static final int string_bs_buy = 2131231322;

        public static final int string_bs_sell = 2131231323;
        
        public static final int depth = 2131231163;
        
        public static final int string_amount_trade = 2131231286;
        
        public static final int server_error = 2131231260;
        
        public static final int data_error = 2131231262;

        public static final int landscape = 2131231164;
        
        public static final int load_failed = 2131231171;

        public static final int main_target = 2131231023;

        public static final int main_minimization = 2131231168;

        public static final int string_bid = 2131231037;

        public static final int string_ask = 2131231038;

        public static final int string_between_and = 2131231461;

        public static final int input_price_rate = 2131231478;

        public static final int must_smaller_than_price = 2131231477;

        public static final int must_bigger_than_price = 2131231475;

        public static final int input_bottom_price = 2131231476;

        public static final int input_top_price = 2131231474;

        public static final int history_start_time = 2131231472;

        public static final int history_end_time = 2131231473;

        public static final int market_shit_tips = 2131231470;

        public static final int market_shit_set = 2131231471;

        public static final int economiccalendar_tips = 2131231469;

        public static final int economiccalendar_text = 2131231468;

        public static final int news_finance_text = 2131231466;

        public static final int news_realtime_text = 2131231467;

        public static final int realtime_tips = 2131231496;

        public static final int news_tips = 2131231497;

        public static final int notify = 2131231414;

        public static final int notify_set = 2131231413;

        public static final int down_with_now = 2131231416;

        public static final int signup_tips = 2131231410;

        public static final int login_with = 2131231112;

        public static final int login_tips = 2131231113;

        public static final int signup_success = 2131231109;

        public static final int password_login_modify = 2131231107;

        public static final int help_center = 2131231105;

        public static final int choose_from_gallery = 2131231098;

        public static final int customer_tips = 2131231498;

        public static final int help_tips = 2131231494;

        public static final int newschool_tips = 2131231495;

        public static final int sjs_account_tips = 2131231408;

        public static final int egg_pain_title = 2131231409;

        public static final int sjs_open_tips = 2131231511;

        public static final int pay_success = 2131231510;

        public static final int open_njs_title1 = 2131231514;
        
        public static final int open_njs_tips1 = 2131231515;

        public static final int open_njs_title2 = 2131231516;
        
        public static final int open_njs_tips2 = 2131231517;

        public static final int open_njs_title3 = 2131231518;
        
        public static final int open_njs_tips3 = 2131231519;

        public static final int open_sjs_title1 = 2131231522;
        
        public static final int open_sjs_tips1 = 2131231523;

        public static final int open_sjs_title3 = 2131231521;
        
        public static final int open_sjs_tip3 = 2131231520;

        public static final int open_feel_tips1 = 2131231524;

        public static final int open_feel_tips2 = 2131231525;

        public static final int sjs_bottom_tips = 2131231527;

        public static final int ingore_error = 2131231537;

        public static final int ssl_certificate_error = 2131231532;
        
        public static final int ssl_untrusted = 2131231533;
        
        public static final int ssl_expired = 2131231534;
        
        public static final int ssl_idmismatch = 2131231535;
        
        public static final int ssl_notyetvalid = 2131231536;

        public static final int sjs_success_match = 2131231538;

        public static final int sjs_need_this = 2131231531;

        
        public static final int main = 2131231014;
        public static final int cyberpay_pay_common_card_getsms_time = 2131230814;
        public static final int my_account_text = 2131231377;
        public static final int request_message_error = 2131231378;
        public static final int request_message_success = 2131231379;
        public static final int request_message_fail = 2131231380;
        
        public static final int string_agine_auth_code = 2131231067;
        
        public static final int string_auth_code = 2131231064;
        public static final int string_auth_code_tips = 2131231065;
        
        public static final int reset_new_password = 2131231383;
        
        public static final int string_agreement_message = 2131231384;

        public static final int string_agreement_tips = 2131231385;

        public static final int cyberpay_card_password_hint = 2131230821;
        public static final int cyberpay_pay_money = 2131230823;
        public static final int cyberpay_validno_hint = 2131230817;
        public static final int string_bank_info_exception = 2131231618;
        public static final int pengletouzi = 2131231645;

        public static final int software_update = 2131231647;
        public static final int feed_back = 2131231648;
        public static final int serviceQQ = 2131231649;
        public static final int qq_message = 2131231646;
        public static final int signbyhuobi = 2131231631;
        
        public static final int after_second = 2131231637;
        
        public static final int signphoneNumber=2131231632;

        public static final int input_auth_code = 2131231634;
        public static final int string_bind_bank = 2131231355;
        
        public static final int string_bind_old_bank = 2131231580;
        public static final int string_bind_newbank = 2131231581;

        public static final int UMGprsCondition = 2131231710;
        public static final int UMIgnore = 2131231714;
        public static final int UMNewVersion = 2131231706;
        public static final int UMNotNow = 2131231713;
        public static final int UMTargetSize = 2131231709;
        public static final int UMToast_IsUpdating = 2131231715;
        public static final int UMUpdateCheck = 2131231717;
        public static final int UMUpdateContent = 2131231707;
        public static final int UMUpdateNow = 2131231711;
        public static final int UMUpdateSize = 2131231708;
        public static final int UMUpdateTitle = 2131231705;
        public static final int alipay = 2131230966;
        public static final int amount_sum = 2131231004;
        public static final int btg_global_cancel = 2131230833;
        public static final int btg_global_confirm = 2131230834;
        public static final int btg_global_error = 2131230836;
        public static final int btg_global_got_it = 2131230835;
        public static final int btg_guide_sub_0 = 2131230862;
        public static final int btg_guide_sub_1 = 2131230863;
        public static final int btg_guide_sub_2 = 2131230864;
        public static final int btg_guide_sub_3 = 2131230865;
        public static final int btg_login_captcha = 2131230851;
        public static final int btg_login_captcha_needed = 2131230852;
        public static final int btg_login_do = 2131230853;
        public static final int btg_login_failed = 2131230855;
        public static final int btg_login_password = 2131230849;
        public static final int btg_login_password_empty = 2131230850;
        public static final int btg_login_progress = 2131230854;
        public static final int btg_login_succeed = 2131230856;
        public static final int btg_login_username = 2131230847;
        public static final int btg_login_username_empty = 2131230848;
        public static final int btg_logout_confirm = 2131230860;
        public static final int btg_logout_do = 2131230859;
        public static final int btg_logout_my_issue = 2131230858;
        public static final int btg_logout_title = 2131230857;
        public static final int btg_report_discard_alert = 2131230841;
        public static final int btg_report_start = 2131230840;
        public static final int btg_report_tag_bug = 2131230839;
        public static final int btg_report_tag_hint = 2131230837;
        public static final int btg_report_tag_improve = 2131230838;
        public static final int btg_restart_log_title = 2131230861;
        public static final int btg_tag_menu_delete = 2131230844;
        public static final int btg_tag_menu_edit = 2131230843;
        public static final int btg_tag_menu_info = 2131230842;
        public static final int btg_tag_num_max = 2131230846;
        public static final int btg_tag_num_min = 2131230845;
        public static final int btn_gotrade = 2131231574;
        public static final int btn_reopenaccount = 2131231575;
        public static final int close_price = 2131230997;
        public static final int close_yet = 2131231003;
        public static final int cyberpay_card_cvn_hint = 2131230819;
        public static final int cyberpay_card_phone_hint = 2131230820;
        public static final int cyberpay_common_get_vercode = 2131230812;
        public static final int cyberpay_error_input_cardno = 2131230824;
        public static final int cyberpay_error_input_cardno_count_error = 2131230826;
        public static final int cyberpay_error_input_cardno_error = 2131230825;
        public static final int cyberpay_order_payeename = 2131230807;
        public static final int cyberpay_order_paymoney = 2131230806;
        public static final int cyberpay_order_tips2 = 2131230811;
        public static final int cyberpay_pay_limitquery_cardmoney_citichave = 2131230830;
        public static final int cyberpay_pay_limitquery_cardmoney_dialog = 2131230827;
        public static final int cyberpay_pay_limitquery_cardnumber = 2131230828;
        public static final int cyberpay_pay_limitquery_cardtishi = 2131230829;
        public static final int cyberpay_pay_payend_back = 2131230832;
        public static final int day = 2131230999;
        public static final int draw_gesture = 2131231244;
        public static final int draw_gesture_again = 2131231245;
        public static final int draw_gesture_error_clear_login = 2131231251;
        public static final int draw_gesture_left_chances = 2131231249;
        public static final int draw_gesture_need_six_dot = 2131231248;
        public static final int draw_gesture_not_same = 2131231246;
        public static final int fifteen_min = 2131231009;
        public static final int five_min = 2131231008;
        public static final int forget_gesture = 2131231253;
        public static final int forget_gesture_need_login = 2131231250;
        public static final int gesture_login_five_failed = 2131231247;
        public static final int gesture_tips = 2131231258;
        public static final int head_return = 2131231049;
        public static final int header_item_text = 2131231373;
        public static final int highest = 2131230995;
        public static final int hint_buy_amount = 2131231326;
        public static final int hint_buy_lessthan_six_amount = 2131231327;
        public static final int hint_empty_data = 2131231330;
        public static final int hint_empty_entrust_data = 2131231333;
        public static final int hint_empty_margin = 2131231331;
        public static final int hint_empty_trade_data = 2131231332;
        public static final int hint_lessthan_six_amount = 2131231329;
        public static final int hint_meishou = 2131231338;
        public static final int hint_nomore_content = 2131231334;
        public static final int hint_reduce_risk = 2131231335;
        public static final int hint_sell_lessthan_six_amount = 2131231328;
        public static final int hours = 2131231000;
        public static final int input_obronia_password = 2131231265;
        public static final int input_gesture = 2131231259;
        public static final int input_google_code = 2131231152;
        public static final int input_last_gesture = 2131231268;
        public static final int input_name = 2131231070;
        public static final int input_password = 2131231061;
        public static final int input_phone_number = 2131231059;
        public static final int login_with_other_way = 2131231254;
        public static final int lowest = 2131230996;
        public static final int minutes = 2131231001;
        public static final int new_price = 2131231463;
        public static final int nick_item_text = 2131231374;
        public static final int one_min = 2131231007;
        public static final int one_week = 2131231013;
        public static final int open_price = 2131230994;
        public static final int open_right_now = 2131231048;
        public static final int pass_gesture = 2131231257;
        public static final int password = 2131231063;
        public static final int person_info = 2131231071;
        public static final int personal_info = 2131231104;
        public static final int phone_number = 2131231062;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131231622;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131231624;
        public static final int pull_to_refresh_from_bottom_release_label = 2131231623;
        public static final int pull_to_refresh_pull_label = 2131231619;
        public static final int pull_to_refresh_refreshing_label = 2131231621;
        public static final int pull_to_refresh_release_label = 2131231620;
        public static final int re_login = 2131231255;
        public static final int retry_gesture = 2131231243;
        public static final int search_no_exchange_commdity = 2131231337;
        public static final int seconds = 2131231002;
        public static final int set_complete = 2131231252;
        public static final int set_gesture = 2131231256;
        public static final int share = 2131230874;
        public static final int sinaweibo = 2131230919;
        public static final int sixty_min = 2131231011;
    }
}
