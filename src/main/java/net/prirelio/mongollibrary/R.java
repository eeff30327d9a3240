package net.prirelio.mongollibrary;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int candidatesLocation = 2130968757;
        public static int cursorVisible = 2130968939;
        public static int displayName = 2130968967;
        public static int fontAssetFile = 2130969097;
        public static int gravity = 2130969116;
        public static int keyBorderColor = 2130969195;
        public static int keyBorderRadius = 2130969196;
        public static int keyBorderWidth = 2130969197;
        public static int keyColor = 2130969198;
        public static int keyPressedColor = 2130969200;
        public static int keySpacing = 2130969201;
        public static int labelGravity = 2130969206;
        public static int popupBackgroundColor = 2130969497;
        public static int popupHighlightColor = 2130969498;
        public static int popupTextColor = 2130969501;
        public static int primaryTextColor = 2130969509;
        public static int primaryTextSize = 2130969510;
        public static int secondaryTextColor = 2130969548;
        public static int text = 2130969687;
        public static int textColor = 2130969726;
        public static int textSize = 2130969739;
        public static int textStrokeColor = 2130969741;
        public static int textStrokeWidth = 2130969742;

        private attr() {
        }
    }

    public static final class color {
        public static int background_dark = 2131099684;
        public static int default_ripple_pressed = 2131099726;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_default = 2131230871;
        public static int custom_ripple = 2131230899;
        public static int ic_keyboard_32dp = 2131230956;
        public static int ic_keyboard_back_32dp = 2131230957;
        public static int ic_keyboard_backspace_32dp = 2131230958;
        public static int ic_keyboard_copy_32dp = 2131230960;
        public static int ic_keyboard_cut_32dp = 2131230961;
        public static int ic_keyboard_down_32dp = 2131230962;
        public static int ic_keyboard_end_32dp = 2131230963;
        public static int ic_keyboard_left_32dp = 2131230964;
        public static int ic_keyboard_paste_32dp = 2131230965;
        public static int ic_keyboard_return_32dp = 2131230966;
        public static int ic_keyboard_right_32dp = 2131230967;
        public static int ic_keyboard_select_all_32dp = 2131230968;
        public static int ic_keyboard_select_back_32dp = 2131230969;
        public static int ic_keyboard_select_forward_32dp = 2131230970;
        public static int ic_keyboard_shift_32dp = 2131230971;
        public static int ic_keyboard_start_32dp = 2131230972;
        public static int ic_keyboard_up_32dp = 2131230973;
        public static int ic_navigation_32dp = 2131230983;
        public static int mongol_btn_default_normal = 2131231019;
        public static int mongol_btn_default_normal_disable = 2131231020;
        public static int mongol_btn_default_normal_disable_focused = 2131231021;
        public static int mongol_btn_default_pressed = 2131231022;
        public static int mongol_btn_default_selected = 2131231023;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom = 2131296351;
        public static int center = 2131296364;
        public static int divider = 2131296428;
        public static int keyboard_tool_button_image = 2131297085;
        public static int menuItemIcon = 2131297137;
        public static int menuItemTitle = 2131297138;
        public static int mongolLabel = 2131297143;
        public static int mongol_dialog_button_negative = 2131297144;
        public static int mongol_dialog_button_neutral = 2131297145;
        public static int mongol_dialog_button_panel = 2131297146;
        public static int mongol_dialog_button_positive = 2131297147;
        public static int mongol_dialog_content_panel = 2131297148;
        public static int mongol_dialog_content_scrollview = 2131297149;
        public static int mongol_dialog_message = 2131297150;
        public static int mongol_dialog_textSpacerNoButtons = 2131297151;
        public static int mongol_dialog_title = 2131297152;
        public static int mongol_dialog_titleSpacer = 2131297153;
        public static int mongol_dialog_title_panel = 2131297154;
        public static int textView = 2131297359;
        public static int top = 2131297407;

        private id() {
        }
    }

    public static final class layout {
        public static int horizontal_keyboard_candidates_item = 2131493060;
        public static int horizontal_keyboard_tool_button_item = 2131493061;
        public static int mongol_alert_dialog_layout = 2131493123;
        public static int mongol_menu_item_layout = 2131493124;
        public static int vertical_keyboard_candidates_item = 2131493204;
        public static int vertical_keyboard_tool_button_item = 2131493205;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int copy = 2131755056;
        public static int cut = 2131755068;
        public static int paste = 2131755257;
        public static int select_all = 2131755274;

        private string() {
        }
    }

    public static final class styleable {
        public static int Keyboard_candidatesLocation = 0;
        public static int Keyboard_displayName = 1;
        public static int Keyboard_fontAssetFile = 2;
        public static int Keyboard_keyBorderColor = 3;
        public static int Keyboard_keyBorderRadius = 4;
        public static int Keyboard_keyBorderWidth = 5;
        public static int Keyboard_keyColor = 6;
        public static int Keyboard_keyPressedColor = 7;
        public static int Keyboard_keySpacing = 8;
        public static int Keyboard_popupBackgroundColor = 9;
        public static int Keyboard_popupHighlightColor = 10;
        public static int Keyboard_popupTextColor = 11;
        public static int Keyboard_primaryTextColor = 12;
        public static int Keyboard_primaryTextSize = 13;
        public static int Keyboard_secondaryTextColor = 14;
        public static int MongolEditText_cursorVisible = 0;
        public static int MongolLabel_labelGravity = 0;
        public static int MongolLabel_text = 1;
        public static int MongolLabel_textColor = 2;
        public static int MongolLabel_textSize = 3;
        public static int MongolTextView_gravity = 0;
        public static int MongolTextView_text = 1;
        public static int MongolTextView_textColor = 2;
        public static int MongolTextView_textSize = 3;
        public static int MongolTextView_textStrokeColor = 4;
        public static int MongolTextView_textStrokeWidth = 5;
        public static int[] Keyboard = {R.attr.candidatesLocation, R.attr.displayName, R.attr.fontAssetFile, R.attr.keyBorderColor, R.attr.keyBorderRadius, R.attr.keyBorderWidth, R.attr.keyColor, R.attr.keyPressedColor, R.attr.keySpacing, R.attr.popupBackgroundColor, R.attr.popupHighlightColor, R.attr.popupTextColor, R.attr.primaryTextColor, R.attr.primaryTextSize, R.attr.secondaryTextColor};
        public static int[] MongolEditText = {R.attr.cursorVisible};
        public static int[] MongolLabel = {R.attr.labelGravity, R.attr.text, R.attr.textColor, R.attr.textSize};
        public static int[] MongolTextView = {R.attr.gravity, R.attr.text, R.attr.textColor, R.attr.textSize, R.attr.textStrokeColor, R.attr.textStrokeWidth};

        private styleable() {
        }
    }
}
