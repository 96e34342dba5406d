package com.belrofen.unityplugin.multiwall;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int bottom_bar=0x7f020000;
        public static int button=0x7f020001;
        public static int top_bar=0x7f020002;
    }
    public static final class id {
        public static int offerwall_back=0x7f040000;
        public static int offerwall_top_panel=0x7f040001;
        public static int offerwall_next=0x7f040002;
    }
    public static final class layout {
        public static int offerwall=0x7f030000;
    }
}
