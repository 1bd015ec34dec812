package com.calvitor.api;

public final class R {
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050004;
        public static final int hello=0x7f050003;
    }
}
