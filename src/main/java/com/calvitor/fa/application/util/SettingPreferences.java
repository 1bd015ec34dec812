/*
 * Keeps app settings and account data in static fields, backed by the Android SharedPreferences
 * file "preferences". loadPreferences must run first: it stores the Context that every later read
 * and write uses, and it fills the fields. It also pushes the guide step and the first-use skill
 * flags into their singletons, and it generates a device-based account when none is stored.
 * Setters update the field and commit to the file at once, while a few getters read the file on
 * every call. The new-equipment and activity-time JSON maps are edited only in memory until
 * saveNewEquipmentsInfo or saveActivityInfo writes them out.
 */
package com.calvitor.fa.application.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitor.fa.application.client.rpc.DeviceIdUtil;
import com.calvitor.fa.application.skill.FirstUseSkillController;
import com.calvitor.fa.application.user.GuideManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feel free to add more options 
 *
 */
public class SettingPreferences {
	/**
	 * Null until loadPreferences runs, so any read or save before then throws
	 * NullPointerException.
	 */
	private static Context _context;
	
	private static final String CONFIG_FILE_NAME = "preferences";
	
	private static final String CONFIG_SKILL_FIRSTTIME_USE_COMBO = "firsttimecombo";
	private static final String CONFIG_SKILL_FIRSTTIME_USE_SCATTER = "firsttimescatter";
	private static final String CONFIG_SKILL_FIRSTTIME_USE_POWERUP = "firsttimepowerup";
	private static final String CONFIG_SOUND_KEY = "sound";
	private static final String CONFIG_MUSIC_KEY = "music";
	private static final String CONFIG_VIBRATION_KEY = "vibration";
	private static final String CONFIG_PASSPORT_KEY = "passport";
	private static final String CONFIG_PASSWORD_KEY = "password";
	private static final String CONFIG_ACCOUNT_TYPE = "accounttype";
	private static final String CONFIG_WIND_HINT = "windHint";
	private static final String CONFIG_GUIDE_STEP = "guidestep";
	private static final String CONFIG_NEW_EQUIPMENTS = "newequipments";
	private static final String CONFIG_ACTIVITY_INFO = "activityinfo";
	private static final String CONFIG_OFFER_WALL_TIME = "offerWallTime";
	private static final String CONFIG_RATE_FLAG = "rateFlag";
	private static final String CONFIG_MISSION_COUNT = "missionCount";
	private static final String CONFIG_NOTICE_MAX_ID = "maxNoticeId";
	private static boolean _sound;
	private static boolean _music;
	private static boolean _vibration;
	private static String _passport;
	private static String _password;
	private static int accountType;
	private static boolean _windHint;
	private static int maxNoticeId;
	/**
	 * Keys are ugid values as strings, each mapped to true while that equipment counts as new.
	 */
	private static JSONObject _newEquipmentsInfo;
	/**
	 * Keys are activity ids as strings, each mapped to the last show time as a long.
	 */
	private static JSONObject _activityInfo;
	/**
	 * Mirrors the stored mission count; saveMissionCount updates the file and this field together.
	 */
	public static int missionCount;
	
