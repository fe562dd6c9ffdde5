package sybeto.huozhu.plugin_orderlist;

public final class R {

    public static final class anim {
        public static final int left_to_right = 1879113728;
    }

    public static final class color {
        public static final int color_theme_text = 2131034112;
        public static final int main_text_color = 2131034113;
        public static final int plugin_orderlist_enable_call = 1879179264;
    }

    public static final class drawable {
        public static final int order_pay_shape = 2131165186;
        public static final int order_status_finish2_shape = 2131165188;
        public static final int order_status_finish_shape = 2131165187;
        public static final int order_status_waitpay_shape = 2131165185;
        public static final int order_wait_shape = 2131165184;
        public static final int plugin_orderlist_bg_audit = 1879244800;
        public static final int plugin_orderlist_bg_item_create_time = 1879244801;
        public static final int plugin_orderlist_bg_item_order = 1879244802;
        public static final int plugin_orderlist_bg_item_order_again = 1879244803;
        public static final int plugin_orderlist_bg_main_title_layout_white_to_trans = 1879244804;
        public static final int plugin_orderlist_bg_order_detail_waitting = 1879244805;
        public static final int plugin_orderlist_bg_supei_direaction = 1879244806;
        public static final int plugin_orderlist_bg_supei_direaction_red = 1879244807;
        public static final int plugin_orderlist_bg_supei_evaluate_checked = 1879244808;
        public static final int plugin_orderlist_bg_supei_evaluate_unchecked = 1879244809;
        public static final int plugin_orderlist_bg_supei_slide = 1879244810;
        public static final int plugin_orderlist_color_tab = 1879244811;
        public static final int plugin_orderlist_dot_supei_end = 1879244812;
        public static final int plugin_orderlist_dot_supei_start = 1879244813;
        public static final int plugin_orderlist_extra_time_detail_bg = 1879244814;
        public static final int plugin_orderlist_ic_category_2_evaluate = 1879244815;
        public static final int plugin_orderlist_ic_category_2_pay = 1879244816;
        public static final int plugin_orderlist_ic_category_2_receive = 1879244817;
        public static final int plugin_orderlist_kuaiyun_ratingbar_selector = 1879244818;
        public static final int plugin_orderlist_radiobutton_textcolor = 1879244819;
        public static final int plugin_orderlist_radiobutton_tip_selector = 1879244820;
        public static final int plugin_orderlist_tab_indicator_bg = 1879244821;
        public static final int plugin_orderlist_tv_driver_license_bg = 1879244822;
        public static final int plugin_orderlist_tv_price_detail_bg = 1879244823;
        public static final int plugin_orderlist_tv_tip_gray_bg = 1879244824;
        public static final int plugin_orderlist_tv_tip_gray_bg_checked = 1879244825;
        public static final int plugin_orderlist_tv_tip_orange_bg = 1879244826;
        public static final int plugin_orderlist_v3_bottom_sheet_dialog_bg = 1879244827;
        public static final int plugin_orderlist_v3_dot_blue = 1879244828;
        public static final int plugin_orderlist_v3_dot_orange = 1879244829;
    }

