package com.DalveRio.GameLib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02001a;
    }
    public static final class layout {
        public static final int options=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050023;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040005;

        /** 
        Application theme. 
    	*/
        public static final int AppTheme=0x7f040006;
    }
}
