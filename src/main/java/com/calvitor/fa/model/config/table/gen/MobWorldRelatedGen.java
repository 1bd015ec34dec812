/*
 * Gives JsonTable a new empty MobWorldRelated for each JSON row it reads into the table, keyed by
 * its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobWorldRelated;

/**
 * The cfg_mob_world_related table.
 */
public class MobWorldRelatedGen extends JsonTable<MobWorldRelated> {
	@Override
	protected MobWorldRelated newRow() {
		return new MobWorldRelated();
	}
}
