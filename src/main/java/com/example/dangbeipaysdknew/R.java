package com.example.dangbeipaysdknew;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f010000;
        public static final int activity_vertical_margin=0x7f010001;

        private dimen() {}
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020001;
        public static final int yuanjiao=0x7f020002;

        private drawable() {}
    }
    public static final class id {
        public static final int action_settings=0x7f030000;
        public static final int main=0x7f030001;

        private id() {}
    }
    public static final class layout {
        public static final int activity_main=0x7f040000;

        private layout() {}
    }
    public static final class menu {
        public static final int into=0x7f050000;
        public static final int main=0x7f050001;

        private menu() {}
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070003;
        public static final int title_activity_into=0x7f070004;

        private string() {}
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f080000;

        public static final int AppTheme=0x7f080001;

        private style() {}
    }
    private R() {}
}
