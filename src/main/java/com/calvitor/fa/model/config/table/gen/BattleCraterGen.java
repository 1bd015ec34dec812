/*
 * Gives JsonTable a new empty BattleCrater for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.BattleCrater;

/**
 * The cfg_battle_crater table.
 */
public class BattleCraterGen extends JsonTable<BattleCrater> {
	@Override
	protected BattleCrater newRow() {
		return new BattleCrater();
	}
}
