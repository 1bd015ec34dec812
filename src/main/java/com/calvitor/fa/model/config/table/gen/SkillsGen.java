/*
 * Gives JsonTable a new empty Skills for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Skills;

/**
 * The cfg_skills table.
 */
public class SkillsGen extends JsonTable<Skills> {
	@Override
	protected Skills newRow() {
		return new Skills();
	}
}
