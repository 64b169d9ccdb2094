package com.solnera.customer;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2130968580;
    }

    public static final class drawable {
        private drawable() {}
        public static int _cta_crop = 2131099648;
        public static int _cta_full = 2131099649;
        public static int _icon_check = 2131099650;
        public static int _icon_on_orange = 2131099651;
        public static int _icon_preview = 2131099652;
        public static int _icon_preview2 = 2131099653;
        public static int _mock_left = 2131099654;
        public static int _only_btn = 2131099655;
        public static int ic_cta_arrow = 2131099662;
        public static int ic_estimate_clock = 2131099663;
        public static int ic_estimate_coins = 2131099664;
        public static int ic_estimate_info = 2131099665;
        public static int ic_note_chat = 2131099666;
        public static int ic_plate_grid = 2131099667;
        public static int ic_tow_clock = 2131099668;
        public static int ic_tow_coins = 2131099669;
        public static int ic_tow_cta = 2131099670;
        public static int ic_tow_cta_vector = 2131099671;
        public static int ic_tow_info = 2131099672;
        public static int ic_tow_note = 2131099673;
        public static int ic_tow_pin = 2131099674;
        public static int ic_tow_plate = 2131099675;
        public static int ic_tow_truck = 2131099676;
        public static int ic_tow_truck_cta = 2131099677;
        public static int ic_tow_truck_dark = 2131099678;
        public static int ic_tow_truck_white = 2131099679;
        public static int yf_assist_basket_crane = 2131099712;
        public static int yf_assist_car_electric = 2131099713;
        public static int yf_assist_car_key = 2131099714;
        public static int yf_assist_crane = 2131099715;
        public static int yf_assist_forklift = 2131099716;
        public static int yf_assist_mechanic = 2131099717;
        public static int yf_assist_tire = 2131099718;
        public static int yf_assist_tow = 2131099719;
        public static int yf_banner_ev = 2131099720;
        public static int yf_banner_hero = 2131099721;
        public static int yf_banner_motor = 2131099722;
        public static int yf_banner_motor_transfer = 2131099723;
        public static int yf_banner_tow = 2131099724;
        public static int yf_biz_karsiyaka = 2131099725;
        public static int yf_biz_manisa = 2131099726;
        public static int yf_biz_yunusemre = 2131099727;
        public static int yf_campaign_motor = 2131099728;
        public static int yf_campaign_tire = 2131099729;
        public static int yf_demo_biz_lassa = 2131099730;
        public static int yf_demo_biz_michelin = 2131099731;
        public static int yf_demo_biz_petlas = 2131099732;
        public static int yf_demo_biz_tow = 2131099733;
        public static int yf_motor_assist = 2131099734;
        public static int yf_motor_track = 2131099735;
        public static int yf_motor_transfer = 2131099736;
        public static int yf_promo_gps = 2131099737;
        public static int yf_promo_motor_transfer = 2131099738;
        public static int yf_site_logo = 2131099739;
        public static int yf_svc_charge = 2131099740;
        public static int yf_svc_electric = 2131099741;
        public static int yf_svc_gps = 2131099742;
        public static int yf_svc_insurance = 2131099743;
        public static int yf_svc_mechanic = 2131099744;
        public static int yf_svc_motor = 2131099745;
        public static int yf_svc_rideshare = 2131099746;
        public static int yf_svc_tire = 2131099747;
        public static int yf_svc_tow = 2131099748;
        public static int yf_tab_trips = 2131099749;
        public static int yf_wordmark = 2131099750;
    }

    public static final class font {
        private font() {}
        public static int inter_regular   = 2131165187;
        public static int inter_medium    = 2131165186;
        public static int inter_semibold  = 2131165188;
        public static int inter_bold      = 2131165184;
        public static int inter_extrabold = 2131165185;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131492865;
    }

    public static final class style {
        private style() {}
        public static int Theme_Solnera = 2131558410;
    }
}
