package com.calvitor.fa.model;

import com.calvitor.fa.math.Vector2f;

/**
 * A crater already on the map: the weapon that made it and its centre, the bullet's collision
 * point.
 */
public class CraterInfo {
	private int _weaponId;
	private Vector2f _position;

	public CraterInfo(int weaponId, Vector2f position) {
		_weaponId = weaponId;
		_position = position;
	}

	public int getWeaponId() {
		return _weaponId;
	}

	public Vector2f getPosition() {
		return _position;
	}

	@Override
	public String toString() {
		return "CraterInfo [weaponId=" + _weaponId + ", position=" + _position + "]";
	}
}
