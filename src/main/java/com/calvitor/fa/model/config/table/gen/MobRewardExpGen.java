/*
 * Gives JsonTable a new empty MobRewardExp for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobRewardExp;

/**
 * The cfg_mob_reward_exp table.
 */
public class MobRewardExpGen extends JsonTable<MobRewardExp> {
	@Override
	protected MobRewardExp newRow() {
		return new MobRewardExp();
	}
}