	public static void loadPreferences(Context context){
		_context  = context;
		// Mode 0 is Context.MODE_PRIVATE. A missing file gives the defaults below: null account
		// strings, account type -1, and sound, music and vibration on.
		SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, 0);
		_passport = settings.getString(CONFIG_PASSPORT_KEY, null);
		_password = settings.getString(CONFIG_PASSWORD_KEY, null);
		accountType = settings.getInt(CONFIG_ACCOUNT_TYPE, -1);
		// The guide step is pushed before checkAccount, because a newly generated account saves
		// GuideManager's current step back to the file.
		GuideManager.getInstance().setGuideStep(getGuideStep());
		// Must follow the passport read, because checkAccount decides on whether _passport is
		// null.
		checkAccount();
		_sound = settings.getBoolean(CONFIG_SOUND_KEY, true);
		_music = settings.getBoolean(CONFIG_MUSIC_KEY, true);
		_vibration = settings.getBoolean(CONFIG_VIBRATION_KEY, true);		
		FirstUseSkillController.getInstance().setComboFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_COMBO, true));
		FirstUseSkillController.getInstance().setScatterFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_SCATTER, true));
		FirstUseSkillController.getInstance().setPowerupFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_POWERUP, true));
		missionCount = settings.getInt(CONFIG_MISSION_COUNT, 0);
		// 此处设为false来重新显示风向提示教程
		_windHint = settings.getBoolean(CONFIG_WIND_HINT, false);
		maxNoticeId = settings.getInt(CONFIG_NOTICE_MAX_ID, 0);
		try {
			// Both maps default to an empty object "{}". If parsing fails, the exception is only
			// printed, and any field not yet assigned keeps its earlier value, which is null on
			// the first load.
			_newEquipmentsInfo = new JSONObject(settings.getString(CONFIG_NEW_EQUIPMENTS, "{}"));
			_activityInfo = new JSONObject(settings.getString(CONFIG_ACTIVITY_INFO, "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static int getGuideStep() {
		SharedPreferences settings = _context.getSharedPreferences(CONFIG_FILE_NAME, 0);
		// Returns 1 when no step has been saved.
		return settings.getInt(CONFIG_GUIDE_STEP, 1);
	}
	
	public static long getLastOfferWallTime() {
		SharedPreferences settings = _context.getSharedPreferences(CONFIG_FILE_NAME, 0);
		// Returns 0 when no time has ever been saved. saveOfferWallTime stores
		// System.currentTimeMillis().
		return settings.getLong(CONFIG_OFFER_WALL_TIME, 0);
	}
	
	public static void saveOfferWallTime() {
		long time = System.currentTimeMillis();
		savePreference(CONFIG_FILE_NAME, CONFIG_OFFER_WALL_TIME, time);
	}
	
	public static boolean getRateFlag() {
		SharedPreferences settings = _context.getSharedPreferences(CONFIG_FILE_NAME, 0);
		return settings.getBoolean(CONFIG_RATE_FLAG, false);
	}
	
	public static void saveRateFlag() {
		savePreference(CONFIG_FILE_NAME, CONFIG_RATE_FLAG, true);
	}
	
	public static void checkAccount() {
		// restoreAccount is called only when no passport is stored. A new account is made only
		// when that restore also returns false.
		if(_passport == null && !AccountUtil.restoreAccount()){
			_passport = DeviceIdUtil.genPassport();
			_password = DeviceIdUtil.genPassword();
			setPassport(_passport);
			setPassword(_password);
			// A generated device account is stored with account type 0.
			setAccountType(0);
			setGuideStep(GuideManager.getInstance().getGuideStep());
			AccountUtil.saveAccount();
		}
	}
	
	public static boolean isSoundEnabled() {
		return _sound;
	}
	
	public static boolean isMusicEnabled() {
		return _music;
	}
	
	public static boolean isVibrationEnabled() {		
		return _vibration;
	}
	
	public static String getPassport(){
		return _passport;
	}
	
	public static String getPassword(){
		return _password;
	}
	
	public static int getAccountType() {
		return accountType;
	}
	
	public static boolean isWindHint() {
		return _windHint;
	}
	
	public static int getMaxNoticeId() {
		return maxNoticeId;
	}
	
	public static void setSoundEnabled(boolean enable) {
		// Writes only when the value changes, so repeated calls with the same value do not commit.
		if (_sound != enable) {
			_sound = enable;
			savePreference(CONFIG_FILE_NAME, CONFIG_SOUND_KEY, _sound);
		}
	}

	public static void setMusicEnabled(boolean enable) {
		if (_music != enable) {
			_music = enable;
			savePreference(CONFIG_FILE_NAME, CONFIG_MUSIC_KEY, _music);
		}
	}

	public static void setVibrationEnabled(boolean enable) {
		if (_vibration != enable) {
			_vibration = enable;
			savePreference(CONFIG_FILE_NAME, CONFIG_VIBRATION_KEY, _vibration);
		}
	}

	public static void setPassport(String value) {
		// A null value is ignored, and the old passport stays in memory and in the file.
		if (value != null) {
			_passport = value;
			savePreference(CONFIG_FILE_NAME, CONFIG_PASSPORT_KEY, _passport);
		}
	}
	
	public static void setPassword(String value) {
		if (value != null) {
			_password = value;
			savePreference(CONFIG_FILE_NAME, CONFIG_PASSWORD_KEY, _password);
		}
	}
	
	public static void setAccountType(int value) {
		accountType = value;
		savePreference(CONFIG_FILE_NAME, CONFIG_ACCOUNT_TYPE, value);
	}
	
	public static void saveMissionCount(int count) {
		savePreference(CONFIG_FILE_NAME, CONFIG_MISSION_COUNT, count);
		missionCount = count;
	}
	
	public static void saveMaxNoticeId(int maxId) {
		maxNoticeId = maxId;
		savePreference(CONFIG_FILE_NAME, CONFIG_NOTICE_MAX_ID, maxId);
	}
	
	public static int getMissionCount() {
		return missionCount;
	}
	
	public static void usedCombo(){
		// Only the file changes here. The flag already in FirstUseSkillController is not touched
		// and is reloaded from the file on the next loadPreferences.
		savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_COMBO, false);
	}
	
	public static void usedScatter(){
		savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_SCATTER, false);
	}
	
	public static void usedPowerup(){
		savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_POWERUP, false);
	}
	
	public static void finishWindHint() {
		_windHint = true;
		savePreference(CONFIG_FILE_NAME, CONFIG_WIND_HINT, true);
	}
	
	public static void setGuideStep(int guideStep) {
		// Updates GuideManager and the file together, so the next getGuideStep returns the same
		// value.
		GuideManager.getInstance().setGuideStep(guideStep);
		savePreference(CONFIG_FILE_NAME, CONFIG_GUIDE_STEP, guideStep);
	}
	
	public static void saveNewEquipmentsInfo() {
		savePreference(CONFIG_FILE_NAME, CONFIG_NEW_EQUIPMENTS, _newEquipmentsInfo.toString());
	}
	
	public static void saveActivityInfo() {
		savePreference(CONFIG_FILE_NAME, CONFIG_ACTIVITY_INFO, _activityInfo.toString());
	}

	public static void updateActivityInfo(int id, long lastShowTime) {
		try {
			// The change is in memory only, until saveActivityInfo persists it. For example, id 7
			// is stored under the key "7".
			_activityInfo.put(String.valueOf(id), lastShowTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取充值活动上一次显示改活动的时间 如果从未显示过 返回0
	 * @param aid
	 * @return 时间值
	 */
	public static long getActivityLastShowTime(int aid) {
		// Stays 0 when the activity id has no entry, or when its value cannot be read as a long.
		long l = 0;
		try {
			if(_activityInfo.has(aid + ""))
				l = _activityInfo.getLong(aid + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	public static void addNewEuipmentInfo(int ugid) {
		try {
			_newEquipmentsInfo.put(String.valueOf(ugid), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void removeNewEquipmentInfo(int ugid) {
		// The removal is in memory only, until saveNewEquipmentsInfo is called.
		if(_newEquipmentsInfo.has(String.valueOf(ugid))){
			_newEquipmentsInfo.remove(String.valueOf(ugid));
		}
	}
	
	public static boolean isEquipmentNew(int ugid) {
		// Returns false for an unknown ugid, or for one whose value is not a boolean.
		if(_newEquipmentsInfo.has(String.valueOf(ugid))){
			try {
				return _newEquipmentsInfo.getBoolean(String.valueOf(ugid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	private static void savePreference(String name, String key, int val) {
		SharedPreferences settings = _context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, val);
		// commit writes synchronously and returns a success flag, which every overload here
		// ignores.
		editor.commit();
	} 
	
	private static void savePreference(String name, String key, long val) {
		SharedPreferences settings = _context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, val);
		editor.commit();
	}
	
	/**
	 * This boolean overload is public, unlike the int, long and String ones.
	 */
	public static void savePreference(String name, String key, boolean val) {
		SharedPreferences settings = _context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	
	private static void savePreference(String name, String key, String val) {
		SharedPreferences settings = _context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
}
