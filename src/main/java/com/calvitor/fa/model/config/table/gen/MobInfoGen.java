/*
 * Gives JsonTable a new empty MobInfo for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobInfo;

/**
 * The cfg_mob_info table.
 */
public class MobInfoGen extends JsonTable<MobInfo> {
	@Override
	protected MobInfo newRow() {
		return new MobInfo();
	}
}
