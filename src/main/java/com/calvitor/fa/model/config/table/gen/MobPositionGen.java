/*
 * Gives JsonTable a new empty MobPosition for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobPosition;

/**
 * The cfg_mob_position table.
 */
public class MobPositionGen extends JsonTable<MobPosition> {
	@Override
	protected MobPosition newRow() {
		return new MobPosition();
	}
}
