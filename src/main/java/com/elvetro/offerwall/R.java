package com.elvetro.offerwall;

public final class R {
    public static final class drawable {
        public static final int myprogress=0x7f020003;
        public static final int progress_circle=0x7f020004;
    }
    public static final class string {
        public static final int offerwall_accept_fail=0x7f050001;
        public static final int offerwall_accept_hint=0x7f050002;
        public static final int offerwall_accept_success=0x7f050000;
    }
}
