package com.zenvivel.webview.x5;

public final class R {
    public static final class anim {
        public static final int duapps_ad_offer_wall_indeterminate_rotate=0x7f050010;
    }
    public static final class color {
        public static final int duapps_ad_offer_wall_bg_color=0x7f0e0032;
        public static final int duapps_ad_offer_wall_blue=0x7f0e0033;
        public static final int duapps_ad_offer_wall_header_bg_color=0x7f0e0034;
        public static final int duapps_ad_offer_wall_item_big_img_default_bg=0x7f0e0035;
        public static final int duapps_ad_offer_wall_item_desc_text_color=0x7f0e0036;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed=0x7f0e0037;
        public static final int duapps_ad_offer_wall_item_title_text_color=0x7f0e0038;
        public static final int duapps_ad_offer_wall_loading_tip_text_color=0x7f0e0039;
        public static final int duapps_ad_offer_wall_white=0x7f0e003a;
    }
    public static final class dimen {
        public static final int duapps_ad_offer_wall_ad_badge_margin=0x7f0a0088;
        public static final int duapps_ad_offer_wall_big_item_action_height=0x7f0a0089;
        public static final int duapps_ad_offer_wall_big_item_action_width=0x7f0a008a;
        public static final int duapps_ad_offer_wall_big_item_desc_container_margin_top=0x7f0a008b;
        public static final int duapps_ad_offer_wall_big_item_desc_margin_top=0x7f0a008c;
        public static final int duapps_ad_offer_wall_big_item_height=0x7f0a008d;
        public static final int duapps_ad_offer_wall_big_item_img_container_margin_top=0x7f0a008e;
        public static final int duapps_ad_offer_wall_big_item_img_height=0x7f0a008f;
        public static final int duapps_ad_offer_wall_big_item_padding_bottom=0x7f0a0090;
        public static final int duapps_ad_offer_wall_big_item_padding_left=0x7f0a0091;
        public static final int duapps_ad_offer_wall_big_item_padding_right=0x7f0a0092;
        public static final int duapps_ad_offer_wall_big_item_padding_top=0x7f0a0093;
        public static final int duapps_ad_offer_wall_big_item_title_margin_left=0x7f0a0094;
        public static final int duapps_ad_offer_wall_big_item_title_text_size=0x7f0a0095;
        public static final int duapps_ad_offer_wall_header_arrow_margin_left=0x7f0a0096;
        public static final int duapps_ad_offer_wall_header_arrow_margin_right=0x7f0a0097;
        public static final int duapps_ad_offer_wall_header_height=0x7f0a0098;
        public static final int duapps_ad_offer_wall_header_title_text_size=0x7f0a0099;
        public static final int duapps_ad_offer_wall_item_action_margin_left=0x7f0a009a;
        public static final int duapps_ad_offer_wall_item_action_margin_right=0x7f0a009b;
        public static final int duapps_ad_offer_wall_item_des_line_spacing_extra=0x7f0a009c;
        public static final int duapps_ad_offer_wall_item_desc_margin_top=0x7f0a009d;
        public static final int duapps_ad_offer_wall_item_desc_text_size=0x7f0a009e;
        public static final int duapps_ad_offer_wall_item_heigh=0x7f0a009f;
        public static final int duapps_ad_offer_wall_item_icon_height=0x7f0a00a0;
        public static final int duapps_ad_offer_wall_item_icon_margin_left=0x7f0a00a1;
        public static final int duapps_ad_offer_wall_item_icon_width=0x7f0a00a2;
        public static final int duapps_ad_offer_wall_item_rect_radius=0x7f0a00a3;
        public static final int duapps_ad_offer_wall_item_title_container_margin_left=0x7f0a00a4;
        public static final int duapps_ad_offer_wall_item_title_text_size=0x7f0a00a5;
        public static final int duapps_ad_offer_wall_list_divider_height=0x7f0a00a6;
        public static final int duapps_ad_offer_wall_list_padding=0x7f0a00a7;
        public static final int duapps_ad_offer_wall_list_padding_top=0x7f0a00a8;
        public static final int duapps_ad_offer_wall_loading_height=0x7f0a00a9;
        public static final int duapps_ad_offer_wall_loading_pb_size=0x7f0a00aa;
        public static final int duapps_ad_offer_wall_loading_tip_margin_bottom=0x7f0a00ab;
        public static final int duapps_ad_offer_wall_loading_tip_margin_top=0x7f0a00ac;
        public static final int duapps_ad_offer_wall_loading_tip_text_size=0x7f0a00ad;
        public static final int duapps_ad_offer_wall_more_footer_right_margin=0x7f0a00ae;
        public static final int duapps_ad_offer_wall_more_footer_text_size=0x7f0a00af;
        public static final int duapps_ad_offer_wall_normal_item_margin_bottom=0x7f0a00b0;
        public static final int duapps_ad_offer_wall_normal_item_margin_top=0x7f0a00b1;
        public static final int duppas_ad_offer_wall_item_action_size=0x7f0a00b2;
    }
    public static final class drawable {
        public static final int color_progressbar=0x7f020061;
        public static final int duapps_ad_offer_wall_back_normal=0x7f02006b;
        public static final int duapps_ad_offer_wall_big_item_fail=0x7f02006c;
        public static final int duapps_ad_offer_wall_indeterminate_loading=0x7f02006d;
        public static final int duapps_ad_offer_wall_indeterminate_loading_footer=0x7f02006e;
        public static final int duapps_ad_offer_wall_item_ad_badge=0x7f02006f;
        public static final int duapps_ad_offer_wall_item_ad_righ_badge=0x7f020070;
        public static final int duapps_ad_offer_wall_item_btn_bg=0x7f020071;
        public static final int duapps_ad_offer_wall_item_btn_bg_normal=0x7f020072;
        public static final int duapps_ad_offer_wall_item_btn_bg_pressed=0x7f020073;
        public static final int duapps_ad_offer_wall_item_rect_bg=0x7f020074;
        public static final int duapps_ad_offer_wall_item_rect_bg_normal=0x7f020075;
        public static final int duapps_ad_offer_wall_item_rect_bg_pressed=0x7f020076;
        public static final int duapps_ad_offer_wall_loading_retry=0x7f020077;
        public static final int duppas_ad_offer_wall_item_default_icon=0x7f020078;
        public static final int selector_ibtn_back=0x7f0200d3;
        public static final int selector_ibtn_close=0x7f0200d4;
        public static final int selector_ibtn_forward=0x7f0200d5;
        public static final int selector_ibtn_home=0x7f0200d6;
    }
    public static final class id {
        public static final int iv_back=0x7f0f020e;
        public static final int duapps_ad_offer_wall_header_back_iv=0x7f0f0190;
        public static final int duapps_ad_offer_wall_header_container=0x7f0f018f;
        public static final int duapps_ad_offer_wall_header_title_tv=0x7f0f0191;
        public static final int duapps_ad_offer_wall_item_action_tv=0x7f0f018e;
        public static final int duapps_ad_offer_wall_item_badge_iv=0x7f0f018a;
        public static final int duapps_ad_offer_wall_item_below_title_tv=0x7f0f018c;
        public static final int duapps_ad_offer_wall_item_big_img_iv=0x7f0f0189;
        public static final int duapps_ad_offer_wall_item_desc_tv=0x7f0f018d;
        public static final int duapps_ad_offer_wall_item_fb_adchoices_view=0x7f0f018b;
        public static final int duapps_ad_offer_wall_item_icon_iv=0x7f0f0187;
        public static final int duapps_ad_offer_wall_item_title_tv=0x7f0f0188;
        public static final int duapps_ad_offer_wall_loading=0x7f0f0193;
        public static final int duapps_ad_offer_wall_loading_iv=0x7f0f0194;
        public static final int duapps_ad_offer_wall_loading_tip_tv=0x7f0f0195;
        public static final int duapps_ad_offer_wall_lv=0x7f0f0192;
        public static final int duapps_ad_offer_wall_more_footer_pb=0x7f0f0196;
        public static final int duapps_ad_offer_wall_more_footer_tip=0x7f0f0197;
        public static final int iv_forward=0x7f0f020f;
        public static final int iv_home=0x7f0f0210;
        public static final int iv_close=0x7f0f0211;
        public static final int id_line=0x7f0f0212;
        public static final int progressBar1=0x7f0f020b;
        public static final int ll_bottom_navigation=0x7f0f020d;
        public static final int rl_root=0x7f0f020c;
    }
    public static final class layout {
        public static final int duapps_ad_offer_wall_big_img_item=0x7f04004d;
        public static final int duapps_ad_offer_wall_item=0x7f04004e;
        public static final int duapps_ad_offer_wall_layout=0x7f04004f;
        public static final int duapps_ad_offer_wall_load_more_footer=0x7f040050;
        public static final int newpage_listview_bk=0x7f040065;
    }
    public static final class mipmap {
        public static final int img_back_normal=0x7f030001;
        public static final int img_back_pressed=0x7f030002;
        public static final int img_close_normal=0x7f030003;
        public static final int img_close_pressed=0x7f030004;
        public static final int img_forard_pressed=0x7f030005;
        public static final int img_forward_normal=0x7f030006;
        public static final int img_home_normal=0x7f030007;
        public static final int img_home_pressed=0x7f030008;
    }
    public static final class string {
        public static final int duapps_ad_offer_wall_footer_end=0x7f090017;
        public static final int duapps_ad_offer_wall_footer_loading=0x7f090018;
        public static final int duapps_ad_offer_wall_loading=0x7f090019;
        public static final int duapps_ad_offer_wall_no_browser_gp=0x7f09001a;
        public static final int duapps_ad_offer_wall_pull_refresh=0x7f09001b;
        public static final int duapps_ad_offer_wall_retry=0x7f09001c;
        public static final int duapps_ad_offer_wall_title=0x7f09001d;
        public static final int iSDK_x5ls=0x7f090065;
    }
}
