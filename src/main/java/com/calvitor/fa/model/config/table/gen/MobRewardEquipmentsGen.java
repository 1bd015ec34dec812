/*
 * Gives JsonTable a new empty MobRewardEquipments for each JSON row it reads into the table, keyed
 * by its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobRewardEquipments;

/**
 * The cfg_mob_reward_equipments table.
 */
public class MobRewardEquipmentsGen extends JsonTable<MobRewardEquipments> {
	@Override
	protected MobRewardEquipments newRow() {
		return new MobRewardEquipments();
	}
}
