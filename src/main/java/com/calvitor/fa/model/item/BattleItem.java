/*
 * Holds one owned potion stack on top of AbstractItem's id, ugid and prices. The constructor fills
 * type, value, image and equip flag; count, duration, slot index and name stay at their defaults
 * (0 or null) until their setters run. use applies the potion to a Player according to its type.
 */
package com.calvitor.fa.model.item;

import com.calvitor.fa.model.Player;

/**
 * A potion. Type 1 restores value hp and type 2 adds value power when used in battle; types 3 to 7
 * are timed buffs (duration) that do nothing in battle.
 */
public class BattleItem extends AbstractItem {
	private int _type;
	private int _value;
	private int _imageId;
	private int _equiped;
	private int _count;
	private int _duration;
	private int _slotIndex;
	private String _name;

	public BattleItem(int iid, int type, int value, int coins, int crystals, int imageId, int equiped,
			int ugid, int sellCoin) {
		super(iid, ugid, coins, crystals, sellCoin);
		_type = type;
		_value = value;
		_imageId = imageId;
		_equiped = equiped;
	}

	/**
	 * Type 1 passes value to increaseHp and type 2 to increacePower, so type 1 with value 50 calls
	 * increaseHp(50); any other type returns with the player unchanged, and count is not touched
	 * here.
	 */
	public void use(Player player) {
		if (_type == 1) {
			player.increaseHp(_value);
		} else if (_type == 2) {
			player.increacePower(_value);
		}
	}

	public int getType() {
		return _type;
	}

	public int getValue() {
		return _value;
	}

	public int getImageId() {
		return _imageId;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int count) {
		_count = count;
	}

	public int getDuration() {
		return _duration;
	}

	public void setDuration(int duration) {
		_duration = duration;
	}

	public void setSlotIndex(int slotIndex) {
		_slotIndex = slotIndex;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return "BattleItem [id=" + _id + ", ugid=" + _ugid + ", type=" + _type + ", value=" + _value
				+ ", equiped=" + _equiped + ", count=" + _count + ", slotIndex=" + _slotIndex + "]";
	}
}
