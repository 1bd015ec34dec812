/*
 * Gives JsonTable a new empty MobNpcUnlock for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobNpcUnlock;

/**
 * The cfg_mob_npc_unlock table.
 */
public class MobNpcUnlockGen extends JsonTable<MobNpcUnlock> {
	@Override
	protected MobNpcUnlock newRow() {
		return new MobNpcUnlock();
	}
}
