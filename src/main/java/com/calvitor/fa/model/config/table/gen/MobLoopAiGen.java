/*
 * Gives JsonTable a new empty MobLoopAi for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobLoopAi;

/**
 * The cfg_mob_loop_ai table.
 */
public class MobLoopAiGen extends JsonTable<MobLoopAi> {
	@Override
	protected MobLoopAi newRow() {
		return new MobLoopAi();
	}
}
