package com.lorletix.Integration;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int alignment_marker_color = 0x7f070003;
        public static final int blue = 0x7f070000;
        public static final int custom = 0x7f070002;
        public static final int white = 0x7f070001;
        public static final int white_transparent = 0x7f070004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int alignment_marker_height = 0x7f080002;
        public static final int alignment_marker_thickness = 0x7f080003;
        public static final int transition_bottom_bar_height = 0x7f080004;
    }
    public static final class drawable {
        public static final int carb_splash_s = 0x7f020000;
        public static final int ic_vrm_0 = 0x7f020001;
        public static final int ic_vrm_1 = 0x7f020002;
        public static final int quantum_ic_close_white_24 = 0x7f020003;
        public static final int quantum_ic_settings_white_24 = 0x7f020004;
        public static final int rippleable = 0x7f020005;
        public static final int transition = 0x7f020006;
        public static final int unity_static_splash = 0x7f020007;
    }
    public static final class id {
        public static final int back_button = 0x7f0a0003;
        public static final int btnVRM = 0x7f0a0001;
        public static final int divider = 0x7f0a0009;
        public static final int imageViewBg = 0x7f0a0000;
        public static final int transition_bottom_frame = 0x7f0a0007;
        public static final int transition_frame = 0x7f0a0002;
        public static final int transition_icon = 0x7f0a0005;
        public static final int transition_question_text = 0x7f0a0008;
        public static final int transition_switch_action = 0x7f0a000a;
        public static final int transition_text = 0x7f0a0006;
        public static final int transition_top_frame = 0x7f0a0004;
        public static final int ui_alignment_marker = 0x7f0a000d;
        public static final int ui_back_button = 0x7f0a000c;
        public static final int ui_back_button_holder = 0x7f0a000b;
        public static final int ui_settings_button = 0x7f0a000f;
        public static final int ui_settings_button_holder = 0x7f0a000e;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040000;
        public static final int back_button = 0x7f040001;
        public static final int overlay = 0x7f040002;
        public static final int settings_button = 0x7f040003;
        public static final int transition_view = 0x7f040004;
        public static final int ui_layer = 0x7f040005;
        public static final int ui_layer_with_portrait_support = 0x7f040006;
    }
    public static final class mipmap {
        public static final int app_icon = 0x7f030000;
        public static final int app_icon_round = 0x7f030001;
        public static final int ic_launcher_background = 0x7f030002;
        public static final int ic_launcher_foreground = 0x7f030003;
    }
    public static final class string {
        public static final int action_settings = 0x7f060002;
        public static final int app_name = 0x7f06000b;
        public static final int back_button_content_description = 0x7f06000c;
        public static final int cancel_button = 0x7f06000d;
        public static final int dialog_button1_zh_CN = 0x7f060004;
        public static final int dialog_button2_zh_CN = 0x7f060005;
        public static final int dialog_button_got_it = 0x7f06000e;
        public static final int dialog_button_open_help_center = 0x7f06000f;
        public static final int dialog_content_gobcak_zh_CN = 0x7f060006;
        public static final int dialog_content_lost_zh_CN = 0x7f060007;
        public static final int dialog_content_toofar_zh_CN = 0x7f060008;
        public static final int dialog_message_incompatible_phone = 0x7f060010;
        public static final int dialog_message_no_cardboard = 0x7f060011;
        public static final int dialog_title = 0x7f060012;
        public static final int dialog_title_incompatible_phone = 0x7f060013;
        public static final int dialog_title_vr_core_not_enabled = 0x7f060014;
        public static final int dialog_title_vr_core_not_installed = 0x7f060015;
        public static final int dialog_title_warning = 0x7f060016;
        public static final int dialog_title_zh_CN = 0x7f060009;
        public static final int dialog_vr_core_not_enabled = 0x7f060017;
        public static final int dialog_vr_core_not_installed = 0x7f060018;
        public static final int downloader_title = 0x7f060000;
        public static final int game_view_content_description = 0x7f060023;
        public static final int go_to_playstore_button = 0x7f060019;
        public static final int go_to_vr_listeners_settings_button = 0x7f06001a;
        public static final int gvr_vr_mode_component = 0x7f06001b;
        public static final int hello_world = 0x7f060001;
        public static final int lib_name = 0x7f06000a;
        public static final int loading = 0x7f060003;
        public static final int no_browser_text = 0x7f06001c;
        public static final int place_your_phone_into_cardboard = 0x7f06001d;
        public static final int place_your_viewer_into_viewer_format = 0x7f06001e;
        public static final int settings_button_content_description = 0x7f06001f;
        public static final int setup_button = 0x7f060020;
        public static final int switch_viewer_action = 0x7f060021;
        public static final int switch_viewer_prompt = 0x7f060022;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int GvrDialogTheme = 0x7f090002;
        public static final int NoSystemUI = 0x7f090003;
        public static final int UiButton = 0x7f090004;
        public static final int UnityThemeSelector = 0x7f090006;
        public static final int VrActivityTheme = 0x7f090005;

        public static final int BaseUnityTheme = 0x7f090007;
        public static final int UnityThemeSelector_Translucent = 0x7f090008;

    }
    public static final class xml {
        public static final int network_security_config = 0x7f050000;
    }
}
