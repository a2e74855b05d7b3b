package com.obronia.common.kline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class color {
        public static final int color_000000=0x7f06004b;
        public static final int color_1e1e26=0x7f060052;
        public static final int color_262834=0x7f06004f;
        public static final int color_343637=0x7f060051;
        public static final int color_3F51B5=0x7f06003c;
        public static final int color_4d4d5d=0x7f060045;
        public static final int color_528bf4=0x7f060042;
        public static final int color_56c156=0x7f060053;
        public static final int color_568eff=0x7f060050;
        public static final int color_56c054=0x7f060044;
        public static final int color_578ffe=0x7f060046;
        public static final int color_5e626e=0x7f060041;
        public static final int color_5d626e=0x7f06003f;
        public static final int color_c29f5f=0x7f060049;
        public static final int color_c7c7c8=0x7f06004c;
        public static final int color_cd72c9=0x7f06004e;
        public static final int color_e4ef51=0x7f06004d;
        public static final int color_dba248=0x7f060048;
        public static final int color_ff5949=0x7f060043;
        public static final int color_FF4081=0x7f06003e;
        public static final int white=0x7f060057;
        public static final int color_1f1d28=0x7f060047;
        public static final int color_2c2c34=0x7f060040;
        public static final int color_2b2f40=0x7f060055;
        public static final int color_282f49=0x7f06004a;
        public static final int color_282b3a=0x7f060056;
        public static final int color_303F9F=0x7f06003d;
        public static final int color_0c0c0f=0x7f060054;
    }
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines. 

         */
        public static final int activity_horizontal_margin=0x7f070053;
        public static final int activity_vertical_margin=0x7f070054;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020135;
    }
    public static final class id {
        public static final int action_settings=0x7f0a04dd;
    }
    public static final class layout {
        public static final int activity_main=0x7f030011;
    }
    public static final class menu {
        public static final int main=0x7f0c0001;
    }
    public static final class string {
        public static final int action_settings=0x7f080094;
        public static final int app_name=0x7f080092;
        public static final int hello_world=0x7f080093;
    }
    public static final class style {
        /** 
        Base application theme.
         */
        public static final int AppBaseTheme=0x7f090005;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f090006;
    }
}
