/*
 * Extends Equipment with a basic damage value, a bullet id and a crater id, leaving all other
 * state and behaviour to Equipment.
 */
package com.calvitor.fa.model.equipment;

public class Weapon extends Equipment {
	private int _basicDamage;
	private int _bulletId;
	private int _craterId;

	/**
	 * Parameter order differs from Equipment: basicDamage, bulletId and craterId come before ugid,
	 * maxEndurance and sellCoin, and the call to super puts them back in Equipment's order, so
	 * callers must follow this signature and not Equipment's.
	 */
	public Weapon(int id, int hp, int attack, int defence, int critical,
			int imageIdForBoy, int imageIdForGirl, int iconIdForBoy,
			int iconIdForGirl, int coins, int crystals, int endurance,
			int quality, int needLevel, int position, int strengthenLevel,
			int equiped, int basicDamage, int bulletId, int craterId, int ugid,
			int maxEndurance, int sellCoin) {
		super(id, hp, attack, defence, critical, imageIdForBoy, imageIdForGirl,
				iconIdForBoy, iconIdForGirl, coins, crystals, endurance,
				quality, needLevel, position, strengthenLevel, equiped, ugid,
				maxEndurance, sellCoin);
		this._basicDamage = basicDamage;
		this._bulletId = bulletId;
		this._craterId = craterId;
	}

	/**
	 * basicDamage is the only Weapon field with a setter; bulletId and craterId are fixed after
	 * construction.
	 */
	public void setBasicDamage(int basicDamage) {
		this._basicDamage = basicDamage;
	}

	public int getBasicDamage() {
		return _basicDamage;
	}

	public int getBulletId() {
		return _bulletId;
	}

	public int getCraterId() {
		return _craterId;
	}

	/**
	 * Replaces Equipment's output, adding the three weapon fields and the inherited item fields
	 * _id, _ugid, _coins, _crystals and _sellCoin.
	 */
	@Override
	public String toString() {
		return "Weapon [_basicDamage=" + _basicDamage + ", _bulletId="
				+ _bulletId + ", _craterId=" + _craterId + ", _hp=" + _hp
				+ ", _attack=" + _attack + ", _defence=" + _defence
				+ ", _critical=" + _critical + ", _imageIdForBoy="
				+ _imageIdForBoy + ", _imageIdForGirl=" + _imageIdForGirl
				+ ", _iconIdForBoy=" + _iconIdForBoy + ", _iconIdForGirl="
				+ _iconIdForGirl + ", _endurance=" + _endurance + ", _quality="
				+ _quality + ", _needLevel=" + _needLevel + ", _position="
				+ _position + ", _strengthenLevel=" + _strengthenLevel
				+ ", _equiped=" + _equiped + ", _maxEndurance=" + _maxEndurance
				+ ", _name=" + _name + ", _curType=" + _curType + ", gs=" + gs
				+ ", _isNew=" + _isNew + ", _id=" + _id + ", _ugid=" + _ugid
				+ ", _coins=" + _coins + ", _crystals=" + _crystals
				+ ", _sellCoin=" + _sellCoin + "]";
	}

}
