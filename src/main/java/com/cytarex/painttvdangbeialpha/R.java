package com.cytarex.painttvdangbeialpha;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f010000;
        public static final int activity_vertical_margin = 0x7f010001;
    }
    public static final class drawable {
        public static final int app_banner = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int yuanjiao = 0x7f020002;
    }
    public static final class id {
        public static final int action_settings = 0x7f030000;
        public static final int main = 0x7f030001;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040000;
    }
    public static final class menu {
        public static final int into = 0x7f050000;
        public static final int main = 0x7f050001;
    }
    public static final class mipmap {
        public static final int app_icon = 0x7f060000;
        public static final int app_icon_round = 0x7f060001;
    }
    public static final class string {
        public static final int action_settings = 0x7f070000;
        public static final int app_name = 0x7f070001;
        public static final int game_view_content_description = 0x7f070002;
        public static final int hello_world = 0x7f070003;
        public static final int title_activity_into = 0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int BaseUnityTheme = 0x7f080002;
        public static final int UnityThemeSelector = 0x7f080003;
        public static final int UnityThemeSelector_Translucent = 0x7f080004;
    }
    public static final class xml {
        public static final int dbprovider_paths = 0x7f090000;
        public static final int provider_paths = 0x7f090001;
    }
}
