package com.evvovio.playa.resources;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int alignment_marker_color = 2131165187;
        public static final int blue = 2131165184;
        public static final int custom = 2131165186;
        public static final int white = 2131165185;
        public static final int white_transparent = 2131165188;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int alignment_marker_height = 2131230722;
        public static final int alignment_marker_thickness = 2131230723;
        public static final int transition_bottom_bar_height = 2131230724;
    }

    public static final class drawable {
        public static final int carb_splash_s = 2130837504;
        public static final int ic_vrm_0 = 2130837505;
        public static final int ic_vrm_1 = 2130837506;
        public static final int quantum_ic_close_white_24 = 2130837507;
        public static final int quantum_ic_settings_white_24 = 2130837508;
        public static final int rippleable = 2130837509;
        public static final int transition = 2130837510;
        public static final int unity_static_splash = 2130837511;
    }

    public static final class id {
        public static final int back_button = 2131361795;
        public static final int btnVRM = 2131361793;
        public static final int divider = 2131361801;
        public static final int imageViewBg = 2131361792;
        public static final int transition_bottom_frame = 2131361799;
        public static final int transition_frame = 2131361794;
        public static final int transition_icon = 2131361797;
        public static final int transition_question_text = 2131361800;
        public static final int transition_switch_action = 2131361802;
        public static final int transition_text = 2131361798;
        public static final int transition_top_frame = 2131361796;
        public static final int ui_alignment_marker = 2131361805;
        public static final int ui_back_button = 2131361804;
        public static final int ui_back_button_holder = 2131361803;
        public static final int ui_settings_button = 2131361807;
        public static final int ui_settings_button_holder = 2131361806;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int back_button = 2130968577;
        public static final int overlay = 2130968578;
        public static final int settings_button = 2130968579;
        public static final int transition_view = 2130968580;
        public static final int ui_layer = 2130968581;
        public static final int ui_layer_with_portrait_support = 2130968582;
    }

    public static final class mipmap {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;
        public static final int ic_launcher_background = 2130903042;
        public static final int ic_launcher_foreground = 2130903043;
    }

    public static final class string {
        public static final int action_settings = 2131099650;
        public static final int app_name = 2131099659;
        public static final int back_button_content_description = 2131099660;
        public static final int cancel_button = 2131099661;
        public static final int dialog_button1_zh_CN = 2131099652;
        public static final int dialog_button2_zh_CN = 2131099653;
        public static final int dialog_button_got_it = 2131099662;
        public static final int dialog_button_open_help_center = 2131099663;
        public static final int dialog_content_gobcak_zh_CN = 2131099654;
        public static final int dialog_content_lost_zh_CN = 2131099655;
        public static final int dialog_content_toofar_zh_CN = 2131099656;
        public static final int dialog_message_incompatible_phone = 2131099664;
        public static final int dialog_message_no_cardboard = 2131099665;
        public static final int dialog_title = 2131099666;
        public static final int dialog_title_incompatible_phone = 2131099667;
        public static final int dialog_title_vr_core_not_enabled = 2131099668;
        public static final int dialog_title_vr_core_not_installed = 2131099669;
        public static final int dialog_title_warning = 2131099670;
        public static final int dialog_title_zh_CN = 2131099657;
        public static final int dialog_vr_core_not_enabled = 2131099671;
        public static final int dialog_vr_core_not_installed = 2131099672;
        public static final int downloader_title = 2131099648;
        public static final int game_view_content_description = 2131099683;
        public static final int go_to_playstore_button = 2131099673;
        public static final int go_to_vr_listeners_settings_button = 2131099674;
        public static final int gvr_vr_mode_component = 2131099675;
        public static final int hello_world = 2131099649;
        public static final int lib_name = 2131099658;
        public static final int loading = 2131099651;
        public static final int no_browser_text = 2131099676;
        public static final int place_your_phone_into_cardboard = 2131099677;
        public static final int place_your_viewer_into_viewer_format = 2131099678;
        public static final int settings_button_content_description = 2131099679;
        public static final int setup_button = 2131099680;
        public static final int switch_viewer_action = 2131099681;
        public static final int switch_viewer_prompt = 2131099682;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int BaseUnityTheme = 2131296263;
        public static final int GvrDialogTheme = 2131296258;
        public static final int NoSystemUI = 2131296259;
        public static final int UiButton = 2131296260;
        public static final int UnityThemeSelector = 2131296262;
        public static final int UnityThemeSelector_Translucent = 2131296264;
        public static final int VrActivityTheme = 2131296261;
    }

    public static final class xml {
        public static final int network_security_config = 2131034112;
    }
}
