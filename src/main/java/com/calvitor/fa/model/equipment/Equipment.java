/*
 * Models an item of equipment on top of AbstractItem: combat stats, per-gender image and icon ids,
 * endurance with a maximum, quality, required level, position, strengthen level and an equipped
 * flag. The constructor passes id, ugid, coins, crystals and sellCoin to the superclass and stores
 * the rest here. Name, curType, gs and the new flag are not constructor arguments and stay null, 0
 * or false until their setters run. Constants name the sale currencies, the four quality tiers and
 * six equipment kinds.
 */
package com.calvitor.fa.model.equipment;

import com.calvitor.fa.model.item.AbstractItem;

public class Equipment extends AbstractItem {
	/**
	 * 按货币出售
	 */
	public static final int SELL_BY_COIN = 0;
	/**
	 * 按水晶出售
	 */
	public static final int SELL_BY_CRYSTAL = 1;
	/**
	 * 品质
	 */
	public final static int WHITE_QUALITY = 1;
	public final static int GREEN_QUALITY = 2;
	public final static int PURPLE_QUALITY = 3;
	public final static int GOLD_QUALITY = 4;
	/**
	 * 装备的种类
	 */
	public static final int WEAPON = 1;
	public static final int CLOTH = 2;
	public static final int GLASSES = 3;
	public static final int WING = 4;
	public static final int HEADWARE = 5;
	public static final int RING = 6;

	/**
	 * Hp, attack, defence and critical have setters and can change after construction, while the
	 * image, icon, quality, needLevel and position values are fixed once built.
	 */
	protected int _hp;
	protected int _attack;
	protected int _defence;
	protected int _critical;
	protected int _imageIdForBoy;
	protected int _imageIdForGirl;
	protected int _iconIdForBoy;
	protected int _iconIdForGirl;
	protected int _endurance;
	protected int _quality;
	protected int _needLevel;
	protected int _position;
	protected int _strengthenLevel;
	/**
	 * Stored as an int; isEquiped treats only 1 as equipped, so 0 or any other value reads as not
	 * equipped.
	 */
	protected int _equiped;
	protected int _maxEndurance;

	protected String _name;
	protected int _curType;

	protected int gs;

	protected boolean _isNew;

	public Equipment(int id, int hp, int attack, int defence, int critical,
			int imageIdForBoy, int imageIdForGirl, int iconIdForBoy,
			int iconIdForGirl, int coins, int crystals, int endurance,
			int quality, int needLevel, int position, int strengthenLevel,
			int equiped, int ugid, int maxEndurance, int sellCoin) {
		super(id, ugid, coins, crystals, sellCoin);
		this._hp = hp;
		this._attack = attack;
		this._defence = defence;
		this._critical = critical;
		this._imageIdForBoy = imageIdForBoy;
		this._imageIdForGirl = imageIdForGirl;
		this._iconIdForBoy = iconIdForBoy;
		this._iconIdForGirl = iconIdForGirl;
		this._endurance = endurance;
		this._quality = quality;
		this._needLevel = needLevel;
		this._position = position;
		this._strengthenLevel = strengthenLevel;
		this._equiped = equiped;
		this._maxEndurance = maxEndurance;
	}

	public int getHp() {
		return _hp;
	}

	public int getAttack() {
		return _attack;
	}

	public int getDefence() {
		return _defence;
	}

	public int getCritical() {
		return _critical;
	}

	public int getImageIdForBoy() {
		return _imageIdForBoy;
	}

	public int getImageIdForGirl() {
		return _imageIdForGirl;
	}

	public int getIconIdForBoy() {
		return _iconIdForBoy;
	}

	public int getIconIdForGirl() {
		return _iconIdForGirl;
	}

	public int getEndurance() {
		return _endurance;
	}

	/**
	 * No bounds check: values above maxEndurance or below zero are stored as given, and needRepair
	 * compares them directly.
	 */
	public void setEndurance(int endurance) {
		this._endurance = endurance;
	}

	public int getQuality() {
		return _quality;
	}

	public int getNeedLevel() {
		return _needLevel;
	}

	public int getPosition() {
		return _position;
	}

	public int getStrengthenLevel() {
		return _strengthenLevel;
	}

	public boolean isEquiped() {
		return _equiped == 1;
	}

	public void setEquiped(int _equiped) {
		this._equiped = _equiped;
	}

	public int getMaxEndurance() {
		return _maxEndurance;
	}

	public void setHp(int _hp) {
		this._hp = _hp;
	}

	public void setAttack(int _attack) {
		this._attack = _attack;
	}

	public void setDefence(int _defence) {
		this._defence = _defence;
	}

	public void setCritical(int _critical) {
		this._critical = _critical;
	}

	public void setStrengthenLevel(int _strengthenLevel) {
		this._strengthenLevel = _strengthenLevel;
	}

	/**
	 * True when endurance is below 10% of the maximum, compared in float. Example: maxEndurance
	 * 200 gives a 20.0 threshold, so endurance 19 needs repair and 20 does not; with maxEndurance
	 * 0 the threshold is 0 and only negative endurance qualifies.
	 */
	public boolean needRepair() {
		return _endurance < _maxEndurance * 0.1f;
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public boolean isNew() {
		return _isNew;
	}

	public void setNew(boolean isNew) {
		this._isNew = isNew;
	}

	public int getCurType() {
		return _curType;
	}

	public void setCurType(int _curType) {
		this._curType = _curType;
	}

	public int getGs() {
		return gs;
	}

	public void setGs(int gs) {
		this.gs = gs;
	}

	/**
	 * Lists only the fields declared in this class, not those held by AbstractItem.
	 */
	@Override
	public String toString() {
		return "Equipment [_hp=" + _hp + ", _attack=" + _attack + ", _defence="
				+ _defence + ", _critical=" + _critical + ", _imageIdForBoy="
				+ _imageIdForBoy + ", _imageIdForGirl=" + _imageIdForGirl
				+ ", _iconIdForBoy=" + _iconIdForBoy + ", _iconIdForGirl="
				+ _iconIdForGirl + ", _endurance=" + _endurance + ", _quality="
				+ _quality + ", _needLevel=" + _needLevel + ", _position="
				+ _position + ", _strengthenLevel=" + _strengthenLevel
				+ ", _equiped=" + _equiped + ", _maxEndurance=" + _maxEndurance
				+ ", _name=" + _name + ", _curType=" + _curType + ", gs=" + gs
				+ ", _isNew=" + _isNew + "]";
	}

}
