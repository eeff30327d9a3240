package com.elvelio.checkupdatelibrary;

public final class R {
	private R() {}

	public static final class anim {
		private anim() {}

		public static int dialog_enter_anim = 0x7f01001c;
		public static int dialog_exit_anim = 0x7f01001d;
	}

	public static final class attr {
		private attr() {}

		public static int contentDrawable = 0x7f040144;
		public static int maskDrawable = 0x7f0402ea;
		public static int rippleColor = 0x7f0403bc;
		public static int selectorDrawable = 0x7f0403d2;
	}

	public static final class color {
		private color() {}

		public static int divider_color = 0x7f060079;
		public static int text_color_01 = 0x7f060325;
		public static int text_color_03 = 0x7f060326;
		public static int text_color_04 = 0x7f060327;
		public static int text_color_05 = 0x7f060328;
		public static int white = 0x7f06032f;
	}

	public static final class dimen {
		private dimen() {}

		public static int dp_10 = 0x7f07009a;
		public static int dp_100 = 0x7f07009b;
		public static int dp_20 = 0x7f07009c;
		public static int dp_30 = 0x7f07009d;
		public static int px_1 = 0x7f070323;
		public static int px_2 = 0x7f070324;
		public static int sp_13 = 0x7f070350;
	}

	public static final class drawable {
		private drawable() {}

		public static int layer_progress_bg = 0x7f080113;
		public static int selector_tv_bg = 0x7f08016e;
		public static int shape_dialog_bg = 0x7f080172;
		public static int shape_tv_bg = 0x7f080175;
		public static int tmp = 0x7f08017b;
	}

	public static final class id {
		private id() {}

		public static int check_update_image = 0x7f090074;
		public static int check_update_negative = 0x7f090075;
		public static int check_update_positive = 0x7f090076;
		public static int check_update_progress = 0x7f090077;
		public static int check_update_version_code = 0x7f090078;
		public static int check_update_version_log = 0x7f090079;
		public static int check_update_version_size = 0x7f09007a;
		public static int x_tmp = 0x7f0904b6;
	}

	public static final class layout {
		private layout() {}

		public static int dialog_check_update_layout = 0x7f0c00ba;
	}

	public static final class string {
		private string() {}

		public static int app_name = 0x7f10001c;
		public static int str_not_update = 0x7f1001ca;
		public static int str_update = 0x7f100233;
	}

	public static final class style {
		private style() {}

		public static int checkUpdateDialogStyle = 0x7f11046c;
		public static int dialogAnim = 0x7f11046e;
	}

	public static final class styleable {
		private styleable() {}

		public static int[] CompatTextView = { 0x7f040144, 0x7f0402ea, 0x7f0403bc, 0x7f0403d2 };
		public static int CompatTextView_contentDrawable = 0;
		public static int CompatTextView_maskDrawable = 1;
		public static int CompatTextView_rippleColor = 2;
		public static int CompatTextView_selectorDrawable = 3;
	}
}
