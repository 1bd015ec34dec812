/*
 * Gives JsonTable a new empty MobSkill for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobSkill;

/**
 * The cfg_mob_skill table.
 */
public class MobSkillGen extends JsonTable<MobSkill> {
	@Override
	protected MobSkill newRow() {
		return new MobSkill();
	}
}
