/*
 * Gives JsonTable a new empty MobWorldRange for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobWorldRange;

/**
 * The cfg_mob_world_range table.
 */
public class MobWorldRangeGen extends JsonTable<MobWorldRange> {
	@Override
	protected MobWorldRange newRow() {
		return new MobWorldRange();
	}
}
