/*
 * Gives JsonTable a new empty Reward for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Reward;

/**
 * The cfg_reward table.
 */
public class RewardGen extends JsonTable<Reward> {
	@Override
	protected Reward newRow() {
		return new Reward();
	}
}
