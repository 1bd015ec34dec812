/*
 * Gives JsonTable a new empty MobConditionAi for each JSON row it reads into the table, keyed by
 * its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobConditionAi;

/**
 * The cfg_mob_condition_ai table.
 */
public class MobConditionAiGen extends JsonTable<MobConditionAi> {
	@Override
	protected MobConditionAi newRow() {
		return new MobConditionAi();
	}
}
