/*
 * Gives JsonTable a new empty TreasureBoxsReward for each JSON row it reads into the table, keyed
 * by its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.TreasureBoxsReward;

/**
 * The cfg_treasure_boxs_reward table.
 */
public class TreasureBoxsRewardGen extends JsonTable<TreasureBoxsReward> {
	@Override
	protected TreasureBoxsReward newRow() {
		return new TreasureBoxsReward();
	}
}
