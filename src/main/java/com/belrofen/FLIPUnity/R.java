package com.belrofen.FLIPUnity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int app_icon=0x7f020000;
        public static int notification_icon=0x7f020001;
    }
    public static final class id {
        public static int button1=0x7f050001;
        public static int button2=0x7f050002;
        public static int imageView1=0x7f050000;
    }
    public static final class layout {
        public static int message_image_layout=0x7f030000;
    }
    public static final class string {
        public static int app_name=0x7f040000;
    }
}
