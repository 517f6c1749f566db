package ru.alvovan.android;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scale_down = 0x7f01002c;
        public static int scale_up = 0x7f01002d;
        public static int slide_up = 0x7f01002e;

        private anim() {
        }
    }

    public static final class attr {
        public static int cardStrokeColor = 0x7f0400a8;
        public static int dividerColor = 0x7f040191;
        public static int state_isDeleting = 0x7f040442;
        public static int state_isUp = 0x7f040443;
        public static int state_multiselected = 0x7f040446;

        private attr() {
        }
    }

    public static final class bool {
        public static int light_navigation_bar = 0x7f050003;
        public static int light_status_bar = 0x7f050004;

        private bool() {
        }
    }

    public static final class color {
        public static int background_color = 0x7f06001d;
        public static int button_background_color = 0x7f06002d;
        public static int card_background_color = 0x7f060032;
        public static int card_stroke_color = 0x7f060033;
        public static int color_dark_selector = 0x7f060038;
        public static int color_light_selector = 0x7f060039;
        public static int debug_tag_color = 0x7f060045;
        public static int divider_color = 0x7f060070;
        public static int error_tag_color = 0x7f060073;
        public static int ic_chevron_color = 0x7f060078;
        public static int ic_launcher_background = 0x7f060079;
        public static int info_tag_color = 0x7f06007a;
        public static int md_blue_background = 0x7f0602b4;
        public static int md_orange_background = 0x7f0602b5;
        public static int md_secondary = 0x7f0602b6;
        public static int md_secondary_tint = 0x7f0602b7;
        public static int md_selector_tint = 0x7f0602b8;
        public static int md_theme_dark_background = 0x7f0602b9;
        public static int md_theme_dark_error = 0x7f0602ba;
        public static int md_theme_dark_errorContainer = 0x7f0602bb;
        public static int md_theme_dark_inverseOnSurface = 0x7f0602bc;
        public static int md_theme_dark_inversePrimary = 0x7f0602bd;
        public static int md_theme_dark_inverseSurface = 0x7f0602be;
        public static int md_theme_dark_onBackground = 0x7f0602bf;
        public static int md_theme_dark_onError = 0x7f0602c0;
        public static int md_theme_dark_onErrorContainer = 0x7f0602c1;
        public static int md_theme_dark_onPrimary = 0x7f0602c2;
        public static int md_theme_dark_onPrimaryContainer = 0x7f0602c3;
        public static int md_theme_dark_onSecondary = 0x7f0602c4;
        public static int md_theme_dark_onSecondaryContainer = 0x7f0602c5;
        public static int md_theme_dark_onSurface = 0x7f0602c6;
        public static int md_theme_dark_onSurfaceVariant = 0x7f0602c7;
        public static int md_theme_dark_onTertiary = 0x7f0602c8;
        public static int md_theme_dark_onTertiaryContainer = 0x7f0602c9;
        public static int md_theme_dark_outline = 0x7f0602ca;
        public static int md_theme_dark_outlineVariant = 0x7f0602cb;
        public static int md_theme_dark_primary = 0x7f0602cc;
        public static int md_theme_dark_primaryContainer = 0x7f0602cd;
        public static int md_theme_dark_scrim = 0x7f0602ce;
        public static int md_theme_dark_secondary = 0x7f0602cf;
        public static int md_theme_dark_secondaryContainer = 0x7f0602d0;
        public static int md_theme_dark_shadow = 0x7f0602d1;
        public static int md_theme_dark_surface = 0x7f0602d2;
        public static int md_theme_dark_surfaceTint = 0x7f0602d3;
        public static int md_theme_dark_surfaceVariant = 0x7f0602d4;
        public static int md_theme_dark_tertiary = 0x7f0602d5;
        public static int md_theme_dark_tertiaryContainer = 0x7f0602d6;
        public static int md_theme_light_background = 0x7f0602d7;
        public static int md_theme_light_error = 0x7f0602d8;
        public static int md_theme_light_errorContainer = 0x7f0602d9;
        public static int md_theme_light_inverseOnSurface = 0x7f0602da;
        public static int md_theme_light_inversePrimary = 0x7f0602db;
        public static int md_theme_light_inverseSurface = 0x7f0602dc;
        public static int md_theme_light_onBackground = 0x7f0602dd;
        public static int md_theme_light_onError = 0x7f0602de;
        public static int md_theme_light_onErrorContainer = 0x7f0602df;
        public static int md_theme_light_onPrimary = 0x7f0602e0;
        public static int md_theme_light_onPrimaryContainer = 0x7f0602e1;
        public static int md_theme_light_onSecondary = 0x7f0602e2;
        public static int md_theme_light_onSecondaryContainer = 0x7f0602e3;
        public static int md_theme_light_onSurface = 0x7f0602e4;
        public static int md_theme_light_onSurfaceVariant = 0x7f0602e5;
        public static int md_theme_light_onTertiary = 0x7f0602e6;
        public static int md_theme_light_onTertiaryContainer = 0x7f0602e7;
        public static int md_theme_light_outline = 0x7f0602e8;
        public static int md_theme_light_outlineVariant = 0x7f0602e9;
        public static int md_theme_light_primary = 0x7f0602ea;
        public static int md_theme_light_primaryContainer = 0x7f0602eb;
        public static int md_theme_light_scrim = 0x7f0602ec;
        public static int md_theme_light_secondary = 0x7f0602ed;
        public static int md_theme_light_secondaryContainer = 0x7f0602ee;
        public static int md_theme_light_shadow = 0x7f0602ef;
        public static int md_theme_light_surface = 0x7f0602f0;
        public static int md_theme_light_surfaceTint = 0x7f0602f1;
        public static int md_theme_light_surfaceVariant = 0x7f0602f2;
        public static int md_theme_light_tertiary = 0x7f0602f3;
        public static int md_theme_light_tertiaryContainer = 0x7f0602f4;
        public static int md_yellow_background = 0x7f0602f5;
        public static int seed = 0x7f06033e;
        public static int text_color = 0x7f060345;
        public static int tint = 0x7f060346;
        public static int warning_tag_color = 0x7f060349;

        private color() {
        }
    }

    public static final class dimen {
        public static int bottom_sheet_icon_padding = 0x7f070052;
        public static int bottom_sheet_item_height = 0x7f070053;
        public static int bottom_sheet_top_padding = 0x7f070054;
        public static int fab_margin = 0x7f070095;
        public static int normal_margin = 0x7f07030b;
        public static int tunnel_list_placeholder_margin = 0x7f07032a;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int border_background = 0x7f080079;
        public static int button_background = 0x7f080082;
        public static int discount_background = 0x7f08009b;
        public static int ic_action_delete = 0x7f0800a0;
        public static int ic_action_edit = 0x7f0800a1;
        public static int ic_action_generate = 0x7f0800a2;
        public static int ic_action_open = 0x7f0800a3;
        public static int ic_action_save = 0x7f0800a4;
        public static int ic_action_select_all = 0x7f0800a5;
        public static int ic_action_share_white = 0x7f0800a6;
        public static int ic_arrow_back = 0x7f0800a7;
        public static int ic_chevron_right = 0x7f0800b0;
        public static int ic_copy_icon = 0x7f0800b3;
        public static int ic_flag_netherlands = 0x7f0800b4;
        public static int ic_flag_poland = 0x7f0800b5;
        public static int ic_home = 0x7f0800b6;
        public static int ic_home_dark = 0x7f0800b7;
        public static int ic_home_selector = 0x7f0800b8;
        public static int ic_info = 0x7f0800b9;
        public static int ic_limits = 0x7f0800bb;
        public static int ic_limits_icon = 0x7f0800bc;
        public static int ic_load = 0x7f0800bd;
        public static int ic_main_title = 0x7f0800c1;
        public static int ic_notification = 0x7f0800c6;
        public static int ic_ok = 0x7f0800c7;
        public static int ic_rate_icon = 0x7f0800c8;
        public static int ic_rating = 0x7f0800c9;
        public static int ic_renew = 0x7f0800ca;
        public static int ic_server_change = 0x7f0800cc;
        public static int ic_settings = 0x7f0800cd;
        public static int ic_settings_fab = 0x7f0800ce;
        public static int ic_settings_logo = 0x7f0800cf;
        public static int ic_share_fab = 0x7f0800d0;
        public static int ic_support = 0x7f0800d1;
        public static int ic_support_icon = 0x7f0800d2;
        public static int ic_support_resizable = 0x7f0800d3;
        public static int ic_support_resized = 0x7f0800d4;
        public static int ic_telegram_icon = 0x7f0800d5;
        public static int ic_theme_icon = 0x7f0800d6;
        public static int ic_tile = 0x7f0800d7;
        public static int ic_unread_notification = 0x7f0800d8;
        public static int icon_sheet = 0x7f0800d9;
        public static int list_item_background = 0x7f0800da;
        public static int logo_main = 0x7f0800db;
        public static int logo_main_dark = 0x7f0800dc;
        public static int main_logo_disabled = 0x7f0800e9;
        public static int main_logo_enabled = 0x7f0800ea;
        public static int main_text_field = 0x7f0800eb;
        public static int ripple_effect = 0x7f08012a;
        public static int rounded_background_with_border = 0x7f08012b;
        public static int switcher = 0x7f08012c;
        public static int tab_settings = 0x7f08012d;
        public static int top_logo = 0x7f080131;

        private drawable() {
        }
    }

    public static final class id {
        public static int add_peer_button = 0x7f090047;
        public static int addresses_label = 0x7f090048;
        public static int addresses_label_layout = 0x7f090049;
        public static int addresses_label_text = 0x7f09004a;
        public static int addresses_text = 0x7f09004b;
        public static int agreement_message = 0x7f09004e;
        public static int allowed_ips_label = 0x7f090053;
        public static int allowed_ips_label_layout = 0x7f090054;
        public static int allowed_ips_text = 0x7f090055;
        public static int app_icon = 0x7f09005c;
        public static int app_list = 0x7f09005d;
        public static int app_name = 0x7f09005e;
        public static int app_name_title = 0x7f09005f;
        public static int applications_label = 0x7f090060;
        public static int applications_text = 0x7f090061;
        public static int bottom_navigation = 0x7f090071;
        public static int btnCancelSub = 0x7f09007b;
        public static int btnCopyUid = 0x7f09007c;
        public static int btnDeleteKey = 0x7f09007d;
        public static int btnMyLimits = 0x7f09007e;
        public static int btnRateApp = 0x7f09007f;
        public static int btnSupport = 0x7f090080;
        public static int btnTelegramChannel = 0x7f090081;
        public static int btnThemeSettings = 0x7f090082;
        public static int cancelSubLayout = 0x7f090086;
        public static int clickable_text = 0x7f090096;
        public static int closeButton = 0x7f09009a;
        public static int continueButton = 0x7f0900a4;
        public static int create_empty = 0x7f0900aa;
        public static int create_from_file = 0x7f0900ab;
        public static int delete = 0x7f0900b7;
        public static int deleteKeyLayout = 0x7f0900b8;
        public static int detail_container = 0x7f0900c0;
        public static int dns_search_domain_text = 0x7f0900c8;
        public static int dns_search_domains_label = 0x7f0900c9;
        public static int dns_search_domains_text = 0x7f0900ca;
        public static int dns_servers_label = 0x7f0900cb;
        public static int dns_servers_label_layout = 0x7f0900cc;
        public static int dns_servers_text = 0x7f0900cd;
        public static int dynamic_card = 0x7f0900d7;
        public static int editText = 0x7f0900dd;
        public static int empty_space_below_toggle_switch = 0x7f0900e2;
        public static int endpoint_label = 0x7f0900e5;
        public static int endpoint_label_layout = 0x7f0900e6;
        public static int endpoint_text = 0x7f0900e7;
        public static int go_back_fab = 0x7f090104;
        public static int group_container = 0x7f090108;
        public static int guideline_top = 0x7f09010c;
        public static int imageView = 0x7f09011d;
        public static int interface_name_label = 0x7f090122;
        public static int interface_name_layout = 0x7f090123;
        public static int interface_name_text = 0x7f090124;
        public static int interface_title = 0x7f090125;
        public static int item_change_listener = 0x7f090129;
        public static int latest_handshake_label = 0x7f09012e;
        public static int latest_handshake_text = 0x7f09012f;
        public static int listen_port_label = 0x7f09013a;
        public static int listen_port_label_layout = 0x7f09013b;
        public static int listen_port_mtu_barrier = 0x7f09013c;
        public static int listen_port_text = 0x7f09013d;
        public static int loadingIcon = 0x7f09013e;
        public static int log_date = 0x7f090140;
        public static int log_msg = 0x7f090141;
        public static int logo1 = 0x7f090142;
        public static int logoImageView = 0x7f090143;
        public static int logoMainFrag = 0x7f090144;
        public static int logoStart = 0x7f090145;
        public static int main_activity_container = 0x7f090149;
        public static int main_button = 0x7f09014a;
        public static int main_container = 0x7f09014b;
        public static int main_message = 0x7f09014c;
        public static int main_title = 0x7f09014d;
        public static int menu_action_delete = 0x7f090167;
        public static int menu_action_edit = 0x7f090168;
        public static int menu_action_save = 0x7f090169;
        public static int menu_action_select_all = 0x7f09016a;
        public static int menu_item_1 = 0x7f09016b;
        public static int menu_item_3 = 0x7f09016c;
        public static int menu_item_5 = 0x7f09016d;
        public static int menu_settings = 0x7f09016e;
        public static int messageText = 0x7f090170;
        public static int mtu_label = 0x7f090191;
        public static int mtu_label_layout = 0x7f090192;
        public static int mtu_text = 0x7f090193;
        public static int peer_title = 0x7f0901c7;
        public static int peers_layout = 0x7f0901c8;
        public static int persistent_keepalive_label = 0x7f0901ca;
        public static int persistent_keepalive_label_layout = 0x7f0901cb;
        public static int persistent_keepalive_text = 0x7f0901cc;
        public static int planCheckBox = 0x7f0901ce;
        public static int pre_shared_key_label = 0x7f0901d1;
        public static int pre_shared_key_label_layout = 0x7f0901d2;
        public static int pre_shared_key_text = 0x7f0901d3;
        public static int private_key_text = 0x7f0901d8;
        public static int private_key_text_layout = 0x7f0901d9;
        public static int pro_subscription_message = 0x7f0901da;
        public static int progress_bar = 0x7f0901db;
        public static int public_key_label = 0x7f0901de;
        public static int public_key_label_layout = 0x7f0901df;
        public static int public_key_text = 0x7f0901e0;
        public static int recycler_view = 0x7f0901e4;
        public static int root = 0x7f0901ed;
        public static int save_log = 0x7f0901f1;
        public static int selected_checkbox = 0x7f09020a;
        public static int set_excluded_applications = 0x7f09020c;
        public static int settings_card1 = 0x7f09020d;
        public static int settings_card2 = 0x7f09020e;
        public static int settings_fab = 0x7f09020f;
        public static int share_fab = 0x7f090210;
        public static int start_switch = 0x7f090232;
        public static int status_text = 0x7f090235;
        public static int subscription_fragment = 0x7f09023a;
        public static int support_fab = 0x7f09023c;
        public static int tabs = 0x7f09023f;
        public static int telegram_card = 0x7f09024d;
        public static int titleText = 0x7f090262;
        public static int traffic_status = 0x7f090268;
        public static int transfer_label = 0x7f090269;
        public static int transfer_text = 0x7f09026a;
        public static int tunnel_detail_card = 0x7f090273;
        public static int tunnel_list_item = 0x7f090274;
        public static int tunnel_message = 0x7f090275;
        public static int tunnel_name_text = 0x7f090276;
        public static int tunnel_name_text_layout = 0x7f090277;
        public static int tunnel_switch = 0x7f090278;
        public static int uidTextView = 0x7f090279;
        public static int webView = 0x7f090288;

        private id() {
        }
    }

    public static final class layout {
        public static int add_tunnels_bottom_sheet = 0x7f0c001c;
        public static int app_list_dialog_fragment = 0x7f0c001d;
        public static int app_list_item = 0x7f0c001e;
        public static int config_naming_dialog_fragment = 0x7f0c0021;
        public static int custom_alert = 0x7f0c0022;
        public static int custom_dialog = 0x7f0c0023;
        public static int custom_layout = 0x7f0c0024;
        public static int log_viewer_activity = 0x7f0c0039;
        public static int log_viewer_entry = 0x7f0c003a;
        public static int main_activity = 0x7f0c0040;
        public static int settings_fragment = 0x7f0c0088;
        public static int subscription_fragment = 0x7f0c0089;
        public static int tunnel_detail_fragment = 0x7f0c008b;
        public static int tunnel_detail_peer = 0x7f0c008c;
        public static int tunnel_editor_fragment = 0x7f0c008d;
        public static int tunnel_editor_peer = 0x7f0c008e;
        public static int tunnel_list_fragment = 0x7f0c008f;
        public static int tunnel_list_item = 0x7f0c0090;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_navigation_menu = 0x7f0e0000;
        public static int config_editor = 0x7f0e0001;
        public static int log_viewer = 0x7f0e0002;
        public static int main_activity = 0x7f0e0003;
        public static int tunnel_detail = 0x7f0e0004;
        public static int tunnel_list_action_mode = 0x7f0e0005;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_background = 0x7f0f0001;
        public static int ic_launcher_foreground = 0x7f0f0002;
        public static int ic_launcher_monochrome = 0x7f0f0003;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static int delete_error = 0x7f100000;
        public static int delete_success = 0x7f100001;
        public static int delete_title = 0x7f100002;
        public static int exclude_n_applications = 0x7f100003;
        public static int import_partial_success = 0x7f100004;
        public static int import_total_success = 0x7f100005;
        public static int include_n_applications = 0x7f100006;
        public static int n_excluded_applications = 0x7f100008;
        public static int n_included_applications = 0x7f100009;
        public static int persistent_keepalive_seconds_suffix = 0x7f10000a;
        public static int persistent_keepalive_seconds_unit = 0x7f10000b;
        public static int set_excluded_applications = 0x7f10000c;
        public static int set_included_applications = 0x7f10000d;

        private plurals() {
        }
    }

    public static final class raw {
        public static int loading_animation = 0x7f110002;
        public static int loading_animation1 = 0x7f110003;

        private raw() {
        }
    }

    public static final class string {
        public static int activate_code = 0x7f12001b;
        public static int activate_ref_code = 0x7f12001c;
        public static int ad_blocking = 0x7f12001d;
        public static int add_peer = 0x7f12001e;
        public static int addresses = 0x7f12001f;
        public static int all_applications = 0x7f120020;
        public static int allow_remote_control_intents_summary_off = 0x7f120021;
        public static int allow_remote_control_intents_summary_on = 0x7f120022;
        public static int allow_remote_control_intents_title = 0x7f120023;
        public static int allowed_ips = 0x7f120024;
        public static int app_name = 0x7f120026;
        public static int application_settings = 0x7f120029;
        public static int applications = 0x7f12002a;
        public static int bad_config_context = 0x7f12002b;
        public static int bad_config_context_top_level = 0x7f12002c;
        public static int bad_config_error = 0x7f12002d;
        public static int bad_config_explanation_pka = 0x7f12002e;
        public static int bad_config_explanation_positive_number = 0x7f12002f;
        public static int bad_config_explanation_udp_port = 0x7f120030;
        public static int bad_config_reason_invalid_key = 0x7f120031;
        public static int bad_config_reason_invalid_number = 0x7f120032;
        public static int bad_config_reason_invalid_value = 0x7f120033;
        public static int bad_config_reason_missing_attribute = 0x7f120034;
        public static int bad_config_reason_missing_section = 0x7f120035;
        public static int bad_config_reason_syntax_error = 0x7f120036;
        public static int bad_config_reason_unknown_attribute = 0x7f120037;
        public static int bad_config_reason_unknown_section = 0x7f120038;
        public static int bad_config_reason_value_out_of_range = 0x7f120039;
        public static int bad_extension_error = 0x7f12003a;
        public static int balance = 0x7f12003b;
        public static int biometric_auth_error = 0x7f12003c;
        public static int biometric_auth_error_reason = 0x7f12003d;
        public static int biometric_prompt_private_key_title = 0x7f12003e;
        public static int biometric_prompt_zip_exporter_title = 0x7f12003f;
        public static int cancel = 0x7f12004d;
        public static int clear_notifications = 0x7f120051;
        public static int clickable_text = 0x7f120053;
        public static int close = 0x7f120054;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120055;
        public static int config_delete_error = 0x7f120068;
        public static int config_exists_error = 0x7f120069;
        public static int config_file_exists_error = 0x7f12006a;
        public static int config_not_found_error = 0x7f12006b;
        public static int config_rename_error = 0x7f12006c;
        public static int config_save_error = 0x7f12006d;
        public static int config_save_success = 0x7f12006e;
        public static int contin = 0x7f120070;
        public static int copied_to_clipboard = 0x7f120071;
        public static int copu_link = 0x7f120072;
        public static int copy_id = 0x7f120074;
        public static int create_activity_title = 0x7f120076;
        public static int create_bin_dir_error = 0x7f120077;
        public static int create_downloads_file_error = 0x7f120078;
        public static int create_empty = 0x7f120079;
        public static int create_from_file = 0x7f12007a;
        public static int create_from_qr_code = 0x7f12007b;
        public static int create_output_dir_error = 0x7f12007c;
        public static int create_temp_dir_error = 0x7f12007d;
        public static int create_tunnel = 0x7f12007e;
        public static int dark_theme_summary_off = 0x7f12007f;
        public static int dark_theme_summary_on = 0x7f120080;
        public static int dark_theme_title = 0x7f120081;
        public static int delete = 0x7f120084;
        public static int delete_key = 0x7f120085;
        public static int didnt_count = 0x7f120086;
        public static int didnt_count_info_msg = 0x7f120087;
        public static int disable_config_export_description = 0x7f120088;
        public static int disable_config_export_title = 0x7f120089;
        public static int dns_search_domains = 0x7f12008a;
        public static int dns_servers = 0x7f12008b;
        public static int donate_google_play_disappointment = 0x7f12008c;
        public static int donate_summary = 0x7f12008d;
        public static int donate_title = 0x7f12008e;
        public static int edit = 0x7f12008f;
        public static int endpoint = 0x7f120090;
        public static int enter_ref_code = 0x7f120091;
        public static int error_down = 0x7f120093;
        public static int error_fetching_apps = 0x7f120094;
        public static int error_prepare = 0x7f120096;
        public static int error_root = 0x7f120097;
        public static int error_up = 0x7f120098;
        public static int exclude_from_tunnel = 0x7f120099;
        public static int exclude_private_ips = 0x7f12009a;
        public static int firebase = 0x7f1200aa;
        public static int gcm_defaultSenderId = 0x7f1200ab;
        public static int generate_new_private_key = 0x7f1200ac;
        public static int generic_error = 0x7f1200ad;
        public static int google_api_key = 0x7f1200b1;
        public static int google_app_id = 0x7f1200b2;
        public static int google_crash_reporting_api_key = 0x7f1200b3;
        public static int google_storage_bucket = 0x7f1200b4;
        public static int hello_blank_fragment = 0x7f1200b5;
        public static int hint_automatic = 0x7f1200b7;
        public static int hint_generated = 0x7f1200b8;
        public static int hint_optional = 0x7f1200b9;
        public static int hint_optional_discouraged = 0x7f1200ba;
        public static int hint_random = 0x7f1200bb;
        public static int home = 0x7f1200bc;
        public static int how_does_it_work = 0x7f1200bd;
        public static int how_it_works_info_msg = 0x7f1200be;
        public static int how_tews_info_msg = 0x7f1200bf;
        public static int how_to_earn = 0x7f1200c0;
        public static int how_to_earn_with_us = 0x7f1200c1;
        public static int illegal_filename_error = 0x7f1200c3;
        public static int import_error = 0x7f1200c4;
        public static int import_from_qr_code = 0x7f1200c5;
        public static int import_success = 0x7f1200c6;
        public static int include_in_tunnel = 0x7f1200c7;
        public static int interface_title = 0x7f1200c8;
        public static int invitees = 0x7f1200c9;
        public static int key_contents_error = 0x7f1200cb;
        public static int key_dark_theme = 0x7f1200cc;
        public static int key_length_error = 0x7f1200cd;
        public static int key_length_explanation_base64 = 0x7f1200ce;
        public static int key_length_explanation_binary = 0x7f1200cf;
        public static int key_length_explanation_hex = 0x7f1200d0;
        public static int latest_handshake = 0x7f1200d1;
        public static int latest_handshake_ago = 0x7f1200d2;
        public static int link_text = 0x7f1200dc;
        public static int list_of_notifications = 0x7f1200dd;
        public static int listen_port = 0x7f1200de;
        public static int log_export_error = 0x7f1200df;
        public static int log_export_subject = 0x7f1200e0;
        public static int log_export_success = 0x7f1200e1;
        public static int log_export_title = 0x7f1200e2;
        public static int log_saver_activity_label = 0x7f1200e3;
        public static int log_viewer_pref_summary = 0x7f1200e4;
        public static int log_viewer_pref_title = 0x7f1200e5;
        public static int log_viewer_title = 0x7f1200e6;
        public static int logcat_error = 0x7f1200e7;
        public static int module_enabler_disabled_summary = 0x7f12010e;
        public static int module_enabler_disabled_title = 0x7f12010f;
        public static int module_enabler_enabled_summary = 0x7f120110;
        public static int module_enabler_enabled_title = 0x7f120111;
        public static int module_installer_error = 0x7f120112;
        public static int module_installer_initial = 0x7f120113;
        public static int module_installer_not_found = 0x7f120114;
        public static int module_installer_title = 0x7f120115;
        public static int module_installer_working = 0x7f120116;
        public static int module_version_error = 0x7f120117;
        public static int mtu = 0x7f120156;
        public static int multiple_tunnels_summary_off = 0x7f120157;
        public static int multiple_tunnels_summary_on = 0x7f120158;
        public static int multiple_tunnels_title = 0x7f120159;
        public static int name = 0x7f12015a;
        public static int no_config_error = 0x7f12015b;
        public static int no_configs_error = 0x7f12015c;
        public static int no_tunnels_error = 0x7f12015d;
        public static int parse_error_generic = 0x7f12015f;
        public static int parse_error_inet_address = 0x7f120160;
        public static int parse_error_inet_endpoint = 0x7f120161;
        public static int parse_error_inet_network = 0x7f120162;
        public static int parse_error_integer = 0x7f120163;
        public static int parse_error_reason = 0x7f120164;
        public static int peer = 0x7f12016a;
        public static int permission_description = 0x7f12016b;
        public static int permission_label = 0x7f12016c;
        public static int persistent_keepalive = 0x7f12016d;
        public static int pre_shared_key = 0x7f12016e;
        public static int pre_shared_key_enabled = 0x7f12016f;
        public static int private_key = 0x7f120171;
        public static int project_id = 0x7f120172;
        public static int public_key = 0x7f120173;
        public static int qr_code_hint = 0x7f120174;
        public static int quick_settings_tile_action = 0x7f120175;
        public static int quick_settings_tile_add_failure = 0x7f120176;
        public static int quick_settings_tile_add_summary = 0x7f120177;
        public static int quick_settings_tile_add_title = 0x7f120178;
        public static int reconnect_VPN = 0x7f120179;
        public static int ref = 0x7f12017a;
        public static int ref_code = 0x7f12017b;
        public static int ref_info_msg = 0x7f12017c;
        public static int referral_link = 0x7f12017d;
        public static int renew = 0x7f12017e;
        public static int renew_button = 0x7f12017f;
        public static int restore_on_boot_summary_off = 0x7f120180;
        public static int restore_on_boot_summary_on = 0x7f120181;
        public static int restore_on_boot_title = 0x7f120182;
        public static int retry = 0x7f120183;
        public static int save = 0x7f120184;
        public static int select_all = 0x7f120189;
        public static int settings = 0x7f12018a;
        public static int settings_info_msg = 0x7f12018b;
        public static int shell_exit_status_read_error = 0x7f12018c;
        public static int shell_marker_count_error = 0x7f12018d;
        public static int shell_start_error = 0x7f12018e;
        public static int statistics = 0x7f120191;
        public static int success_application_will_restart = 0x7f120193;
        public static int support = 0x7f120195;
        public static int toggle_all = 0x7f120196;
        public static int toggle_error = 0x7f120197;
        public static int tools_installer_already = 0x7f120198;
        public static int tools_installer_failure = 0x7f120199;
        public static int tools_installer_initial = 0x7f12019a;
        public static int tools_installer_initial_magisk = 0x7f12019b;
        public static int tools_installer_initial_system = 0x7f12019c;
        public static int tools_installer_success_magisk = 0x7f12019d;
        public static int tools_installer_success_system = 0x7f12019e;
        public static int tools_installer_title = 0x7f12019f;
        public static int tools_installer_working = 0x7f1201a0;
        public static int tools_unavailable_error = 0x7f1201a1;
        public static int transfer = 0x7f1201a2;
        public static int transfer_bytes = 0x7f1201a3;
        public static int transfer_gibibytes = 0x7f1201a4;
        public static int transfer_kibibytes = 0x7f1201a5;
        public static int transfer_mibibytes = 0x7f1201a6;
        public static int transfer_rx_tx = 0x7f1201a7;
        public static int transfer_tibibytes = 0x7f1201a8;
        public static int tun_create_error = 0x7f1201a9;
        public static int tunnel_config_error = 0x7f1201aa;
        public static int tunnel_create_error = 0x7f1201ab;
        public static int tunnel_create_success = 0x7f1201ac;
        public static int tunnel_dns_failure = 0x7f1201ad;
        public static int tunnel_error_already_exists = 0x7f1201ae;
        public static int tunnel_error_invalid_name = 0x7f1201af;
        public static int tunnel_list_placeholder = 0x7f1201b0;
        public static int tunnel_name = 0x7f1201b1;
        public static int tunnel_on_error = 0x7f1201b2;
        public static int tunnel_rename_error = 0x7f1201b3;
        public static int tunnel_rename_success = 0x7f1201b4;
        public static int tv_add_tunnel_get_started = 0x7f1201b5;
        public static int tv_delete = 0x7f1201b6;
        public static int tv_no_file_picker = 0x7f1201b7;
        public static int tv_select_a_storage_drive = 0x7f1201b8;
        public static int type_name_go_userspace = 0x7f1201b9;
        public static int type_name_kernel_module = 0x7f1201ba;
        public static int unknown_error = 0x7f1201bb;
        public static int updater_action = 0x7f1201bc;
        public static int updater_avalable = 0x7f1201bd;
        public static int updater_corrupt_message = 0x7f1201be;
        public static int updater_corrupt_navigate = 0x7f1201bf;
        public static int updater_corrupt_title = 0x7f1201c0;
        public static int updater_download_progress = 0x7f1201c1;
        public static int updater_download_progress_nototal = 0x7f1201c2;
        public static int updater_failure = 0x7f1201c3;
        public static int updater_installing = 0x7f1201c4;
        public static int updater_rechecking = 0x7f1201c5;
        public static int use_all_applications = 0x7f1201c6;
        public static int version_summary = 0x7f1201c9;
        public static int version_summary_checking = 0x7f1201ca;
        public static int version_summary_unknown = 0x7f1201cb;
        public static int version_title = 0x7f1201cc;
        public static int vpn_connected = 0x7f1201cd;
        public static int vpn_is_not_connected = 0x7f1201ce;
        public static int vpn_not_authorized_error = 0x7f1201cf;
        public static int vpn_settings = 0x7f1201d0;
        public static int vpn_start_error = 0x7f1201d1;
        public static int withdraw_funds = 0x7f1201d2;
        public static int withdraw_info_msg = 0x7f1201d3;
        public static int zip_export_error = 0x7f1201d4;
        public static int zip_export_success = 0x7f1201d5;
        public static int zip_export_summary = 0x7f1201d6;
        public static int zip_export_title = 0x7f1201d7;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f13000b;
        public static int AppThemeBase = 0x7f13000c;
        public static int BottomNavigationText = 0x7f130122;
        public static int Divider = 0x7f130126;
        public static int NoBackgroundTheme = 0x7f13013b;
        public static int TvTheme = 0x7f130309;
        public static int WireGuardTheme = 0x7f130482;
        public static int WireGuardTheme_BottomSheetDialog = 0x7f130483;
        public static int WireGuardTheme_MaterialCardView = 0x7f130484;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] Multiselected = {0x7f040446};
        public static int Multiselected_state_multiselected = 0x00000000;
        public static int[] TvCardView = {0x7f040442, 0x7f040443};
        public static int TvCardView_state_isDeleting = 0x00000000;
        public static int TvCardView_state_isUp = 0x00000001;

        private styleable() {
        }
    }

    public static final class xml {
        public static int _generated_res_locale_config = 0x7f150000;
        public static int app_restrictions = 0x7f150001;
        public static int file_paths = 0x7f150002;
        public static int preferences = 0x7f150005;

        private xml() {
        }
    }
}
