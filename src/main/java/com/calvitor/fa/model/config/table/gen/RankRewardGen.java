/*
 * Gives JsonTable a new empty RankReward for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.RankReward;

/**
 * The cfg_rank_reward table.
 */
public class RankRewardGen extends JsonTable<RankReward> {
	@Override
	protected RankReward newRow() {
		return new RankReward();
	}
}
