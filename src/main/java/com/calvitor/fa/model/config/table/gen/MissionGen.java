/*
 * Gives JsonTable a new empty Mission for each JSON row it reads in.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Mission;

/**
 * The cfg_mission table.
 */
public class MissionGen extends JsonTable<Mission> {
	@Override
	protected Mission newRow() {
		return new Mission();
	}
}
