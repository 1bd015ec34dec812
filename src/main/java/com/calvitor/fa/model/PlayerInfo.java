/*
 * Holds a player's profile and combat stats, keeping equipped items in a map keyed by slot number
 * and folding each item's bonuses into the live attack, defence, luck and max HP totals. The raw*
 * fields keep base values. The unprefixed totals are not recomputed; setEquipment and
 * removeEquipment change them by deltas. Every equip and unequip must therefore go through those
 * two methods for the totals and gs to stay balanced. Slot getters look up fixed keys, and the *Id
 * getters fall back to fixed ids when a slot is empty.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerInfo {
	public static final int TYPE_HUMAN = 0;
	public static final float DEFAULT_SPEED = 0.065f;
	public static final int DEFAULT_WIDTH = 52;
	public static final int DEFAULT_HEIGHT = 90;

	protected long id;
	protected String name;
	protected int gender;
	protected int playerType;
	protected int avatarType;
	/**
	 * level, pvpWin and battleScore are volatile, so a write from one thread is visible to readers
	 * in another; the other fields have no such guarantee.
	 */
	protected volatile int level;
	protected int exp;
	protected int width;
	protected int height;
	protected float speedX;
	/**
	 * Keyed by slot number as the getters below read it: 1 weapon, 2 cloth, 3 glasses, 4 wing, 5
	 * headware, 6 ring. Each slot holds at most one item.
	 */
	protected HashMap<Integer, Equipment> equipments;
	protected BattleItem[] battleItems;

	protected int rawMaxHp;
	protected int rawAttack;
	protected int rawDefence;
	protected int rawLuck;
	/**
	 * Each total is its raw value plus the bonuses of the equipped items, adjusted step by step on
	 * every equip and unequip.
	 */
	protected int maxHp;
	protected int attack;
	protected int defence;
	protected int luck;

	protected PlayerSkill skill;
	/**
	 * Running sum of getGs() over equipped items; only setEquipment and removeEquipment change it,
	 * and it has no setter.
	 */
	private int gs;
	private volatile int pvpWin;
	private volatile int battleScore;

	public PlayerInfo() {
		equipments = new HashMap<Integer, Equipment>();
	}

	/**
	 * Takes the totals directly and leaves the raw* fields at 0. The overloads are told apart only
	 * by where speedX sits in the parameter list.
	 */
	public PlayerInfo(long id, String name, int gender, int playerType,
			int avatarType, int level, int exp, int width, int height,
			float speedX, int maxHp, int attack, int defence, int luck,
			PlayerSkill skill) {
		equipments = new HashMap<Integer, Equipment>();
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.playerType = playerType;
		this.avatarType = avatarType;
		this.level = level;
		this.exp = exp;
		this.width = width;
		this.height = height;
		this.skill = skill;
		this.maxHp = maxHp;
		this.attack = attack;
		this.defence = defence;
		this.luck = luck;
		this.speedX = speedX;
	}

	/**
	 * Takes base values and starts each total equal to its raw value, so equipment added later
	 * stacks on top of the base.
	 */
	public PlayerInfo(long id, String name, int gender, int playerType,
			int avatarType, int level, int exp, int width, int height,
			int rawMaxHp, int rawAttack, int rawDefence, int rawLuck,
			PlayerSkill skill, float speedX) {
		equipments = new HashMap<Integer, Equipment>();
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.playerType = playerType;
		this.avatarType = avatarType;
		this.level = level;
		this.exp = exp;
		this.width = width;
		this.height = height;
		this.rawMaxHp = rawMaxHp;
		this.rawAttack = rawAttack;
		this.rawDefence = rawDefence;
		this.rawLuck = rawLuck;
		this.skill = skill;
		this.maxHp = this.rawMaxHp;
		this.attack = this.rawAttack;
		this.defence = this.rawDefence;
		this.luck = this.rawLuck;
		this.speedX = speedX;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRawAttack() {
		return rawAttack;
	}

	public void setRawAttack(int rawAttack) {
		this.rawAttack = rawAttack;
	}

	public int getRawDefence() {
		return rawDefence;
	}

	public void setRawDefence(int rawDefence) {
		this.rawDefence = rawDefence;
	}

	public int getRawLuck() {
		return rawLuck;
	}

	public void setRawLuck(int rawLuck) {
		this.rawLuck = rawLuck;
	}

	public int getRawMaxHp() {
		return rawMaxHp;
	}

	/**
	 * Changes only the base value; maxHp is not recomputed from it.
	 */
	public void setRawMaxHp(int maxHp) {
		this.rawMaxHp = maxHp;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Sums getHp() over every equipped item regardless of endurance. It can therefore differ from
	 * the bonus counted in maxHp, which skips items with endurance 0 or less.
	 */
	public int getAllEquipmentsHP() {
		int hp = 0;
		Iterator<Integer> iterator = equipments.keySet().iterator();
		while (iterator.hasNext()) {
			hp += equipments.get(iterator.next()).getHp();
		}
		return hp;
	}

	/**
	 * Returns the map's live values view; removing through it would bypass the stat and gs
	 * bookkeeping in removeEquipment.
	 */
	public Collection<Equipment> getEquipments() {
		return equipments.values();
	}

	// Weapon
	public int getWeaponId() {
		// An empty weapon slot reports the fixed fallback id 73 rather than 0, unlike glasses,
		// wing and ring.
		return getWeapon() != null ? getWeapon().getId() : 73;
	}

	public Weapon getWeapon() {
		return (Weapon) equipments.get(1);
	}

	// Glasses
	public int getGlassesId() {
		return getGlasses() != null ? getGlasses().getId() : 0;
	}

	public Equipment getGlasses() {
		return equipments.get(3);
	}

	// Wing
	public int getWingId() {
		return getWing() != null ? getWing().getId() : 0;
	}

	public Equipment getWing() {
		return equipments.get(4);
	}

	// headware
	public int getHeadwareId() {
		return getHeadware() != null ? getHeadware().getId() : 92;
	}

	public Equipment getHeadware() {
		return equipments.get(5);
	}

	// cloth
	public int getClothId() {
		return getCloth() != null ? getCloth().getId() : 91;
	}

	public Equipment getCloth() {
		return equipments.get(2);
	}

	// ring
	public int getRingId() {
		return getRing() != null ? getRing().getId() : 0;
	}

	public Equipment getRing() {
		return equipments.get(6);
	}

	/**
	 * Unequips whatever sits in the same slot first, so its bonuses come off before the new ones
	 * go on. Example: attack 100, equipping a weapon with attack 10 and basic damage 5 gives 115.
	 * Replacing it with one of attack 15 and basic damage 5 first returns to 100, then reaches
	 * 120.
	 */
	public void setEquipment(Equipment equipment) {
		removeEquipment(equipment.getPosition());
		// Items with endurance 0 or less add no stat bonus but still add their gs and, for
		// weapons, their basic damage.
		if (equipment.getEndurance() > 0) {
			maxHp += equipment.getHp();
			attack += equipment.getAttack();
			defence += equipment.getDefence();
			luck += equipment.getCritical();
		}
		// An item whose position equals Equipment.WEAPON must be a Weapon, or the cast throws
		// ClassCastException.
		if (equipment.getPosition() == Equipment.WEAPON) {
			Weapon prevWeapon = (Weapon) equipment;
			attack += prevWeapon.getBasicDamage();
		}
		equipments.put(equipment.getPosition(), equipment);
		this.gs += equipment.getGs();
	}

	/**
	 * Reverses setEquipment for the item in the slot and returns it; on an empty slot it returns
	 * null and changes nothing. Endurance is checked again at removal, so totals only balance if
	 * the item's endurance stayed on the same side of zero while it was equipped.
	 */
	public Equipment removeEquipment(int position) {
		Equipment equipment;
		if (equipments.containsKey(position)) {
			Equipment prevEquipment = equipments.get(position);
			if (prevEquipment.getEndurance() > 0) {
				maxHp -= prevEquipment.getHp();
				attack -= prevEquipment.getAttack();
				defence -= prevEquipment.getDefence();
				luck -= prevEquipment.getCritical();
			}
			// Slot 1 is treated as the weapon here, so whatever sits there must be a Weapon for
			// the cast to succeed.
			if (position == 1) {
				Weapon prevWeapon = (Weapon) prevEquipment;
				attack -= prevWeapon.getBasicDamage();
			}
			this.gs -= prevEquipment.getGs();
			equipment = equipments.remove(Integer.valueOf(position));
		} else {
			equipment = null;
		}
		return equipment;
	}

	public int getAvatarType() {
		return avatarType;
	}

	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}

	public int getAttack() {
		return attack;
	}

	public int getDefence() {
		return defence;
	}

	public int getLuck() {
		return luck;
	}

	public int getMaxHp() {
		return maxHp;
	}

	/**
	 * Overwrites a total directly; later equip and unequip calls keep adjusting from the value set
	 * here.
	 */
	public void setAttack(int attack) {
		this.attack = attack;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public void setLuck(int luck) {
		this.luck = luck;
	}

	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public PlayerSkill getSkill() {
		return skill;
	}

	public void setSkill(PlayerSkill skill) {
		this.skill = skill;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public BattleItem[] getBattleItems() {
		return battleItems;
	}

	public void setBattleItems(BattleItem[] battleItems) {
		this.battleItems = battleItems;
	}

	public int getGS() {
		return gs;
	}

	public int getPvpWin() {
		return pvpWin;
	}

	public void setPvpWin(int pvpWin) {
		this.pvpWin = pvpWin;
	}

	public int getBattleScore() {
		return battleScore;
	}

	public void setBattleScore(int battleScore) {
		this.battleScore = battleScore;
	}

	@Override
	public String toString() {
		// Prints every equipment through the map's toString, and the battle items through
		// Arrays.toString, which gives null when the array was never set.
		return "PlayerInfo [id=" + id + ", name=" + name + ", gender="
				+ gender + ", playerType=" + playerType + ", avatarType="
				+ avatarType + ", level=" + level + ", exp=" + exp + ", width="
				+ width + ", height=" + height + ", speedX=" + speedX
				+ ", equipments=" + equipments + ", battleItems="
				+ Arrays.toString(battleItems) + ", rawMaxHp=" + rawMaxHp
				+ ", rawAttack=" + rawAttack + ", rawDefence=" + rawDefence
				+ ", rawLuck=" + rawLuck + ", maxHp=" + maxHp + ", attack="
				+ attack + ", defence=" + defence + ", luck=" + luck
				+ ", skill=" + skill + ", gs=" + gs + ", pvpWin=" + pvpWin
				+ ", battleScore=" + battleScore + "]";
	}

}
