package com.zalterix.sdk.adapter;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int yxtsdk_brvah_quick_view_load_more;

        static {
            yxtsdk_brvah_quick_view_load_more = 2131427676;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int yxtsdk_brvah_sample_footer_loading = 2131165780;
        public static final int yxtsdk_brvah_sample_footer_loading_progress = 2131165781;
    }

    public static final class string {
        private string() {
        }

        public static final int yxtsdk_brvah_load_end = 2131692330;
        public static final int yxtsdk_brvah_load_failed = 2131692331;
        public static final int yxtsdk_brvah_loading = 2131692332;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int def_height = 2131099749;
        public static final int dp_10 = 2131099799;
        public static final int dp_4 = 2131099800;
        public static final int dp_40 = 2131099801;
        public static final int dp_72 = 2131099802;
        public static final int sp_12 = 2131099983;
        public static final int sp_14 = 2131099984;
        public static final int sp_16 = 2131099985;
    }

    public static final class id {
        private id() {
        }

        public static final int BaseQuickAdapter_dragging_support_yxtsdk;
        public static final int BaseQuickAdapter_swiping_support_yxtsdk;
        public static final int BaseQuickAdapter_viewholder_support_yxtsdk;
        public static final int load_more_load_end_view;
        public static final int load_more_load_fail_view;
        public static final int load_more_loading_view;
        public static final int loading_progress = 2131231442;
        public static final int loading_text = 2131231443;
        public static final int tv_prompt = 2131232014;


        static {
            BaseQuickAdapter_dragging_support_yxtsdk = 2131230723;
            BaseQuickAdapter_swiping_support_yxtsdk = 2131230724;
            BaseQuickAdapter_viewholder_support_yxtsdk = 2131230725;
            load_more_load_end_view = 2131231437;
            load_more_load_fail_view = 2131231438;
            load_more_loading_view = 2131231439;
        }
    }
}
