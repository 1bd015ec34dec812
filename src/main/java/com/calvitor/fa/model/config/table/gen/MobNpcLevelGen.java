/*
 * Gives JsonTable a new empty MobNpcLevel for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobNpcLevel;

/**
 * The cfg_mob_npc_level table.
 */
public class MobNpcLevelGen extends JsonTable<MobNpcLevel> {
	@Override
	protected MobNpcLevel newRow() {
		return new MobNpcLevel();
	}
}
