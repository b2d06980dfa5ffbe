package com.tortemex.android.view.chip;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int chipColor_ = 0x7f04007f;
        public static final int chipDrawable_ = 0x7f040081;
        public static final int chipLayoutDrawable_ = 0x7f040089;
        public static final int chipPaddingBottom_ = 0x7f04008b;
        public static final int chipPaddingLeft_ = 0x7f04008c;
        public static final int chipPaddingRight_ = 0x7f04008d;
        public static final int chipPaddingTop_ = 0x7f04008e;
        public static final int chipPadding_ = 0x7f04008f;
        public static final int chipTextPaddingBottom_ = 0x7f040098;
        public static final int chipTextPaddingLeft_ = 0x7f040099;
        public static final int chipTextPaddingRight_ = 0x7f04009a;
        public static final int chipTextPaddingTop_ = 0x7f04009b;
        public static final int chipTextPadding_ = 0x7f04009c;
        public static final int deleteIcon_ = 0x7f04010c;
        public static final int hintColor_ = 0x7f04016c;
        public static final int hint_ = 0x7f04016f;
        public static final int labelPosition_ = 0x7f040194;
        public static final int showDeleteButton_ = 0x7f04024d;
        public static final int showText_ = 0x7f040251;
        public static final int textColor_ = 0x7f0402c9;
        public static final int textSize_ = 0x7f0402ce;
    }

    public static final class id {
        private id() {
        }

        public static final int left = 0x7f0a02d5;
        public static final int right = 0x7f0a0417;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f11002a;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] chipLayout = {16842927};
        public static final int chipLayout_android_gravity = 0;
        public static final int[] chipLayout_Layout = {16842931};
        public static final int chipLayout_Layout_android_layout_gravity = 0;
        public static final int[] chip_layout = {0x7f04007f, 0x7f040081, 0x7f040089, 0x7f04008b, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f04008f, 0x7f040098, 0x7f040099, 0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04010c, 0x7f04016c, 0x7f04016f, 0x7f040194, 0x7f04024d, 0x7f040251, 0x7f0402c9, 0x7f0402ce};
        public static final int chip_layout_chipColor_ = 0;
        public static final int chip_layout_chipDrawable_ = 1;
        public static final int chip_layout_chipLayoutDrawable_ = 2;
        public static final int chip_layout_chipPaddingBottom_ = 3;
        public static final int chip_layout_chipPaddingLeft_ = 4;
        public static final int chip_layout_chipPaddingRight_ = 5;
        public static final int chip_layout_chipPaddingTop_ = 6;
        public static final int chip_layout_chipPadding_ = 7;
        public static final int chip_layout_chipTextPaddingBottom_ = 8;
        public static final int chip_layout_chipTextPaddingLeft_ = 9;
        public static final int chip_layout_chipTextPaddingRight_ = 10;
        public static final int chip_layout_chipTextPaddingTop_ = 11;
        public static final int chip_layout_chipTextPadding_ = 12;
        public static final int chip_layout_deleteIcon_ = 13;
        public static final int chip_layout_hintColor_ = 14;
        public static final int chip_layout_hint_ = 15;
        public static final int chip_layout_labelPosition_ = 16;
        public static final int chip_layout_showDeleteButton_ = 17;
        public static final int chip_layout_showText_ = 18;
        public static final int chip_layout_textColor_ = 19;
        public static final int chip_layout_textSize_ = 20;
    }
}
