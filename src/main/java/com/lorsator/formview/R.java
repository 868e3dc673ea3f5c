package com.lorsator.formview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int form_auto_visible = 2130969110;
        public static final int form_bg = 2130969111;
        public static final int form_edit_type = 2130969113;
        public static final int form_filter = 2130969114;
        public static final int form_hint = 2130969116;
        public static final int form_ico = 2130969118;
        public static final int form_limit_decimal = 2130969120;
        public static final int form_limit_number = 2130969121;
        public static final int form_max_len = 2130969122;
        public static final int form_max_line = 2130969123;
        public static final int form_not_null = 2130969125;
        public static final int form_tail = 2130969128;
        public static final int form_text = 2130969130;
        public static final int form_text_color = 2130969131;
        public static final int form_text_size = 2130969132;
        public static final int form_title = 2130969134;
        public static final int form_titleBold = 2130969135;
        public static final int form_type = 2130969137;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorPrimary = 2131099745;
        public static final int grayColorDeep = 2131099891;
        public static final int hintColor = 2131099897;
        public static final int textColor = 2131100090;

        private color() {
        }
    }

    public static final class drawable {
        public static final int form_arrow2right_black = 2131231033;
        public static final int normal_item_bg = 2131231226;

        private drawable() {
        }
    }

    public static final class id {
        public static final int decimal = 2131296695;
        public static final int edit = 2131296752;
        public static final int imageIco = 2131297154;
        public static final int number = 2131297501;
        public static final int password = 2131297535;
        public static final int select = 2131297689;
        public static final int text = 2131297821;
        public static final int textCode = 2131297834;
        public static final int textTail = 2131297923;
        public static final int textText = 2131297927;
        public static final int textTitle = 2131297934;
        public static final int viewNotNull = 2131298152;

        private id() {
        }
    }

    public static final class layout {
        public static final int form_select = 2131493134;
        public static final int form_text = 2131493135;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820883;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] FormView = new int[]{R.attr.form_auto_visible, R.attr.form_bg, R.attr.form_edit_type, R.attr.form_filter, R.attr.form_hint, R.attr.form_ico, R.attr.form_limit_decimal, R.attr.form_limit_number, R.attr.form_max_len, R.attr.form_max_line, R.attr.form_not_null, R.attr.form_tail, R.attr.form_text, R.attr.form_text_color, R.attr.form_text_size, R.attr.form_title, R.attr.form_titleBold, R.attr.form_type};
        public static final int FormView_form_auto_visible = 0;
        public static final int FormView_form_bg = 1;
        public static final int FormView_form_edit_type = 2;
        public static final int FormView_form_filter = 3;
        public static final int FormView_form_hint = 4;
        public static final int FormView_form_ico = 5;
        public static final int FormView_form_limit_decimal = 6;
        public static final int FormView_form_limit_number = 7;
        public static final int FormView_form_max_len = 8;
        public static final int FormView_form_max_line = 9;
        public static final int FormView_form_not_null = 10;
        public static final int FormView_form_tail = 11;
        public static final int FormView_form_text = 12;
        public static final int FormView_form_text_color = 13;
        public static final int FormView_form_text_size = 14;
        public static final int FormView_form_title = 15;
        public static final int FormView_form_titleBold = 16;
        public static final int FormView_form_type = 17;

        private styleable() {
        }
    }
}
