/*
 * Holds one weapon definition with its stats, prices and battle effects, and converts it between
 * the web JSON form and the local short-code form. The four conversion methods read and write the
 * same eighteen fields in the same order, and there is a getter for every field but validate and
 * versionMin, so callers read stats straight from a loaded row. getKey returns wid as a boxed
 * Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weapon row keyed by wid: crater is its cfg_battle_crater row and sfx its explosion type.
 */
public class Weapons implements Jsonable {
	
	private int wid;
	private int quality;
	private int needLevel;
	private int position;
	private int hp;
	private int attack;
	private int defence;
	private int critical;
	private int basicDamage;
	/**
	 * coins and crystals use the short keys "k" and "r" also used for coins and crystals in Reward
	 * and RankReward; sellCoins has its own key "12".
	 */
	private int coins;
	private int crystals;
	private int sellCoins;
	private int endurance;
	private int gs;
	/**
	 * A row id in cfg_battle_crater, per the class comment; stored as a plain int, so nothing here
	 * checks that it resolves.
	 */
	private int crater;
	private int sfx;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		// Each getInt throws JSONException on a missing or non-integer value; a throw part-way
		// leaves earlier fields already replaced, so a row whose read failed holds a mix of old
		// and new values.
		wid = json.getInt("wid");
		quality = json.getInt("quality");
		needLevel = json.getInt("needLevel");
		position = json.getInt("position");
		hp = json.getInt("hp");
		attack = json.getInt("attack");
		defence = json.getInt("defence");
		critical = json.getInt("critical");
		basicDamage = json.getInt("basicDamage");
		coins = json.getInt("coins");
		crystals = json.getInt("crystals");
		sellCoins = json.getInt("sellCoins");
		endurance = json.getInt("endurance");
		gs = json.getInt("gs");
		crater = json.getInt("crater");
		sfx = json.getInt("sfx");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// The local keys must stay the ones toJsonLocal writes; a weapon saved with wid 101 under
		// "1m" only reads back while this line still reads "1m". WeaponsImage uses the same "1m"
		// for its wid.
		wid = json.getInt("1m");
		quality = json.getInt("V");
		needLevel = json.getInt("P");
		position = json.getInt("T");
		hp = json.getInt("B");
		attack = json.getInt("9");
		defence = json.getInt("t");
		critical = json.getInt("o");
		basicDamage = json.getInt("d");
		coins = json.getInt("k");
		crystals = json.getInt("r");
		sellCoins = json.getInt("12");
		endurance = json.getInt("w");
		gs = json.getInt("z");
		crater = json.getInt("n");
		sfx = json.getInt("14");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("wid", wid);
		json.put("quality", quality);
		json.put("needLevel", needLevel);
		json.put("position", position);
		json.put("hp", hp);
		json.put("attack", attack);
		json.put("defence", defence);
		json.put("critical", critical);
		json.put("basicDamage", basicDamage);
		json.put("coins", coins);
		json.put("crystals", crystals);
		json.put("sellCoins", sellCoins);
		json.put("endurance", endurance);
		json.put("gs", gs);
		json.put("crater", crater);
		json.put("sfx", sfx);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("1m", wid);
		json.put("V", quality);
		json.put("P", needLevel);
		json.put("T", position);
		json.put("B", hp);
		json.put("9", attack);
		json.put("t", defence);
		json.put("o", critical);
		json.put("d", basicDamage);
		json.put("k", coins);
		json.put("r", crystals);
		json.put("12", sellCoins);
		json.put("w", endurance);
		json.put("z", gs);
		json.put("n", crater);
		json.put("14", sfx);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getWid() {
		return wid;
	}
	public int getQuality() {
		return quality;
	}
	public int getNeedLevel() {
		return needLevel;
	}
	public int getPosition() {
		return position;
	}
	public int getHp() {
		return hp;
	}
	public int getAttack() {
		return attack;
	}
	public int getDefence() {
		return defence;
	}
	public int getCritical() {
		return critical;
	}
	public int getBasicDamage() {
		return basicDamage;
	}
	public int getCoins() {
		return coins;
	}
	public int getCrystals() {
		return crystals;
	}
	public int getSellCoins() {
		return sellCoins;
	}
	public int getEndurance() {
		return endurance;
	}
	public int getGs() {
		return gs;
	}
	public int getCrater() {
		return crater;
	}
	public int getSfx() {
		return sfx;
	}
	/**
	 * One row per wid here, while WeaponsImage keys by wid and gender, so one weapon can have
	 * several image rows.
	 */
	@Override
	public Object getKey() {
		return wid;
	}

}