    public static final class id {
        public static final int address_city = 1879310336;
        public static final int address_detail = 1879310337;
        public static final int address_dot = 1879310338;
        public static final int address_phone = 1879310339;
        public static final int address_shipper = 1879310340;
        public static final int address_slide_top = 1879310341;
        public static final int all_money = 1879310342;
        public static final int bg = 1879310343;
        public static final int choose_pop_title = 1879310344;
        public static final int content = 1879310345;
        public static final int dialog_bt_pay = 1879310346;
        public static final int dialog_et_input_money = 1879310347;
        public static final int dialog_img_cancle = 1879310348;
        public static final int end_address = 1879310349;
        public static final int end_address_detail = 1879310350;
        public static final int ent_name = 1879310351;
        public static final int ev_content = 1879310352;
        public static final int extra_angle = 1879310353;
        public static final int extra_pay_recycler = 1879310354;
        public static final int extra_waiting_ll = 1879310355;
        public static final int extra_waiting_tv = 1879310356;
        public static final int handle = 1879310357;
        public static final int head_img_order_detail = 1879310358;
        public static final int horizontal_divider = 1879310359;
        public static final int img = 1879310441;
        public static final int isMutiAddress = 1879310360;
        public static final int item = 1879310440;
        public static final int item_order = 1879310361;
        public static final int iv_assess = 1879310362;
        public static final int iv_is_direct = 1879310363;
        public static final int iv_tag = 1879310364;
        public static final int left = 2131230720;
        public static final int left_num = 1879310365;
        public static final int line = 1879310442;
        public static final int line2 = 1879310366;
        public static final int ll_bottom_pay_or_evaluate = 1879310367;
        public static final int ll_child = 1879310368;
        public static final int ll_driver_info = 1879310369;
        public static final int ll_order_top = 1879310370;
        public static final int ll_other_money = 1879310371;
        public static final int ll_title_layout = 1879310372;
        public static final int ll_waiting_car = 1879310373;
        public static final int map_order_detail = 1879310374;
        public static final int marker_address = 1879310375;
        public static final int marker_icon = 1879310376;
        public static final int marker_type = 1879310377;
        public static final int mask = 1879310378;
        public static final int orderCallOrAddTip = 1879310379;
        public static final int order_cancel = 1879310380;
        public static final int order_car_type = 1879310381;
        public static final int order_code = 1879310382;
        public static final int order_detail_share = 1879310383;
        public static final int order_driver_car_type = 1879310384;
        public static final int order_isReturn = 1879310385;
        public static final int order_is_pay = 1879310386;
        public static final int order_money = 1879310387;
        public static final int order_status = 1879310388;
        public static final int order_time = 1879310389;
        public static final int orderlist_tabLayout = 1879310390;
        public static final int orderlist_viewpager = 1879310391;
        public static final int pay = 1879310392;
        public static final int place_res = 1879310393;
        public static final int price_detail = 1879310394;
        public static final int pwdView = 2131230721;
        public static final int rating_bar_order_detail = 1879310395;
        public static final int receive_icon = 1879310396;
        public static final int recycler_assess = 1879310397;
        public static final int recycler_detail = 1879310398;
        public static final int recycler_tag = 1879310399;
        public static final int rf_orderlist = 1879310400;
        public static final int rightLayout = 2131230994;
        public static final int running_car = 1879310401;
        public static final int running_tip = 1879310402;
        public static final int rv_orderlist = 1879310403;
        public static final int scroll_child = 1879310404;
        public static final int scrollview = 1879310405;
        public static final int send_again = 1879310406;
        public static final int send_icon = 1879310407;
        public static final int sender = 1879310408;
        public static final int sender_head = 1879310409;
        public static final int space_view = 1879310410;
        public static final int start_address = 1879310411;
        public static final int start_address_detail = 1879310412;
        public static final int stepView = 1879310413;
        public static final int submit = 1879310414;
        public static final int textView = 1879310415;
        public static final int tip_bt_confirm = 1879310416;
        public static final int tip_et_price = 1879310417;
        public static final int tip_img__cancle = 1879310418;
        public static final int tip_radioGroup = 1879310419;
        public static final int tip_rb_four = 1879310420;
        public static final int tip_rb_one = 1879310421;
        public static final int tip_rb_three = 1879310422;
        public static final int tip_rb_two = 1879310423;
        public static final int title = 1879310443;
        public static final int tv_assess = 1879310424;
        public static final int tv_car_type_order_detail = 1879310425;
        public static final int tv_comfirm_receive_order_detail_2 = 1879310426;
        public static final int tv_distance_order_detail = 1879310427;
        public static final int tv_distance_order_detail_wait = 1879310428;
        public static final int tv_driverName_order_detail = 1879310429;
        public static final int tv_driver_license = 1879310430;
        public static final int tv_pay_order_detail = 1879310431;
        public static final int tv_pay_order_evaluate_2 = 1879310432;
        public static final int user_car_platnum = 1879310433;
        public static final int user_car_type = 1879310434;
        public static final int user_head = 1879310435;
        public static final int user_name = 1879310436;
        public static final int value = 1879310437;
        public static final int vertical_divider = 1879310438;
        public static final int view_guide = 1879310439;
    }

    public static final class layout {
        public static final int item_supei_evaluate = 1879375872;
        public static final int plugin_orderlist_activity_extra_pay = 1879375873;
        public static final int plugin_orderlist_activity_main = 1879375874;
        public static final int plugin_orderlist_activity_order_details = 1879375875;
        public static final int plugin_orderlist_activity_plugin_all_order = 1879375876;
        public static final int plugin_orderlist_activity_supei_evaluate = 1879375877;
        public static final int plugin_orderlist_dialog_input_freight = 1879375878;
        public static final int plugin_orderlist_empty_view = 1879375879;
        public static final int plugin_orderlist_fragment = 1879375880;
        public static final int plugin_orderlist_item_evaluate_content = 1879375881;
        public static final int plugin_orderlist_item_extra_pay = 1879375882;
        public static final int plugin_orderlist_item_order = 1879375883;
        public static final int plugin_orderlist_item_order_detail_list = 1879375884;
        public static final int plugin_orderlist_supei_marker = 1879375885;
        public static final int plugin_orderlist_v3_view_item_history_route_orderdetail = 1879375886;
        public static final int plugin_orderlist_view_baidu_place = 1879375887;
        public static final int plugin_orderlist_view_tip = 1879375888;
        public static final int test = 1879375889;
    }

    public static final class mipmap {
        public static final int circle = 2131492865;
        public static final int fd1 = 2131492866;
        public static final int fd2 = 2131492867;
        public static final int fd3 = 2131492868;
        public static final int ic_launcher = 2131492864;
        public static final int plugin_orderlist_ic_order_detail_addtip = 1879506944;
        public static final int plugin_orderlist_ic_order_detail_phone = 1879506945;
        public static final int plugin_orderlist_marker_tip = 1879506946;
        public static final int supei_currency_evaluate_gray = 2131492869;
        public static final int supei_currency_evaluate_red = 2131492870;
    }

    public static final class style {
        public static final int plugin_orderlist_AppTheme = 1879441408;
        public static final int plugin_orderlist_tipView = 1879441409;
    }

    public static final class styleable {
    }
}
