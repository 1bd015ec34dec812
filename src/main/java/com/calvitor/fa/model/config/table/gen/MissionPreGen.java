/*
 * Gives JsonTable a new empty MissionPre for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionPre;

/**
 * The cfg_mission_pre table.
 */
public class MissionPreGen extends JsonTable<MissionPre> {
	@Override
	protected MissionPre newRow() {
		return new MissionPre();
	}
}
