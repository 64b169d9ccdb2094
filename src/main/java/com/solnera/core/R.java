package com.solnera.core;

/**
 * Core module R constants — color and font resources
 * from the library module.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int yf_bg           = 2130968590;
        public static int yf_border       = 2130968591;
        public static int yf_cream        = 2130968592;
        public static int yf_danger       = 2130968593;
        public static int yf_ink          = 2130968594;
        public static int yf_on_primary   = 2130968595;
        public static int yf_primary      = 2130968596;
        public static int yf_primary_dark = 2130968597;
        public static int yf_primary_light = 2130968598;
        public static int yf_success      = 2130968599;
        public static int yf_surface      = 2130968600;
        public static int yf_warning      = 2130968601;
    }

    public static final class font {
        private font() {}
        public static int yf_regular   = 2131165192;
        public static int yf_medium    = 2131165191;
        public static int yf_semibold  = 2131165193;
        public static int yf_bold      = 2131165189;
        public static int yf_extrabold = 2131165190;
    }
}
