package androidx.viewpager;

public final class R {

	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int font = 2130969097;
		public static final int fontProviderAuthority = 2130969099;
		public static final int fontProviderCerts = 2130969100;
		public static final int fontProviderFetchStrategy = 2130969102;
		public static final int fontProviderFetchTimeout = 2130969103;
		public static final int fontProviderPackage = 2130969104;
		public static final int fontProviderQuery = 2130969105;
		public static final int fontStyle = 2130969107;
		public static final int fontVariationSettings = 2130969108;
		public static final int fontWeight = 2130969109;
		public static final int alpha = 2130968625;
		public static final int ttcIndex = 2130969827;
	}

	public static final class color {
		private color() {
		}

		public static final int notification_action_color_filter = 2131100437;
		public static final int notification_icon_bg_color = 2131100438;
		public static final int ripple_material_light = 2131100457;
		public static final int secondary_text_default_material_light = 2131100459;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int compat_button_inset_horizontal_material = 2131165273;
		public static final int compat_button_inset_vertical_material = 2131165274;
		public static final int compat_button_padding_horizontal_material = 2131165275;
		public static final int compat_button_padding_vertical_material = 2131165276;
		public static final int compat_control_corner_material = 2131165277;
		public static final int compat_notification_large_icon_max_height = 2131165278;
		public static final int compat_notification_large_icon_max_width = 2131165279;
		public static final int notification_action_icon_size = 2131165982;
		public static final int notification_action_text_size = 2131165983;
		public static final int notification_big_circle_margin = 2131165984;
		public static final int notification_content_margin_start = 2131165985;
		public static final int notification_large_icon_height = 2131165986;
		public static final int notification_large_icon_width = 2131165987;
		public static final int notification_main_column_padding_top = 2131165988;
		public static final int notification_media_narrow_margin = 2131165989;
		public static final int notification_right_icon_size = 2131165990;
		public static final int notification_right_side_padding_top = 2131165991;
		public static final int notification_small_icon_background_padding = 2131165992;
		public static final int notification_small_icon_size_as_large = 2131165993;
		public static final int notification_subtext_size = 2131165994;
		public static final int notification_top_pad = 2131165995;
		public static final int notification_top_pad_large_text = 2131165996;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int notification_action_background = 2131231243;
		public static final int notification_bg = 2131231244;
		public static final int notification_bg_low = 2131231245;
		public static final int notification_bg_low_normal = 2131231246;
		public static final int notification_bg_low_pressed = 2131231247;
		public static final int notification_bg_normal = 2131231248;
		public static final int notification_bg_normal_pressed = 2131231249;
		public static final int notification_icon_background = 2131231250;
		public static final int notification_template_icon_bg = 2131231252;
		public static final int notification_template_icon_low_bg = 2131231253;
		public static final int notification_tile_bg = 2131231254;
		public static final int notify_panel_notification_icon_bg = 2131231255;
	}

	public static final class id {
		private id() {
		}

		public static final int action_container = 2131296322;
		public static final int action_divider = 2131296325;
		public static final int action_image = 2131296329;
		public static final int action_text = 2131296344;
		public static final int actions = 2131296346;
		public static final int async = 2131296373;
		public static final int blocking = 2131296389;
		public static final int chronometer = 2131296428;
		public static final int forever = 2131296552;
		public static final int icon = 2131296578;
		public static final int icon_group = 2131296579;
		public static final int info = 2131296593;
		public static final int italic = 2131296603;
		public static final int line1 = 2131296620;
		public static final int line3 = 2131296621;
		public static final int normal = 2131296739;
		public static final int notification_background = 2131296741;
		public static final int notification_main_column = 2131296742;
		public static final int notification_main_column_container = 2131296743;
		public static final int right_icon = 2131296824;
		public static final int right_side = 2131296825;
		public static final int tag_transition_group = 2131296921;
		public static final int tag_unhandled_key_event_manager = 2131296922;
		
		public static final int tag_unhandled_key_listeners = 2131296923;
		public static final int text = 2131296926;
		public static final int text2 = 2131296927;
		public static final int time = 2131296942;
		public static final int title = 2131296943;
	}

	public static final class integer {
		private integer() {
		}

		public static final int status_bar_notification_info_maxnum = 2131361860;
	}

	public static final class layout {
		private layout() {
		}

		public static final int notification_action = 2131493013;
		public static final int notification_action_tombstone = 2131493014;
		public static final int notification_template_custom_big = 2131493021;
		public static final int notification_template_icon_group = 2131493022;
		public static final int notification_template_part_chronometer = 2131493026;
		public static final int notification_template_part_time = 2131493027;
	}

	public static final class string {
		private string() {
		}

		public static final int status_bar_notification_info_overflow = 2131886561;
	}

	public static final class style {
		private style() {
		}

		public static final int TextAppearance_Compat_Notification = 2131952075;
		public static final int TextAppearance_Compat_Notification_Info = 2131952076;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131952078;
		public static final int TextAppearance_Compat_Notification_Time = 2131952081;
		public static final int TextAppearance_Compat_Notification_Title = 2131952083;
		public static final int Widget_Compat_NotificationActionContainer = 2131952447;
		public static final int Widget_Compat_NotificationActionText = 2131952448;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130969216};
		public static final int ColorStateListItem_alpha = 3;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_lStar = 2;
		public static final int ColorStateListItem_lStar = 4;
		
		public static final int[] FontFamily = {2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFallbackQuery = 2;
		public static final int FontFamily_fontProviderFetchStrategy = 3;
		public static final int FontFamily_fontProviderFetchTimeout = 4;
		public static final int FontFamily_fontProviderPackage = 5;
		public static final int FontFamily_fontProviderQuery = 6;
		public static final int FontFamily_fontProviderSystemFontFamily = 7;
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969097, 2130969107, 2130969108, 2130969109, 2130969827};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_startColor = 0;
		
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_type = 2;
		public static final int[] GradientColorItem = {16843173, 16844052};
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
	}
}
