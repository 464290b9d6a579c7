package com.lorlaza.aeris.shared;

public final class R {
    public static final class drawable {
        public static final int drizzle;
        public static final int showers;
        public static final int pcloudy;
        public static final int pcloudyt;
        public static final int pcloudyr;
        public static final int cloudy;
        public static final int pcloudys;
        public static final int pcloudytn;
        public static final int pcloudyrn;
        public static final int mcloudyn;
        public static final int pcloudysn;
        public static final int sunny;
        public static final int pcloudyn;
        public static final int clearn;
        public static final int mcloudyr;
        public static final int mcloudy;
        public static final int mcloudyrn;
        public static final int mcloudysn;
        public static final int tstorm;
        public static final int mcloudys;
        public static final int mcloudyt;
        public static final int mcloudytn;
        public static final int freezingrain;
        public static final int snoww;
        public static final int rainw;
        public static final int flurries;
        public static final int flurriesw;
        public static final int showersw;
        public static final int snow;
        public static final int rain;
        public static final int rainandsnow;
        public static final int sleet;
        public static final int tstormsw;
        public static final int snowshowers;
        public static final int blowingsnow;
        public static final int wintrymix;
        public static final int wind;
        public static final int fog;
        public static final int atl_sat_z7;
        public static final int atl_sat_z4;
        public static final int atl_radar_z7;
        public static final int atl_radar_z4;
        public static final int conv_z3;
        public static final int adv_z7;
        public static final int adv_z4;
        public static final int screen_outlook;
        public static final int sceeen_regional_radar;
        public static final int screen_now;
        public static final int screen_extended;

        static {
            drizzle = 0x7f020048;
            showers = 0x7f02008a;
            pcloudy = 0x7f02007a;
            pcloudyt = 0x7f020080;
            pcloudyr = 0x7f02007c;
            cloudy = 0x7f020010;
            pcloudys = 0x7f02007e;
            pcloudytn = 0x7f020081;
            pcloudyrn = 0x7f02007d;
            mcloudyn = 0x7f020065;
            pcloudysn = 0x7f02007f;
            sunny = 0x7f020091;
            pcloudyn = 0x7f02007b;
            clearn = 0x7f02000e;
            mcloudyr = 0x7f020066;
            mcloudy = 0x7f020064;
            mcloudyrn = 0x7f020067;
            mcloudysn = 0x7f020069;
            tstorm = 0x7f020098;
            mcloudys = 0x7f020068;
            mcloudyt = 0x7f02006a;
            mcloudytn = 0x7f02006b;
            freezingrain = 0x7f02004c;
            snoww = 0x7f02008f;
            rainw = 0x7f020085;
            flurries = 0x7f020049;
            flurriesw = 0x7f02004a;
            showersw = 0x7f02008b;
            snow = 0x7f02008d;
            rain = 0x7f020083;
            rainandsnow = 0x7f020084;
            sleet = 0x7f02008c;
            tstormsw = 0x7f020099;
            snowshowers = 0x7f02008e;
            blowingsnow = 0x7f02000a;
            wintrymix = 0x7f02009d;
            wind = 0x7f02009c;
            fog = 0x7f02004b;
            atl_sat_z7 = 0x7f020009;
            atl_sat_z4 = 0x7f020008;
            atl_radar_z7 = 0x7f020007;
            atl_radar_z4 = 0x7f020006;
            conv_z3 = 0x7f02003b;
            adv_z7 = 0x7f020005;
            adv_z4 = 0x7f020004;
            screen_outlook = 0x7f020089;
            sceeen_regional_radar = 0x7f020086;
            screen_now = 0x7f020088;
            screen_extended = 0x7f020087;
        }
    }

    public static final class string {
        public static final int roboto_light;
        public static final int roboto_condensed_light;
        public static final int roboto_regular_condensed;
        public static final int roboto_regular;
        public static final int hello_world;
        public static final int app_name;

        static {
            roboto_light = 0x7f070048;
            roboto_condensed_light = 0x7f070047;
            roboto_regular_condensed = 0x7f07004a;
            roboto_regular = 0x7f070049;
            hello_world = 0x7f070045;

            app_name = 0x7f070040;
        }
    }

    public static final class style {
        public static final int LighterGrayTextView;
        public static final int WhiteTextView;
        public static final int LesserTextView;
        public static final int MainTextView;

        static {
            LighterGrayTextView = 0x7f0c0022;
            WhiteTextView = 0x7f0c0027;
            LesserTextView = 0x7f0c0021;
            MainTextView = 0x7f0c0023;
        }
    }

    public static final class color {
        public static final int black;
        public static final int md_gray;
        public static final int blue_bg_trans;
        public static final int blue_bg;
        public static final int lv_gray;
        public static final int light_gray;

        static {
            black = 0x7f0e0002;

            md_gray = 0x7f0e002b;
            blue_bg_trans = 0x7f0e0007;
            blue_bg = 0x7f0e0006;
            lv_gray = 0x7f0e002a;
            light_gray = 0x7f0e0028;
        }
    }
}
