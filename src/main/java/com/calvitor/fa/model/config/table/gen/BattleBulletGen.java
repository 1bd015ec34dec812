/*
 * Gives JsonTable a new empty BattleBullet for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.BattleBullet;

/**
 * The cfg_battle_bullet table.
 */
public class BattleBulletGen extends JsonTable<BattleBullet> {
	@Override
	protected BattleBullet newRow() {
		return new BattleBullet();
	}
}
