/*
 * Holds four fixed lists of asset paths, each a public static array of relative paths to JSON
 * descriptors and JPG or PNG images. The groups hold 37, 31, 1 and 3 entries. COVER_TEXTURES mixes
 * the cover, common, both and guide entries with the texture-font images. MAIN_TEXTURES gathers
 * the main, pvemap, rank, setting, friend, message, achievement, charge, leaderboard and both
 * paths. Nothing here opens a file; the arrays are plain data for the code that reads them.
 */
package com.calvitor.fa;

/**
 * 管理所有的纹理分组
 */
public class TextureGroups {
	
	/**
	 * final fixes only the array reference, so any caller can still reassign an element, and every
	 * later reader of the group sees that change.
	 */
	public static final String[] COVER_TEXTURES = new String[]{
		"ui/cover/cover.json",
		"ui/cover/cover_bg.jpg",
		
		"ui/common/common.json",
		"ui/common/white.jpg",
		"ui/common/black.jpg",
		"ui/common/common_bg.jpg",
		"ui/common/room_bg_yellow.png",
		"ui/common/line.png",
		"ui/common/room_bg_white.png",
		
		"ui/both/both.json",
		"ui/guide/guide.json",
		
		"fonts/texturefont/level_up.png",
		"fonts/texturefont/ued_time.png",
		"fonts/texturefont/font_pow.png",
		"fonts/texturefont/accounts_n.png",
		"fonts/texturefont/charge_coin_n.png",
		"fonts/texturefont/pve_map_font.png",
		"fonts/texturefont/ranking_font.png",
		"fonts/texturefont/lv_font.png",
		"fonts/texturefont/total_n.png",
		"fonts/texturefont/skill_upgrade_n.png",
		"fonts/texturefont/accounts_total_n.png",
		"fonts/texturefont/pow_add.png",
		"fonts/texturefont/countdown_2.png",
		"fonts/texturefont/blood_add.png",
		"fonts/texturefont/wind_4.png",
		"fonts/texturefont/attack_n_s.png",
		"fonts/texturefont/countdown_1.png",
		"fonts/texturefont/attack_n_b.png",
		"fonts/texturefont/win_font.png",
		"fonts/texturefont/personal_right_tab_solution_n.png",
		"fonts/texturefont/font_bloon.png",
		"fonts/texturefont/countdown.png",
		"fonts/texturefont/mall_item_n.png",
		"fonts/texturefont/charge_crystal_n.png",
		"fonts/texturefont/crit_bg.png",
		"fonts/texturefont/result_fight_n.png"
	};
	
	/**
	 * The comma after the last entry is legal in a Java array initializer and adds no element, so
	 * this array holds 31 paths.
	 */
	public static final String[] MAIN_TEXTURES = new String[]{
		"ui/main/main_1.json",
		"ui/main/main_2.json",
		"ui/main/main_3.json",
		"ui/main/main_4.json",
		"ui/main/main_5.json",
		"ui/main/main_6.json",
		"ui/main/main_7.json",
		"ui/main/main_8.json",
		"ui/main/hall_bg01.jpg",
		"ui/main/hall_bg02.jpg",
		"ui/main/information_bg.jpg",
		
		"ui/pvemap/pve.json",
		"ui/rank/rank.json",
		"ui/setting/setting_1.json",
		"ui/setting/setting_2.json",
		"ui/setting/help_bg.jpg",
		"ui/friend/friend.json",
		"ui/message/message_1.json",
		"ui/message/message_2.json",
		"ui/achievement/achieve.json",
		"ui/charge/charge_1.json",
		"ui/charge/charge_2.json",
		"ui/leaderboard/leaderboard.json",
		"ui/leaderboard/leaderboard_1.json",
		"ui/both/offerwal_fr_a.png",
		"ui/both/offerwal_fr_b.png",
		"ui/both/offerwal_hot.png",
		"ui/both/offerwal_later_a.png",
		"ui/both/offerwal_later_b.png",
		"ui/charge/freecrystals_a.png",
		"ui/charge/freecrystals_b.png",
	};
	
	public static final String[] VS_TEXTURES = new String[]{
		"ui/vsloadding/vs.json"
	};
	
	/**
	 * The battle group holds three JSON paths and no image paths.
	 */
	public static final String[] BATTLE_TEXTURES = new String[]{
		"ui/battle/battle.json",
		"ui/battle/battle_2.json",
		"ui/battle/battle_3.json"
	};

}
