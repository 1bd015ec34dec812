/*
 * Shared static constants: two event priorities, an angle factor, a fire-point origin, the power
 * range, and asset paths for bitmap, texture and TrueType fonts.
 */
package com.calvitor.fa.application.constant;

public class GameConstants {



	/**
	 * UI and map events get different priorities (5 and 3). Which of the two is served first
	 * depends on how the event dispatcher compares these numbers.
	 */
	public static final int UI_EVENT_PRIORITY = 5;
	
	public static final int MAP_EVENT_PRIORITY = 3;
	
	/**
	 * Degrees in pi radians. Multiplying radians by DEG_PI / Math.PI gives degrees, e.g. Math.PI /
	 * 2 becomes 90.
	 */
	public static final float DEG_PI = 180;
	
	public static final int FIRE_POINT_X = 0;
	
	public static final int FIRE_POINT_Y = 0;
	
	/**
	 * POWER_MIN (0) and POWER_MAX (2000) bound the power value.
	 */
	public static final int POWER_MAX = 2000;
	
	public static final int POWER_MIN = 0;
	
	
	/**
	 * The font's texture and XML descriptor share this base path. The texture extension is
	 * upper-case ".PNG", which must match the file on case-sensitive file systems.
	 */
	public static final String BITMAP_FONT = "fonts/dejavu_sans_bold_20";
	public static final String BITMAP_FONT_TEXTURE = "fonts/dejavu_sans_bold_20.PNG";
	public static final String BITMAP_FONT_XML = "fonts/dejavu_sans_bold_20.xml";
	
	private static final int LOWEST_MOVED_LIMIT = (int)'\u0090';
	
	/**
	 * Texture-font paths are given without an extension.
	 */
	public static final String COUNT_DOWN_DEFAULT_FONT = "fonts/texturefont/countdown_1";
	public static final String COUNT_DOWN_WARNING_FONT = "fonts/texturefont/countdown_2";
	
	public static final String MALL_ITEM_FONT = "fonts/texturefont/mall_item_n";
	public static final String PACKAGE_ITEM_NUM_FONT = "fonts/texturefont/personal_right_tab_solution_n";
	public static final String CHARGE_COIN_FONT = "fonts/texturefont/charge_coin_n";
	public static final String CHARGE_CRYSTAL_FONT = "fonts/texturefont/charge_crystal_n";
	public static final String WORLD_BOSS_RESULT_SKIP_CRYSTAL_FONT = "fonts/texturefont/result_fight_n";
	public static final String SKILL_UPGRADE_FONT = "fonts/texturefont/skill_upgrade_n";
	public static final String LEVEL_UP_FONT = "fonts/texturefont/level_up";
	public static final String HERO_ATTACK_NOMAL = "fonts/texturefont/attack_n_s";
	public static final String HERO_ATTACK_CRITICAL = "fonts/texturefont/attack_n_b";
	public static final String BATTLE_TOTAL_COUNT_FONT_TEXTURE = "fonts/texturefont/accounts_total_n";
	public static final String BATTLECOUNT_FONT_TEXTURE = "fonts/texturefont/accounts_n";
	/**
	 * Each TrueType path is paired with a name constant equal to its file name without the
	 * extension.
	 */
	public static final String COMIC_0_PATH = "fonts/comic_0.ttf";
	public static final String COMIC_0 = "comic_0";
	public static final String ARIAL_0_PATH = "fonts/arial_0.ttf";
	public static final String ARIAL_0 = "arial_0";
	public static final String ARLRDBD_PATH = "fonts/ARLRDBD.TTF";
	public static final String ARLRDBD = "ARLRDBD";
	
	public static final String USE_TIME_FONT = "fonts/texturefont/ued_time";
	public static final String BATTLE_COUNT_FONT_TEXTURE = "fonts/texturefont/total_n";
	public static final String BATTLE_ADD_POW_TEXTURE = "fonts/texturefont/font_pow";
	public static final String BATTLE_ADD_BLOON_TEXTURE = "fonts/texturefont/font_bloon";
	public static final String RANK_WIN_FONT = "fonts/texturefont/win_font";
	
	public static final String RANK_LV_FONT = "fonts/texturefont/lv_font";
	public static final String WIND_FONT_TEXTURE = "fonts/texturefont/wind_4";
	public static final String RANK_NUMBER_TEXTURE = "fonts/texturefont/ranking_font";
	public static final String PVE_MAP_LEVEL_TEXTURE = "fonts/texturefont/pve_map_font";
	
	
	
}
