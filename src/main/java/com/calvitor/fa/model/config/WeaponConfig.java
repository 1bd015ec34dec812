package com.calvitor.fa.model.config;

/**
 * A weapon's model data for the server-side battle: its crater file (see MapModel). The bullet
 * shape comes from the bullet radius in the config tables, so the bullet data may be null.
 */
public class WeaponConfig {
	public int _weaponId;
	public byte[] _bulletData;
	public byte[] _craterData;

	public WeaponConfig(int weaponId, byte[] bulletData, byte[] craterData) {
		_weaponId = weaponId;
		_bulletData = bulletData;
		_craterData = craterData;
	}
}
