package net.londatiga.android.instagram;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361794;
        public static final int activity_vertical_margin = 2131361795;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837684;
        public static final int icon = 2130837767;
    }

    public static final class id {
        public static final int action_settings = 2131756406;
    }

    public static final class layout {
        public static final int activity_main = 2130903111;
    }

    public static final class menu {
        public static final int main = 2131820544;
    }

    public static final class string {
        public static final int action_settings = 2131231106;
        public static final int app_name = 2131231107;
        public static final int hello_world = 2131231564;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492870;
        public static final int AppTheme = 2131492871;
    }
}
